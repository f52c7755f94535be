/*
 * A level-select screen that draws the level tiles for the current page of LevelModel on an
 * 800x480 stage, and lets the player play or unlock a level, change page, buy diamonds or go back.
 * One shared ClickListener handles every button, tile and dialog button by checking which actor
 * was clicked. The back button returns to the screen given to the constructor, the arrows change
 * page and rebuild the grid, an unlocked tile opens LocalScreen, and a locked tile opens a confirm
 * dialog that spends 2 diamonds to unlock it. show() must run before any click, because it creates
 * the buttons the listener compares against. The static currentItem carries the tile being
 * unlocked from the dialog to the OK handler and to setCurrentStar.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.actor.AudioButton;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.MessageDialog;
import net.daltenia.llk.actor.PayDialog;
import net.daltenia.llk.api.LevelModel;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class LevelScreen implements Screen {

    /**
     * Static so that setCurrentStar can reach the item last chosen for unlocking from outside this
     * screen; set in showConfirmDialog.
     */
    public static LevelItem currentItem = null;//当前操作的道具

    /**
     * Tiles of the page on screen, rebuilt by initLevel; the listener searches this list to find
     * which tile was clicked.
     */
    private ArrayList<LevelItem> items;

    private Stage stage;
    /**
     * Screen to return to when the back button is pressed.
     */
    private Screen screen;
    private Button backButton;
    private Button payButton;

    private Button btnNext;
    private Button btnPrev;

    /**
     * One listener shared by the back, pay and page buttons, every tile and both confirm-dialog
     * buttons; it tells them apart by identity of the listener actor.
     */
    private ClickListener listener;

    private MusicController musicController;
    private PayDialog payDialog;

    private LevelModel levelModel;
    private Table table;
    private ConfirmDialog confirmDialog = null;
    private MessageDialog messageDialog = null;
    /**
     * Textures that makeButton loaded itself with fromLocal; dispose() releases them, while
     * asset-manager textures are not added.
     */
    protected ArrayList<Disposable> disposeCache = new ArrayList<Disposable>();


    private Label diamondLabel;
    private Label.LabelStyle labelStyle;

    public LevelScreen(Screen screen) {
        items = new ArrayList<LevelItem>();
        this.listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor actor = event.getListenerActor();
                // The click sound plays before any branch, so dialog buttons and tiles also sound.
                musicController.playButtonClick();
                if (actor.equals(backButton)) {
                    LLK.game.setScreen(LevelScreen.this.screen);

                } else if (actor.equals(btnNext)) {
                    levelModel.nextPage();
                    initLevel();
                } else if (actor.equals(btnPrev)) {
                    levelModel.prevPage();
                    initLevel();
                } else if (actor.equals(payButton)) {
                    showPayDialog();
                } else if (confirmDialog != null && actor.equals(confirmDialog.getCancelButton())) {
                    confirmDialog.hide();
                } else if (confirmDialog != null && actor.equals(confirmDialog.getOkButton())) {
                    confirmDialog.hide();
                    // Unlocking costs 2 diamonds: with 5, the new total 3 is saved and the label
                    // is redrawn; with 1, only the message dialog appears and nothing is saved.
                    int diamond = Settings.getDiamond();
                    if (diamond < 2) {
                        showMessageDialog("钻石不足，请充值!");
                    } else {
                        Settings.saveDiamond(diamond - 2);
                        showDiamond();
                        // setStar(0) turns the tile into an unlocked, zero-star tile, and
                        // setWinLevel receives its level index levelData[3].
                        if (currentItem != null) {
                            currentItem.setStar(0);
                            levelModel.setWinLevel(currentItem.levelData[3]);
                        }
                    }
                } else {
                    // levelData[2] holds the star count, and a negative value marks a locked
                    // level; an unlocked level opens LocalScreen and returns at once, while a
                    // locked one asks to unlock.
                    for (LevelItem item : items) {
                        if (actor.equals(item)) {
                            if (item.levelData[2] >= 0) {
                                levelModel.setCurrentLevel(item.levelData[3]);
                                LLK.game.setScreen(new LocalScreen(LevelScreen.this, item.levelData));
                                return;
                            }
                            showConfirmDialog(item);
                            break;
                        }
                    }
                }
            }
        };
        this.screen = screen;
        stage = new Stage(new StretchViewport(800, 480));
        musicController = MusicController.getController();
        levelModel = LevelModel.getModel();
    }

    @Override
    public void show() {

        // The background is added first so every later actor draws over it.
        Image bg = new Image(LLK.getTexture("data/bg.png"));
        stage.addActor(bg);

        backButton = Tools.makeButton(Assets.getButtonRegion("back1"), Assets.getButtonRegion("back2"));
        backButton.setPosition(48, 480 - backButton.getHeight() - 12);
        backButton.addListener(listener);
        stage.addActor(backButton);
        // The pay button and diamond counter appear only when showOnline is false; resume()
        // follows the same rule.
        if (!Settings.showOnline) {
            payButton = Tools.makeButton(Assets.getPayRegion("paybtn1"), Assets.getPayRegion("paybtn2"));
            payButton.setPosition(640, 480 - payButton.getHeight() - 6);
            payButton.addListener(listener);
            stage.addActor(payButton);

            showDiamond();
        }
        // The page buttons must exist before initLevel, which sets their visibility.
        initPageButton();
        initLevel();
        initInputMultiplexer();
    }

    private void initInputMultiplexer() {
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The first processor returns true for BACK, so the key is consumed before the stage sees
        // it; every other key falls through to the stage.
        Gdx.input.setCatchBackKey(true);
        inputMultiplexer.addProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                return keycode == Input.Keys.BACK;
            }
        });
        inputMultiplexer.addProcessor(stage);

        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    //初始化本页面游戏.
    private void initLevel() {
        // Replaces the previous page's table and tiles with fresh ones for levelModel's current
        // page.
        ArrayList<Integer[]> data = levelModel.getPageData();
        if (table != null) {
            table.remove();
        }
        table = new Table();
        table.setSize(620, 380);
        // Clearing keeps the listener from matching tiles of a page no longer shown.
        items.clear();
        for (int i = 0; i < data.size(); i++) {
            LevelItem item = new LevelItem(data.get(i));
            item.addListener(listener);
            items.add(item);
            // A row break goes before indices 5, 10, … unless that index is the last one: with 11
            // tiles, i=10 is last, so the second row holds six tiles.
            if (i > 0) {
                if(i < data.size() - 1 ) {
                    if (i % 5 == 0) {
                        table.row();
                    }
                }
            }
            table.add(item).padLeft(30).padBottom(30);
        }
        // With width 620 this puts the table at x = (800-620)/2 - 15 = 75.
        table.setPosition((800 - table.getWidth()) / 2 - 15, 10);
        stage.addActor(table);

        btnNext.setVisible(levelModel.hasNextPage());
        btnPrev.setVisible(levelModel.hasPrevPage());
    }

    //前后页.
    private void initPageButton() {
        // Both arrows use the same two textures; the previous arrow uses copies of the sprites
        // mirrored horizontally.
        Texture t1 = LLK.assetManager.get("data/level/next1.png", Texture.class);
        t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture t2 = LLK.assetManager.get("data/level/next2.png", Texture.class);
        t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        //下页
        btnNext = new Button(new SpriteDrawable(new Sprite(t1)), new SpriteDrawable(new Sprite(t2)));
        btnNext.addListener(listener);
        btnNext.setPosition(770 - btnNext.getWidth(), (480 - btnNext.getHeight()) / 2 - 20);

        //上页
        Sprite prevUp = new Sprite(t1);
        Sprite prevDown = new Sprite(t2);
        prevUp.flip(true, false);
        prevDown.flip(true, false);
        btnPrev = new Button(new SpriteDrawable(prevUp), new SpriteDrawable(prevDown));
        btnPrev.addListener(listener);
        // The previous arrow shares the next arrow's height, 30 px from the left edge.
        btnPrev.setPosition(30, btnNext.getY());

        stage.addActor(btnNext);
        stage.addActor(btnPrev);
    }


    /**
     * The pay dialog is built and centred once; on later calls it is removed and added again,
     * which puts it last among the stage's children so it draws on top.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog();
            payDialog.setPosition((800 - payDialog.getWidth()) / 2, (480 - payDialog.getHeight()) / 2);
        } else {
            payDialog.remove();
        }
        stage.addActor(payDialog);
    }


    //点开锁关
    private void showConfirmDialog(LevelItem item) {
        // Stored before the dialog shows so the OK branch of the listener knows which tile to
        // unlock.
        currentItem = item;
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog("data/play/dialog/bg_result.png", "cue/taozhang", "cue/fanqi");
            confirmDialog.setButtonListener(listener);
            confirmDialog.setMessage("\n亲，你太菜了吧，三星都达不到\n直接过关需要2个钻石！");
        } else {
            confirmDialog.remove();
        }
        // Removing and re-adding keeps the dialog above a table that initLevel may have added
        // since the last call.
        stage.addActor(confirmDialog);
        confirmDialog.show();
    }

    private void showMessageDialog(String msg) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog();
        }
        messageDialog.setMessage(msg);
        stage.addActor(messageDialog);
    }

    /**
     * The label style is built once from a font made with the glyphs "钻石:0123456789"; the label
     * itself is replaced on every call so it shows the current Settings value.
     */
    private void showDiamond() {
        if (labelStyle == null) {
            labelStyle = new Label.LabelStyle(
                    Tools.getTextData(18, "钻石:0123456789"),
                    new Color(0, 183.0f / 255f, 244.0f / 255f, 1));
        }
        if (diamondLabel != null) {
            diamondLabel.remove();
        }
        diamondLabel = new Label("钻石:" + Settings.getDiamond(), labelStyle);
        diamondLabel.setPosition(710, 480 - diamondLabel.getHeight() - 30);
        stage.addActor(diamondLabel);
    }

    @Override
    public void render(float delta) {
        // The clear colour set after clearing takes effect from the next frame's clear; stage.act
        // drives the tile fade-ins.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0, 0, 0, 0);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Refreshes the diamond count after resume, posted to run before the next frame. Online
        // mode shows no count, as in show().
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!Settings.showOnline) {
                    showDiamond();
                }
            }
        });
    }

    @Override
    public void dispose() {
        // Only textures this screen created are disposed here; textures from LLK.assetManager are
        // left to it.
        for (Disposable d : disposeCache) {
            d.dispose();
        }
        stage.dispose();
    }

    /**
     * With fromLocal the two textures are loaded from internal files and owned by this screen
     * through disposeCache; otherwise they must already be loaded in LLK.assetManager.
     */
    protected AudioButton makeButton(String path1, String path2, boolean fromLocal) {
        //添加按钮.
        Texture t1 = null;
        if (fromLocal) {
            t1 = new Texture(Gdx.files.internal(path1));
            disposeCache.add(t1);
        } else {
            t1 = LLK.assetManager.get(path1, Texture.class);
        }
        t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture t2 = null;
        if (fromLocal) {
            t2 = new Texture(Gdx.files.internal(path2));
            disposeCache.add(t2);
        } else {
            t2 = LLK.assetManager.get(path2, Texture.class);
        }
        t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new AudioButton(new SpriteDrawable(new Sprite(t1)), new SpriteDrawable(new Sprite(t2)));
    }

    /**
     * Unlocks the tile last chosen in showConfirmDialog from code outside this screen; does
     * nothing if no tile was chosen.
     */
    public static void setCurrentStar() {
        if (currentItem != null) {
            currentItem.setStar(0);
        }
    }

    /**
     * A level tile built from one levelData array: [0] and [1] form the key sent to Gamer, [2] is
     * the star count or negative when locked, [3] is the level index, shown plus one. setStar
     * writes into this same array, not a copy.
     */
    class LevelItem extends Group {
        Integer[] levelData;
        private Image bg;
        private Image star;
        private Image num;
        private Image num1;


        public LevelItem(Integer[] data) {
            levelData = data;

            Texture tmp = null;
            System.out.println(star);
            // icon1 is the unlocked background and icon2 the locked one.
            if (data[2] >= 0) {
                tmp = LLK.assetManager.get("data/level/icon1.png", Texture.class);
            } else {
                tmp = LLK.assetManager.get("data/level/icon2.png", Texture.class);
            }
            tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            bg = new Image(tmp);
            this.setSize(bg.getWidth(), bg.getHeight());
            addActor(bg);
            showNum();
            // Tiles start transparent; addAnim fades them in.
            getColor().a = 0;
            addAnim();
        }

        /**
         * The new background is added above the old star and digits, so showNum must run
         * afterwards to re-add them on top. Gamer records count, but levelData[2] is set to 0, so
         * star0.png is drawn.
         */
        public void setStar(int count) {
            bg.remove();
            Texture tmp = null;
            tmp = LLK.assetManager.get("data/level/icon1.png", Texture.class);
            tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            bg = new Image(tmp);
            this.setSize(bg.getWidth(), bg.getHeight());
            addActor(bg);
            levelData[2] = 0;

            Gamer gamer = Gamer.getGamer();
            gamer.addPassLevel(levelData[0] + "|" + levelData[1], count);
            showNum();
        }

        /**
         * Locked tiles show no star or number; any earlier star and digit images are removed so
         * repeated calls leave no duplicates.
         */
        private void showNum() {
            if (levelData[2] >= 0) {
                if (star != null) {
                    star.remove();
                }
                if (num != null) {
                    num.remove();
                }
                if (num1 != null) {
                    num1.remove();
                }
                //显示五角星
                Texture tmp = LLK.assetManager.get("data/level/star" + levelData[2] + ".png", Texture.class);
                tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                star = new Image(tmp);
                star.setPosition((this.getWidth() - star.getWidth()) / 2, 20);
                this.addActor(star);

                //显示关卡
                if (levelData[3] < 9) {
                    tmp = LLK.assetManager.get("data/level/" + (levelData[3] + 1) + ".png", Texture.class);
                    tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    num = new Image(tmp);
                    num.setPosition((this.getWidth() - num.getWidth()) / 2, this.getHeight() - num.getHeight() - 10);
                    this.addActor(num);
                } else {
                    String str = String.valueOf(levelData[3] + 1);
                    tmp = LLK.assetManager.get("data/level/" + str.charAt(0) + ".png", Texture.class);
                    tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    num = new Image(tmp);
                    num.setPosition(this.getWidth() / 2 - num.getWidth(), this.getHeight() - num.getHeight() - 10);
                    this.addActor(num);

                    tmp = LLK.assetManager.get("data/level/" + str.charAt(1) + ".png", Texture.class);
                    tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    num1 = new Image(tmp);
                    num1.setPosition(this.getWidth() / 2, this.getHeight() - num1.getHeight() - 10);
                    this.addActor(num1);
                }
            }
        }

        private void addAnim() {
            // The delay repeats every 15 indices: index 7 waits 0.7 s, index 16 waits 0.1 s; then
            // the tile fades to full opacity over 0.4 s.
            float t = (float) (levelData[3] % 15) / 10;
            DelayAction action1 = Actions.delay(t);
            AlphaAction action2 = Actions.alpha(1, 0.4f);
            SequenceAction action = Actions.sequence(action1, action2);
            this.addAction(action);
        }
    }


}
