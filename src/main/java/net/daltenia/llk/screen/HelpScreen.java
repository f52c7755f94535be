/*
 * Help screen that shows a background, a title, a back button and a scrolling text of room rules,
 * with a full-screen guide image on top at first. The back button and the guide image share one
 * click listener. The back button returns to the screen passed to the constructor and refreshes
 * its floating window. Tapping the guide image removes it to reveal the text, and the back key
 * also returns through initInputMultiplexer. Textures go into disposeCache, and the generated font
 * is freed in dispose.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Observable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class HelpScreen extends GameScreen {
    private Button backButton;
    /**
     * The rules text for the scroll pane; show() also passes this same string to Tools.getTextData
     * when building the 18-size font.
     */
    private String helpStr = "客服QQ：100000000\n\n普通场\n无道具、无连击，金币大于1000才能进入\n第一名获得金币：玩家数 x 1000 x 20% \n\n中级场\n有道具、有连击，金币大于5000才能进入\n第一名获得金币：玩家数 x 5000 x 20% + 连击产生的金币\n\n高级场\n有道具、有连击、一定几率获得抽奖卷，金币大于20000才能进入\n第一名获得金币：玩家数 x 20000 x 20% + 连击产生的金币\n\n连击产生的金币\n假设有A、B、C、D、E五个玩家在高级场同桌进行游戏，\nA是第一名，则A获得连击金币为：\n(A的最大连击-B的最大连击)x400 + (A的最大连击 - C的最大连击)x400 + ...\n\n提示：每盘游戏，系统抽水10%\n";
    private Label label;
    private Label.LabelStyle labelStyle;
    private BitmapFont font = null;
    /**
     * Target of both the back button and the back key.
     */
    public Screen screen;
    private Image iHelp;
    public HelpScreen(Screen screen) {
        this.screen = screen;
    }
    /**
     * One listener serves both actors and tells them apart by the actor it is attached to.
     */
    private ClickListener listener =new ClickListener(){
        @Override
        public void clicked(InputEvent event, float x, float y) {
            Actor actor = event.getListenerActor();
            if (actor.equals(backButton)) {
                musicController.playButtonClick();
                LLK.game.setScreen(screen);
                flushFloat(screen);

            }else if (actor.equals(iHelp)) {
                iHelp.remove();
                // Cleared so later clicks can no longer match the removed image.
                iHelp = null;
            }
        }
    };
    @Override
    public void show() {
        JTexture t = new JTexture("data/lobbyBg.png");
        disposeCache.add(t);
        Image image =new Image(t);
        stage.addActor(image);

        JTexture t1 = new JTexture("data/helptitle.png");
        disposeCache.add(t1);
        Image image1 =  new Image(t1);
        // Centred in the 800-wide stage, shifted 2 px left, with its top 16 px below the 480 top
        // edge.
        image1.setPosition((800-image1.getWidth())/2-2,480-16-image1.getHeight());
        stage.addActor(image1);

        backButton = Tools.makeButton(Assets.getButtonRegion("back1"),Assets.getButtonRegion("back2"));
        // Places the button's top edge 21 px below the top of the stage.
        backButton.setPosition(52, 480-backButton.getHeight()-21);
        backButton.addListener(listener);

        stage.addActor(backButton);

        font = Tools.getTextData(18, helpStr);
        // RGB 0x02, 0x5f, 0x81 scaled to 0..1, fully opaque.
        labelStyle = new Label.LabelStyle(font, new Color(0x02/255f, 0x5f/255f, 0x81/255f, 1));
        label = new Label(helpStr,labelStyle);
        label.setAlignment(Align.left);
        label.setWrap(true);

        Table table = new Table();
        table.left();

        ScrollPane sp = new ScrollPane(table);
        // No forced scroll bars; the pane scrolls only when the text is taller than 340.
        sp.setForceScroll(false, false);
        // A wrapped label has no preferred width, so the cell gives it the pane's width.
        table.add(label).width(700).padTop(5).padBottom(5);
        sp.setSize(700, 340);
        // Spans x 80 to 780 and y 40 to 380 in stage coordinates.
        sp.setPosition(80, 40);
        stage.addActor(sp);

        Texture iT = new Texture("data/guide.jpg");
        iT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        disposeCache.add(iT);
        // Added last, so it covers the help text and catches taps until it is removed.
        iHelp = new Image(iT);
        iHelp.setPosition(0, 0);
        iHelp.addListener(listener);
        stage.addActor(iHelp);

        setEnableBackKey(true);
        initInputMultiplexer(screen);
    }
    public void render(float delta) {
        super.render(delta);
    }

    public void update(Observable observable, Object data) {

    }
    @Override
    public void dispose() {
        super.dispose();
        // The font is not in disposeCache, so it is freed here after the base class has released
        // the textures and the stage.
        font.dispose();
    }


}
