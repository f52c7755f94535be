/*
 * A scene2d group that shows one online player: an avatar, a nickname cut to ten characters, a
 * bottom progress bar and, when the screen's game room id is 3, a blood counter with a floating
 * gain label. The owning OnlineScreen builds it with the player and a starting blood value, and
 * that screen's room id decides whether the blood labels exist. The one-argument setLeaveCard
 * turns remaining cards into bar progress. The four-argument form flies an effect actor whose
 * finishing callback updates another panel found through parent.leftPanel.userList. dispose frees
 * the avatar texture only when the asset manager does not hold it.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.actor.EffectActor;
import net.daltenia.llk.actor.HeadImage;
import net.daltenia.llk.actor.ProgressBar;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.screen.OnlineScreen;
import net.daltenia.llk.tools.Tools;

public class UserPanel extends Group implements Disposable{
    private Image avatarImage;
    private Image imageHand;
    private Image levelImage;
    private Label nameLabel;
    private Label moneyLabel;
    public Label labelBlood;
    public ProgressBar progressBar;
    private Label.LabelStyle style;
    private Common.Player player;
    private Label leaveLabel;
    private OnlineScreen parent;
    /**
     * Last count passed to the one-argument setLeaveCard; read back by getLeaveCard and the log
     * lines.
     */
    private int leaveCard;
    /**
     * Set for "f:" avatars from the asset manager and for the fallback texture created here; stays
     * null for http avatars, which dispose relies on.
     */
    private Texture avatarT;

    /**
     * Starting blood, set only in room 3 and used as the denominator of every blood ratio; stays 0
     * in other rooms.
     */
    public int life = 0;
    public Label blooding;

    /**
     * The size is set before initView because its layout reads getWidth; the origin is set
     * afterwards so the rotations from getAnimRotateTo pivot around the centre.
     */
    public UserPanel(Common.Player player, OnlineScreen parent, int blood) {
        this.player = player;
        this.parent = parent;
        setSize(100, 105);
        initView(player, blood);
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    private synchronized void initView(Common.Player player, int blood) {
        // The text given for the font is the nickname plus '/' and '+', the characters that the
        // blood labels sharing this style later show.
        style = new Label.LabelStyle(Tools.getTextData(11, player.getNickName()+"/+"), Color.WHITE);

        String nickName = player.getNickName();

        if (nickName.length() > 10){
            nickName = nickName.substring(0, 10);
        }

        nameLabel = new Label(nickName, style);
        nameLabel.setPosition(38, 7);
        addActor(nameLabel);

        String avatar = player.getPhoto();
        int w, h, y;
        w = h = 82;
        y = 0;
        // The avatar takes one of three forms: "f:<id>" uses a texture already held by the asset
        // manager, an http URL uses HeadImage drawn at 63 px and raised 5 px, and anything else
        // creates a random numbered texture that this panel then owns.
        if (avatar.startsWith("f:")) {
            avatarImage = new Image();
            String s = avatar.substring(2);
            avatarT = LLK.assetManager.get("data/play/online/t" + s + ".png", Texture.class);
        } else if (avatar.startsWith("http")) {
            avatarImage = new HeadImage(avatar);
            w = h = 63;
            y = 5;
        } else {
            avatarImage = new Image();
            avatarT = new Texture("data/play/online/t" + Tools.getRandomInt(7, 1) + ".png");
        }

        if (avatarT != null){
            avatarT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            avatarImage.setDrawable(new SpriteDrawable(new Sprite(avatarT)));
        }

        avatarImage.setSize(w, h);
        // Centred across the panel and placed just above the name label; an 82 px avatar gets x =
        // (100 - 82) / 2 = 9.
        avatarImage.setPosition((getWidth() - avatarImage.getWidth()) / 2, nameLabel.getHeight() + nameLabel.getY() + y);
        addActor(avatarImage);

        // progress
        progressBar = new ProgressBar("data/play/online/progress1.png", "data/play/online/progress2.png");
        progressBar.setPosition((getWidth() - progressBar.getWidth()) / 2, 0);
        addActor(progressBar);

        // Only room 3 creates labelBlood and blooding; setBloodingActions and the blood update in
        // setLeaveCard use them and need this room. resetProgressBar skips labelBlood elsewhere.
        if (parent.gameRoom.getId() == 3) {
            life = blood;
            labelBlood = new Label(blood + "/" + blood, style);
            labelBlood.setBounds(progressBar.getX(), progressBar.getY() - 2, progressBar.getWidth(), progressBar.getHeight());
            labelBlood.setAlignment(1);
            labelBlood.setColor(Color.RED);
            addActor(labelBlood);

            blooding = new Label("+10", style);
            blooding.setSize(getWidth(), getHeight());
            blooding.setPosition(0, 30);
            blooding.setAlignment(1);
            blooding.setColor(Color.RED);
            blooding.setOrigin(blooding.getWidth() / 2, blooding.getHeight() / 2);
            blooding.setFontScale(1.6f);
            blooding.setVisible(false);

            addActor(blooding);
        }
    }

    /**
     * Shows "+bd" for 0.5 s, raises it 30 px over 0.5 s, then hides it and puts it back at (0, 30)
     * so the next call starts from the same spot. The bar shows the missing share: life 100 and
     * sum 70 give 0.3. This needs room 3.
     */
    public void setBloodingActions(int bd, int sum){
        blooding.setText("+"+bd);
        blooding.setVisible(true);

        SequenceAction s = Actions.sequence(Actions.delay(0.5f), Actions.moveTo(blooding.getX(), blooding.getY() + 30, 0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                blooding.setVisible(false);
                blooding.setPosition(0, 30);
            }
        }));

        blooding.addAction(s);

        labelBlood.setText(sum+"/"+life);
        float f = ((float)(life - sum) / (float) life);
        progressBar.setProgress(f);
    }

    /**
     * The hand texture is wrapped once and reused. Each call places it at 18x18 near the avatar's
     * right edge, 3 px above the avatar's bottom.
     */
    protected void showHand() {
        if (imageHand == null) {

            Texture t = LLK.assetManager.get("data/hand.png", Texture.class);
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            imageHand = new Image(t);
        }

        imageHand.setBounds(avatarImage.getX() + avatarImage.getWidth() - imageHand.getWidth() - 3
                , avatarImage.getY() + 3, 18, 18);
        addActor(imageHand);
    }

    /**
     * Expects showHand to have run first, since imageHand is created there.
     */
    protected void hideHand() {
        imageHand.remove();
    }

    /**
     * Progress is (total - leave) / total, clamped to [0, 1]. For example, total 40 and leave 10
     * give 0.75. A total of 0 or less shows a full bar.
     */
    protected void setLeaveCard(int leave) {
        int totalCard = Gamer.getGamer().getTotalCard();
        if (totalCard > 0) {
            float f = ((float) (totalCard - leave) / totalCard);
            if (f > 1){
                f = 1;
            }

            if (f < 0){
                f = 0;
            }
            progressBar.setProgress(f);
        } else {
            progressBar.setProgress(1);
        }
        leaveCard = leave;
        System.out.println("[UserPanel] leaveCard = " + leaveCard);
    }

    /**
     * Plays a sound and flies a 76x76 effect for 0.4 s: from y 56 up to 190 when this panel sits
     * at y 68, otherwise from -10 down to -200. The other panel's blood and bar change only when
     * the effect finishes. A leave of 0 for the local gamer then triggers reset on that panel's
     * screen.
     */
    protected void setLeaveCard(final int leave, final int blood, final int otherId, final int playerId){
        MusicController.getController().playTama();
        final EffectActor gong = new EffectActor();
        gong.setSize(76, 76);
        gong.setOrigin(gong.getWidth()/2, gong.getHeight()/2);

        MoveToAction m;
        if (getY() == 68){
            gong.setPosition((getX() + getWidth() - gong.getWidth()) / 2, 56);
            m = Actions.moveTo((getX() + getWidth() - gong.getWidth()) / 2, 190, 0.4f);
        } else {
            gong.setPosition((getX() + getWidth() - gong.getWidth()) / 2, -10);
            m = Actions.moveTo((getX() + getWidth() - gong.getWidth()) / 2, -200, 0.4f);
        }

        SequenceAction s = Actions.sequence(m, Actions.run(new Runnable() {
            @Override
            public void run() {
                gong.remove();

                // An otherId that is not in the list is skipped without an update.
                UserPanel userPanel = parent.leftPanel.userList.get(otherId);
                if (userPanel != null) {
                    userPanel.addAction(getAnimRotateTo());

                    userPanel.labelBlood.setText(blood + "/" + userPanel.life);
                    float f = (float) (userPanel.life - blood) / userPanel.life;
                    userPanel.progressBar.setProgress(f);
                }

                if (leave == 0){
                    if (playerId == Gamer.getGamer().getId()){
                        parent.leftPanel.userList.get(playerId).parent.reset();
                    }
                }
            }
        }));
        gong.addAction(s);

        addActor(gong);

        System.out.println("[UserPanel] leaveCard = " + leaveCard +" , " );
    }

    /**
     * Five 0.05 s steps rotate to +6, -6, +6, -6 and finally 0 degrees, a shake of about 0.25 s
     * that ends upright.
     */
    public SequenceAction getAnimRotateTo(){
        int rotate = 6;
        float rotateDuration = 0.05f;
        RotateToAction rotateToAction1 = Actions.rotateTo(rotate, rotateDuration);
        RotateToAction rotateToAction2 = Actions.rotateTo(-rotate, rotateDuration);
        RotateToAction rotateToAction3 = Actions.rotateTo(rotate, rotateDuration);
        RotateToAction rotateToAction4 = Actions.rotateTo(-rotate, rotateDuration);
        RotateToAction rotateToAction5 = Actions.rotateTo(0, rotateDuration);
        SequenceAction sequenceAction = Actions.sequence(rotateToAction1, rotateToAction2, rotateToAction3, rotateToAction4, rotateToAction5);
        return sequenceAction;
    }

    /**
     * The blood label is checked for null because only room 3 creates it.
     */
    protected void resetProgressBar(int blood) {
        progressBar.setProgress(0);
        if (labelBlood != null)
            labelBlood.setText(blood + "/" + blood);
    }

    /**
     * Each call adds a new level image. upLv instead swaps the drawable of the existing image and
     * does nothing before setLevel has run.
     */
    public void setLevel(int lv) {
        Texture t = LLK.assetManager.get("data/play/online/LV" + lv + ".png");
        levelImage = new Image(t);
        levelImage.setPosition(4, 8);
        addActor(levelImage);
    }

    public void upLv(int lv){
        if (levelImage != null){
            levelImage.setDrawable(new SpriteDrawable(new Sprite(LLK.getTexture("data/play/online/LV"+lv+".png"))));
        }
    }

    /**
     * Returns the int life widened to float.
     */
    public float getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }

    protected int getLeaveCard() {
        return leaveCard;
    }

    protected Common.Player getPlayer() {
        return player;
    }

    @Override
    public void dispose() {
        // Textures held by the asset manager are left for it to free. Only a texture this panel
        // created itself is disposed here.
        if (avatarT != null && !LLK.assetManager.containsAsset(avatarT)){
            avatarT.dispose();
        }
    }
}
