/*
 * Builds the bottom bar of the room list: a row of five buttons right-aligned against x 800, plus
 * an avatar, a nickname and a coin count that separate calls add later. A single listener plays
 * the click sound and opens the shop, task, share, rank, help or player-info screen, passing the
 * room list screen to each. The setters read each other's actors, so callers must run setAvatar,
 * then setNickName, then setGameMoney.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.HeadImage;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.screen.HelpScreen;
import net.daltenia.llk.screen.PlayerInfoScreen;
import net.daltenia.llk.screen.RankScreen;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.screen.ShareScreen;
import net.daltenia.llk.screen.ShopScreen;
import net.daltenia.llk.screen.TaskScreen;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

// 房间列表下方的条区域
public class RoomListBottomBar extends Group implements Disposable {
    private Image coinsImage;
    private Gamer gamer;
    private Avatar avatarImage;
    private Image diamondImage;
    private Label labelDiamond;
    private Button helpBtn;
    private Button shareBtn;
    private Button rankBtn;
    private Button taskBtn;
    private Button shopBtn;
    /**
     * Static, so the label is shared across instances; setGameMoney removes whatever label is
     * stored here before creating the next one.
     */
    public static Label labelCoins;
    private Label labelName;
    private RoomListScreen room;
    private Label.LabelStyle style;


    public RoomListBottomBar(RoomListScreen room) {
        gamer = Gamer.getGamer();
        this.room = room;
        initView();
    }

    /**
     * Places the buttons right to left with a 20 px gap, all at y 5: help ends 20 px short of x
     * 800, and each following button's right edge is 20 px left of the previous button's left
     * edge.
     */
    private void initView() {
        final int space = 20;
        final int buttonY = 5;
        helpBtn = Tools.makeButton(Assets.getRoomRegion("ButtonHelp1"), Assets.getRoomRegion("ButtonHelp2"));
        helpBtn.addListener(listener);
        helpBtn.setPosition(800 - helpBtn.getWidth() - space, buttonY);
        addActor(helpBtn);

        shareBtn = Tools.makeButton(Assets.getRoomRegion("share"), Assets.getRoomRegion("share1"));
        shareBtn.addListener(listener);
        shareBtn.setPosition(helpBtn.getX() - shareBtn.getWidth() - space, buttonY);
        addActor(shareBtn);

        rankBtn = Tools.makeButton(Assets.getRoomRegion("ButtonRanking1"), Assets.getRoomRegion("ButtonRanking2"));
        rankBtn.addListener(listener);
        rankBtn.setPosition(shareBtn.getX() - rankBtn.getWidth() - space, buttonY);
        addActor(rankBtn);


        taskBtn = Tools.makeButton(Assets.getRoomRegion("ButtonTask1"), Assets.getRoomRegion("ButtonTask2"));
        taskBtn.addListener(listener);
        taskBtn.setPosition(rankBtn.getX() - taskBtn.getWidth() - space, buttonY);
        addActor(taskBtn);

        shopBtn = Tools.makeButton(Assets.getRoomRegion("ButtonShop1"), Assets.getRoomRegion("ButtonShop2"));
        shopBtn.addListener(listener);
        shopBtn.setPosition(taskBtn.getX() - shopBtn.getWidth() - space, buttonY);
        addActor(shopBtn);

        // Coin label style, black digits at size 17; setGameMoney uses it, and the constructor
        // runs initView before any setter can be called.
        style = new Label.LabelStyle(Tools.getTextData(17, "0123456789"), new Color(0.0f, 0.0f, 0.0f, 1.0f));
    }

    //设置用户昵称
    public void setNickName() {
        // Reads avatarImage's bounds, so setAvatar must have run first; the name sits 6 px right
        // of the avatar and 30 px below its top.
        Label.LabelStyle labelStyle = new Label.LabelStyle(Tools.getTextData(16, gamer.getNickName()), new Color(1.0f, 0.4f, 0.4f, 1.0f));
        labelName = new Label(gamer.getNickName(), labelStyle);
        labelName.setPosition(avatarImage.getX() + avatarImage.getWidth() + 6, avatarImage.getY() + avatarImage.getHeight() - 30);
        addActor(labelName);
    }

    public void setAvatar() {
        avatarImage = new Avatar();
        // Each call creates a new Avatar group, and the listener compares clicks against whatever
        // avatarImage currently holds.
        avatarImage.setPosition(10, 3);
        avatarImage.addListener(listener);
        avatarImage.setSize(60, 60);
        addActor(avatarImage);
    }

    public void setDiamond() {

    }

    public void setGameMoney() {
        // The coin icon is created only once, below the nickname label, so the first call needs
        // labelName already set; later calls only refresh the number.
        if (coinsImage == null) {
            Texture coinsTexture = LLK.assetManager.get("data/coins.png", Texture.class);
            coinsTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            coinsImage = new Image(coinsTexture);
            coinsImage.setPosition(labelName.getX(), labelName.getY() - coinsImage.getHeight() - 5);
            addActor(coinsImage);
        }
        if (labelCoins != null)
            labelCoins.remove();
        // Reads the current gameMoney on every call; the label sits 1 px right of the icon and 6
        // px below its bottom.
        labelCoins = new Label(String.valueOf(gamer.getGameMoney()), style);
        labelCoins.setPosition(coinsImage.getX() + coinsImage.getWidth() + 1, coinsImage.getY() - 6);
        addActor(labelCoins);
    }

    /**
     * Also attached to the avatar group, so a tap on the avatar opens the player-info screen; a
     * click on any other actor only plays the sound.
     */
    public ClickListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            Actor actor = event.getListenerActor();
            MusicController.getController().playButtonClick();
            if (actor.equals(shopBtn)) {
                net.daltenia.llk.LLK.game.setScreen(new ShopScreen(room, 0));
            } else if (actor.equals(taskBtn)) {
                net.daltenia.llk.LLK.game.setScreen(new TaskScreen(room));
            } else if (actor.equals(shareBtn)) {
                net.daltenia.llk.LLK.game.setScreen(new ShareScreen(room));
            } else if (actor.equals(avatarImage)) {
                net.daltenia.llk.LLK.game.setScreen(new PlayerInfoScreen(room));
            } else if (actor.equals(rankBtn)) {
                net.daltenia.llk.LLK.game.setScreen(new RankScreen(room));
            } else if (actor.equals(helpBtn)) {
                LLK.game.setScreen(new HelpScreen(room));
            }
            // Lets ClickListener finish its own click handling after the screen switch.
            super.clicked(event, x, y);
        }
    };

    protected Button makeButton(String path1, String path2) {
        Texture t1 = LLK.assetManager.get(path1);
        t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture t2 = LLK.assetManager.get(path2);
        t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button button = new Button(new SpriteDrawable(new Sprite(t1)), new SpriteDrawable(new Sprite(t2)));
        return button;
    }

    @Override
    public void dispose() {

    }

    /**
     * A 64 x 64 group in which the border pulses forever between alpha 0.1 and 1, each fade taking
     * 0.35 s, and the 52 x 52 head sits 6 px in from each side.
     */
    class Avatar extends Group {
        Avatar() {
            setSize(64, 64);
            HeadImage head = new HeadImage(gamer.getAvatar());
            head.setSize(52, 52);
            head.setPosition(6, 6);
            Image border = new Image(Assets.getRoomRegion("border"));
            border.setSize(64, 64);
            border.setPosition(0, 0);
            AlphaAction alpha1 = Actions.alpha(0.1f, 0.35f);
            AlphaAction alpha2 = Actions.alpha(1f, 0.35f);
            SequenceAction sequenceAction =  Actions.sequence(alpha1, alpha2);
            RepeatAction repeat = Actions.forever(sequenceAction);
            border.addAction(repeat);

            // The border is added first so the head is drawn above it.
            addActor(border);
            addActor(head);
        }
    }
}
