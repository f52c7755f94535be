/*
 * Shows the in-game chat picker, a panel that slides down to the centre of an 800 by 480 area. It
 * offers an edit box, a 4x4 grid of emotes and, when first asked for, a list of stock phrases. One
 * ClickListener is attached to every clickable child and routes by the listener actor, either
 * switching tabs or sending a message through the screen's sender. Sending removes the panel
 * through parent.usig, so this instance must be the one stored there. A static flag, reset by a
 * shared java.util.Timer, limits sends from the grid and the phrase list to one per five seconds
 * across all panels.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.EnvBridge;
import net.daltenia.llk.LLK;
import net.daltenia.llk.screen.OnlineScreen;
import net.daltenia.llk.tools.Tools;

/**
 * 聊天面板
 */
public class UserSayInfoGroup extends Group {
    /**
     * The owning screen supplies the usig slot, the sender, and the current room and desk ids used
     * when a message goes out.
     */
    private OnlineScreen parent;

    /**
     * The panel size is set on the group in the constructor before setAction reads it. faceInfo
     * and sayInfo reuse it to size their scroll panes.
     */
    private int w = 376, h = 253;
    private Image edit;
    /**
     * paneFace is built in the constructor. paneSay stays null until the phrase tab is first
     * opened, and the listener uses that null to build it on demand.
     */
    private ScrollPane paneFace, paneSay;

    private Button closeButton;
    /**
     * 表情与文字
     */
    private Image faceI, sayI;
    /**
     * These are the idle and selected looks for the two tab icons. The listener swaps them so that
     * exactly one tab shows its selected drawable.
     */
    private SpriteDrawable sdFace1, sdFace2, sdSay1, sdSay2;
    private Label say1;
    private Label say2;
    private Label say3;
    private Label say4;
    private Label say5;
    private Label say6;
    private Label say7;
    private Label say8;
    private Label say9;
    private Label say10;
    private Label say11;
    private Label say12;

    /**
     * Passed with size 18 to Tools.getTextData to obtain the font shared by every phrase label.
     */
    private static String defaultStr = "编辑内容.快点啊，我等到花儿都谢了！不要走，决战到天亮。和你合作真是太愉快了。你是MM，还是GG啊?怕了？真是胆小如鼠啊哪路英雄啊，玩几把啊，陪你还不行吗快点啊，堵车啊你以为你是不是想要九位数的QQ人妖谁你QQ号多少啊我们出去 SOLO ";
    public static Label.LabelStyle style = new Label.LabelStyle(Tools.getTextData(18, defaultStr), Color.WHITE);
    /**
     * The timer is static, so the throttle is shared by all panels. java.util.Timer runs its task
     * on its own background thread, and the flag it writes is declared volatile so the render
     * thread sees the change.
     */
    static Timer timer = new Timer();
    /**
     * True when a send from the grid or the phrase list is allowed. setDelay clears it, the timer
     * sets it back, and blank edit input also sets it to true.
     */
    private static volatile boolean delayFlag = true;


    /**
     * Shared by edit, both tab icons, every emote and every phrase label, so the branch is chosen
     * by comparing the listener actor with the fields. faceI and sayI are checked before the
     * generic Image branch, so a tab click never sends an emote.
     */
    private ClickListener listener = new ClickListener() {
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            Actor actor = event.getListenerActor();
            // 编辑与表情文字的点击事件
            if (actor.equals(edit)) {
                // Opens the platform text input. Its result is handed to Gdx.app.postRunnable, so
                // the send and any actor changes run on the render thread. Blank input only sets
                // delayFlag to true and leaves the panel open.
                LLK.envBridge.changeScreen(EnvBridge.OPEN_INPUT_SAY, new EnvBridge.InputBackListener() {
                    public void inputBack(final String text) {
                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {
                                if (!text.trim().isEmpty()) {
                                    sendChat(text);
                                } else {
                                    delayFlag = true;
                                }
                            }
                        });
                    }
                });
            } else if (actor.equals(faceI)) {
                faceI.setDrawable(sdFace2);
                sayI.setDrawable(sdSay1);
                if (paneFace != null) paneFace.setVisible(true);
                if (paneSay != null) paneSay.setVisible(false);
            } else if (actor.equals(sayI)) {
                // If paneSay is still null, the phrase list is built here. A new pane is visible
                // by default, so this first opening needs no setVisible call.
                sayI.setDrawable(sdSay2);
                faceI.setDrawable(sdFace1);
                if (paneFace != null) paneFace.setVisible(false);
                if (paneSay != null) paneSay.setVisible(true);
                else sayInfo();
            } else {
                if (actor instanceof Label) {
                    // setDelay runs before the send, so a second click within five seconds is
                    // ignored.
                    if (delayFlag) {
                        setDelay();
                        sendChat(((Label) actor).getText()
                                .toString());
                    }
                } else if (actor instanceof Image) {
                    if (delayFlag) {
                        setDelay();
                        sendChatFace(actor.getName());
                    }
                }

            }
        }
    };

    /**
     * setSize must come before setAction, which derives the start and end positions from the
     * height.
     */
    public UserSayInfoGroup(OnlineScreen parent) {
        this.parent = parent;
        setSize(w, h);
        setAction();

        Texture bgT = LLK.assetManager.get("data/say/inputSayBg.png", Texture.class);
        bgT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image bgI = new Image(bgT);
        bgI.setPosition(0, 0);
        addActor(bgI);
        // 关闭
        Texture t1 = LLK.assetManager.get("data/dialog/close1.png", Texture.class);
        t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture t2 = LLK.assetManager.get("data/dialog/close2.png", Texture.class);
        t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        closeButton = new Button(new SpriteDrawable(new Sprite(t1)), new SpriteDrawable(new Sprite(t2)));
        // The button's right and top edges sit 10 px past the panel's corner.
        closeButton.setPosition(getWidth() - closeButton.getWidth() + 10, getHeight() - closeButton.getHeight() + 10);
        addActor(closeButton);
        // Removes the panel through the screen's reference and clears that reference. setAction
        // then moves the detached panel back to its start point above the view and queues a fresh
        // slide-in.
        closeButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                UserSayInfoGroup.this.parent.usig.remove();
                UserSayInfoGroup.this.parent.usig = null;
                setAction();
            }
        });

        // 编辑框
        Texture edT = LLK.assetManager.get("data/say/input.png", Texture.class);
        edT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        edit = new Image(edT);
        edit.setPosition(36, 196);
        edit.addListener(listener);
        addActor(edit);


        // 表情文字选择
        Texture faceT1 = LLK.getTexture("data/say/chatting_emoji_icon_1.png");
        Texture faceT2 = LLK.getTexture("data/say/chatting_emoji_icon_2.png");
        Texture sayT1 = LLK.getTexture("data/say/chat_input_btn_1.png");
        Texture sayT2 = LLK.getTexture("data/say/chat_input_btn_2.png");
        sdFace1 = new SpriteDrawable(new Sprite(faceT1));
        sdFace2 = new SpriteDrawable(new Sprite(faceT2));
        sdSay1 = new SpriteDrawable(new Sprite(sayT1));
        sdSay2 = new SpriteDrawable(new Sprite(sayT2));

        faceI = new Image(faceT2);
        // The tab icons sit 10 px below the edit box, and the phrase tab is placed 16 px right of
        // the emote tab.
        faceI.setPosition(edit.getX(), edit.getY() - faceI.getHeight() - 10);
        faceI.addListener(listener);
        addActor(faceI);

        sayI = new Image(sayT1);
        sayI.setPosition(faceI.getX() + faceI.getWidth() + 16, faceI.getY());
        sayI.addListener(listener);
        addActor(sayI);

        // 设置默认的表情面板
        faceInfo();
    }

    /**
     * Lays the emotes out four to a row. Each cell is 50 px plus 12 px padding on every side, so a
     * row takes 4 × 74 = 296 px inside a pane 376 - 36 = 340 px wide.
     */
    private void faceInfo() {
        int x = 36;
        int paneW = w - x;
        int faceWH = 50;
        int pad = 12;

        Table table = new Table();
        table.padTop(-3);
        table.padLeft(3); // 左边留空3像素
        table.align(Align.topLeft); // 左上对齐
        // The height h - (h - faceI.getY()) - 20 - 6 reduces to faceI.getY() - 26, so the pane
        // runs from y = 16 up to 10 px below the tab icons.
        paneFace = new ScrollPane(table);
        // 距离白色边界16像素
        paneFace.setBounds(x, 16, paneW, h - (h - faceI.getY()) - 20 - 6);

        Texture[] textures = new Texture[16];
        Image face[] = new Image[16];

        // Faces are named "1" to "16". That name is sent as the face id, matching the
        // game_face<id>.png path that UserSayGroup.initViewFace loads.
        for (int i = 1; i <= 16; i++) {
            int k = i - 1;
            textures[k] = LLK.getTexture("data/say/game_face" + i + ".png");
            face[k] = new Image(textures[k]);
            face[k].setName("" + i);
            face[k].addListener(listener);
        }
        table.add(face[0]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[1]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[2]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[3]).width(faceWH).height(faceWH).pad(pad).row();
        table.add(face[4]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[5]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[6]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[7]).width(faceWH).height(faceWH).pad(pad).row();
        table.add(face[8]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[9]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[10]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[11]).width(faceWH).height(faceWH).pad(pad).row();
        table.add(face[12]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[13]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[14]).width(faceWH).height(faceWH).pad(pad);
        table.add(face[15]).width(faceWH).height(faceWH).pad(pad);
        addActor(paneFace);
    }

    /**
     * Builds the phrase list once, on the first phrase-tab click. Each label spans the pane width
     * with 16 px below it and sends its own text when clicked. The pane uses the same bounds as
     * paneFace, so the two tabs occupy the same area.
     */
    private void sayInfo() {
        int x = 36;
        int paneW = w - x;
        Table table = new Table();
        table.padTop(10);
        table.align(Align.topLeft); // 左上对齐

        paneSay = new ScrollPane(table);
        paneSay.setBounds(x, 16, paneW, h - (h - faceI.getY()) - 20 - 6);

        say1 = new Label("快点啊，我等到花儿都谢了！", style);
        say1.addListener(listener);
        table.add(say1).width(paneW).padBottom(16).row();

        say2 = new Label("我们出去 SOLO ", style);
        say2.setX(0);
        say2.addListener(listener);
        table.add(say2).width(paneW).padBottom(16).row();

        say3 = new Label("你是MM，还是GG啊?", style);
        say3.addListener(listener);
        table.add(say3).width(paneW).padBottom(16).row();

        say8 = new Label("我是MM。", style);
        say8.addListener(listener);
        table.add(say8).width(paneW).padBottom(16).row();

        say9 = new Label("我是GG。", style);
        say9.addListener(listener);
        table.add(say9).width(paneW).padBottom(16).row();

        say10 = new Label("我是人妖我怕谁。", style);
        say10.addListener(listener);
        table.add(say10).width(paneW).padBottom(16).row();

        say11 = new Label("你QQ号多少啊?", style);
        say11.addListener(listener);
        table.add(say11).width(paneW).padBottom(16).row();

        say4 = new Label("和你合作真是太愉快了。", style);
        say4.addListener(listener);
        table.add(say4).width(paneW).padBottom(16).row();

        say5 = new Label("哪路英雄啊，玩几把啊，陪你还不行吗?", style);
        say5.addListener(listener);
        table.add(say5).width(paneW).padBottom(16).row();

        say6 = new Label("快点啊，堵车啊你以为！", style);
        say6.addListener(listener);
        table.add(say6).width(paneW).padBottom(16).row();

        say7 = new Label("怕了？真是胆小如鼠啊！", style);
        say7.addListener(listener);
        table.add(say7).width(paneW).padBottom(16).row();

        // say8 is assigned again here, so the field refers to this label, while the earlier one
        // stays in the table with its listener.
        say8 = new Label("不要走，决战到天亮。", style);
        say8.setX(0);
        say8.addListener(listener);
        table.add(say8).width(paneW).padBottom(16).row();

        addActor(paneSay);
    }

    /**
     * Clears the flag at once and schedules it back to true 5000 ms later on the shared timer. The
     * listener drops grid and phrase clicks that land in between.
     */
    private static void setDelay() {
        delayFlag = false;
        timer.schedule(new TimerTask() {
            public void run() {
                delayFlag = true;
            }
        }, 5000);
    }

    /**
     * Detaches this panel and clears the screen's slot before the emote name goes out with type 4.
     */
    private void sendChatFace(String faceName) {
        parent.usig.remove();
        parent.usig = null;
        parent.sender.sendChat(parent.gameRoom.getId(), parent.gameDesk.getId(), 4, faceName);
    }

    /**
     * Reached both from phrase labels and from nonblank edit input, and sent with type 1. Only the
     * phrase path goes through setDelay first.
     */
    private void sendChat(String text) {
        parent.usig.remove();
        parent.usig = null;
        parent.sender.sendChat(parent.gameRoom.getId(), parent.gameDesk.getId(), 1, text);
    }

    /**
     * With h = 253, the panel starts at x = (800 - 376) / 2 = 212 and y = 253 + 480 = 733, and
     * eases to y = (480 - 253) / 2 = 113.5 over 0.3 s, keeping the x just set. clearActions first
     * drops any slide still running.
     */
    public void setAction() {
        clearActions();
        setPosition((800 - getWidth()) / 2, getHeight() + 480);
        addAction(Actions.moveTo(getX(), (480 - getHeight()) / 2, .3f, Interpolation.exp5Out));
    }
}
