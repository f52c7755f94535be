/*
 * Builds the column of six prop buttons shown during an online match, each with a count badge, and
 * turns clicks into OnlineScreen.useProp calls numbered 1 to 6. The constructor lays the buttons
 * out top to bottom, starting at y 380 and stepping down 72 px. After each button it adds a hidden
 * CountDownActor overlay (the cancel button gets none), a badge image, and a count label filled
 * from the gamer's match prop counts. The set methods replace a count label in place. The shared
 * listener reads the enable flag set by sendEnable, and getPropPosition reports where a count
 * label sits in the parent's coordinates.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.CountDownActor;
import net.daltenia.llk.screen.OnlineScreen;
import net.daltenia.llk.tools.Tools;

public class PropPanel extends Group {
    private OnlineScreen parent;

    private ImageButton imgPrevent;
    private ImageButton imgLock;
    private ImageButton imgAdd;
    private ImageButton imgBomb;
    private ImageButton imgFlush;
    private ImageButton imgCancel;

    private Label labelPrevent;
    private Label labelLock;
    private Label labelAdd;
    private Label labelBomb;
    private Label labelFlush;
    private Label labelCancel;

    /**
     * Public, one per button except cancel; each starts hidden, placed 2 px inside its button's
     * lower-left corner.
     */
    public CountDownActor labelP1;
    public CountDownActor labelP2;
    public CountDownActor labelP3;
    public CountDownActor labelP4;
    public CountDownActor labelP5;

    /**
     * Starts false, so until sendEnable(true) is called, every click during play only shows the
     * toast.
     */
    private boolean enable = false;
    private Label.LabelStyle labelStyle;
    private Label.LabelStyle countDownStyle;

    public PropPanel(OnlineScreen parent) {
        setSize(80, 480);
        this.parent = parent;

        Texture texture = LLK.assetManager.get("data/play/online/prop.png", Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite propSprite = new Sprite(texture);
        // Splits the strip into six equal columns in a single row; the column index picks the
        // icon: 2 prevent, 3 lock, 1 add, 5 bomb, 4 flush, 0 cancel.
        TextureRegion[][] region = propSprite.split(texture.getWidth() / 6, texture.getHeight());

        Texture down_def = LLK.assetManager.get("data/play/online/down_default.png", Texture.class);
        down_def.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion down_default = new TextureRegion(down_def);

        // Both styles must exist before the first set call below, because each set method builds
        // its Label with labelStyle; count digits are white at size 11, countdown digits red at
        // size 16.
        labelStyle = new Label.LabelStyle(Tools.getTextData(11, "0123456789"), Color.WHITE);
        countDownStyle = new Label.LabelStyle(Tools.getTextData(16, "0123456789"), Color.RED);

        Gamer gamer = Gamer.getGamer();

        Texture img_numTexture = LLK.assetManager.get("data/play/online/bg_num.png", Texture.class);
        img_numTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        imgPrevent = new ImageButton(new TextureRegionDrawable(region[0][2]), new TextureRegionDrawable(down_default));
        // listener is assigned by a field initializer, which runs before this constructor body, so
        // it is already non-null here even though it is declared further down.
        imgPrevent.addListener(listener);
        imgPrevent.setBounds(0, 380, 60, 60);
        addActor(imgPrevent);

        labelP1 = new CountDownActor("", countDownStyle);
        labelP1.setPosition(imgPrevent.getX() + 2, imgPrevent.getY() + 2);
        // Prevent, lock and add overlays get 6; bomb and flush get 3.
        labelP1.setTime(6);
        labelP1.setVisible(false);
        addActor(labelP1);

        Image img_num = new Image(img_numTexture);
        // Puts the badge at the button's top-right corner, x = 0 + 60 - width and y = 380 + 60 -
        // height + 3, so its top edge rises 3 px above the button.
        img_num.setPosition(imgPrevent.getX() + imgPrevent.getWidth() - img_num.getWidth(), imgPrevent.getY() + imgPrevent.getHeight() - img_num.getHeight() + 3);
        addActor(img_num);
        // imgPrevent must already have its bounds, since the count label is positioned from them.
        setPrevent(gamer.getMatch().getPropPrevent());

        // Each later button sits 72 px below the previous one: lock 308, add 236, bomb 164, flush
        // 92, cancel 20.
        final int space = 72;

        imgLock = new ImageButton(new TextureRegionDrawable(region[0][3]), new TextureRegionDrawable(down_default));
        imgLock.addListener(listener);
        imgLock.setBounds(0, imgPrevent.getY() - space, 60, 60);
        addActor(imgLock);

        labelP2 = new CountDownActor("", countDownStyle);
        labelP2.setPosition(imgLock.getX() + 2, imgLock.getY() + 2);
        labelP2.setVisible(false);
        labelP2.setTime(6);
        addActor(labelP2);

        img_num = new Image(img_numTexture);
        img_num.setPosition(imgLock.getX() + imgLock.getWidth() - img_num.getWidth(), imgLock.getY() + imgLock.getHeight() - img_num.getHeight() + 3);
        addActor(img_num);
        setLock(gamer.getMatch().getPropLock());

        // Room id 3 swaps the add icon for hp.png; the bounds, the listener and prop number 3 stay
        // the same.
        if (parent.gameRoom.getId() != 3) {
            imgAdd = new ImageButton(new TextureRegionDrawable(region[0][1]), new TextureRegionDrawable(down_default));
            imgAdd.addListener(listener);
            imgAdd.setBounds(0, imgLock.getY() - space, 60, 60);
            addActor(imgAdd);
        } else {
            imgAdd = new ImageButton(new TextureRegionDrawable(new TextureRegion(LLK.getTexture("data/play/online/hp.png"))), new TextureRegionDrawable(down_default));
            imgAdd.addListener(listener);
            imgAdd.setBounds(0, imgLock.getY() - space, 60, 60);
            addActor(imgAdd);
        }

        labelP3 = new CountDownActor("", countDownStyle);
        labelP3.setPosition(imgAdd.getX() + 2, imgAdd.getY() + 2);
        labelP3.setVisible(false);
        labelP3.setTime(6);
        addActor(labelP3);

        img_num = new Image(img_numTexture);
        img_num.setPosition(imgAdd.getX() + imgAdd.getWidth() - img_num.getWidth(), imgAdd.getY() + imgAdd.getHeight() - img_num.getHeight() + 3);
        addActor(img_num);
        setAdd(gamer.getMatch().getPropAdd());

        imgBomb = new ImageButton(new TextureRegionDrawable(region[0][5]), new TextureRegionDrawable(down_default));
        imgBomb.addListener(listener);
        imgBomb.setBounds(0, imgAdd.getY() - space, 60, 60);
        addActor(imgBomb);

        labelP4 = new CountDownActor("", countDownStyle);
        labelP4.setPosition(imgBomb.getX() + 2, imgBomb.getY() + 2);
        labelP4.setVisible(false);
        labelP4.setTime(3);
        addActor(labelP4);

        img_num = new Image(img_numTexture);
        img_num.setPosition(imgBomb.getX() + imgBomb.getWidth() - img_num.getWidth(), imgBomb.getY() + imgBomb.getHeight() - img_num.getHeight() + 3);
        addActor(img_num);
        setBomb(gamer.getMatch().getPropBomb());

        imgFlush = new ImageButton(new TextureRegionDrawable(region[0][4]), new TextureRegionDrawable(down_default));
        imgFlush.addListener(listener);
        imgFlush.setBounds(0, imgBomb.getY() - space, 60, 60);
        addActor(imgFlush);

        labelP5 = new CountDownActor("", countDownStyle);
        labelP5.setPosition(imgFlush.getX() + 2, imgFlush.getY() + 2);
        labelP5.setVisible(false);
        labelP5.setTime(3);
        addActor(labelP5);

        img_num = new Image(img_numTexture);
        img_num.setPosition(imgFlush.getX() + imgFlush.getWidth() - img_num.getWidth(), imgFlush.getY() + imgFlush.getHeight() - img_num.getHeight() + 3);
        addActor(img_num);
        setFlush(gamer.getMatch().getPropFlush());

        imgCancel = new ImageButton(new TextureRegionDrawable(region[0][0]), new TextureRegionDrawable(down_default));
        imgCancel.addListener(listener);
        imgCancel.setBounds(0, imgFlush.getY() - space, 60, 60);
        addActor(imgCancel);

        img_num = new Image(img_numTexture);
        img_num.setPosition(imgCancel.getX() + imgCancel.getWidth() - img_num.getWidth(), imgCancel.getY() + imgCancel.getHeight() - img_num.getHeight() + 3);
        addActor(img_num);
        setCancel(gamer.getMatch().getPropCancel());
    }

    /**
     * Removes the previous count label before adding a new one, so repeated calls keep a single
     * label per button. The label is centred on a point 14 px left of and 13 px below the button's
     * top-right corner. For prevent that point is x = 60 - 14 = 46 and y = 380 + 60 - 13 = 427,
     * and half the label's width and height are subtracted from it.
     */
    public void setPrevent(int count) {
        if (labelPrevent != null) {
            labelPrevent.remove();
        }
        labelPrevent = new Label(String.valueOf(count), labelStyle);
        labelPrevent.setPosition(imgPrevent.getX() + imgPrevent.getWidth() - 14 - labelPrevent.getWidth() / 2, imgPrevent.getY()
                + imgPrevent.getHeight() - 13 - labelPrevent.getHeight() / 2);
        addActor(labelPrevent);
    }

    public void setLock(int count) {
        if (labelLock != null) {
            labelLock.remove();
        }
        labelLock = new Label(String.valueOf(count), labelStyle);
        labelLock.setPosition(imgLock.getX() + imgLock.getWidth() - 14 - labelLock.getWidth() / 2, imgLock.getY() + imgLock.getHeight() - 13 - labelLock.getHeight() / 2);
        addActor(labelLock);
    }

    public void setAdd(int count) {
        if (labelAdd != null) {
            labelAdd.remove();
        }
        labelAdd = new Label(String.valueOf(count), labelStyle);
        labelAdd.setPosition(imgAdd.getX() + imgAdd.getWidth() - 14 - labelAdd.getWidth() / 2, imgAdd.getY() + imgAdd.getHeight() - 13 - labelAdd.getHeight() / 2);
        addActor(labelAdd);
    }

    public void setBomb(int count) {
        if (labelBomb != null) {
            labelBomb.remove();
        }
        labelBomb = new Label(String.valueOf(count), labelStyle);
        labelBomb.setPosition(imgBomb.getX() + imgBomb.getWidth() - 14 - labelBomb.getWidth() / 2, imgBomb.getY() + imgBomb.getHeight() - 13 - labelBomb.getHeight() / 2);
        addActor(labelBomb);
    }

    public void setFlush(int count) {
        if (labelFlush != null) {
            labelFlush.remove();
        }
        labelFlush = new Label(String.valueOf(count), labelStyle);
        labelFlush.setPosition(imgFlush.getX() + imgFlush.getWidth() - 14 - labelFlush.getWidth() / 2, imgFlush.getY() + imgFlush.getHeight() - 13 - labelFlush.getHeight() / 2);
        addActor(labelFlush);
    }

    /**
     * Cancel has no countdown overlay, but its count label follows the same replace-and-centre
     * rule.
     */
    public void setCancel(int count) {
        if (labelCancel != null) {
            labelCancel.remove();
        }
        labelCancel = new Label(String.valueOf(count), labelStyle);
        labelCancel.setPosition(imgCancel.getX() + imgCancel.getWidth() - 14 - labelCancel.getWidth() / 2, imgCancel.getY() + imgCancel.getHeight() - 13 - labelCancel.getHeight() / 2);
        addActor(labelCancel);
    }

    /**
     * Shared by all six buttons; getListenerActor returns the button this listener is attached to,
     * and equals maps it to a prop number. Clicks made while the parent is not playing are
     * ignored.
     */
    private ClickListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (parent.isPlaying()) {
                if (!enable) {
                    // The toast says props cannot be used in an ordinary room.
                    LLK.envBridge.showToast("亲,普通场不能使用道具喔！！");
                } else {
                    Actor actor = event.getListenerActor();
                    if (actor.equals(imgPrevent)) {
                        parent.useProp(1);
                    } else if (actor.equals(imgLock)) {
                        parent.useProp(2);
                    } else if (actor.equals(imgAdd)) {
                        parent.useProp(3);
                    } else if (actor.equals(imgBomb)) {
                        parent.useProp(4);
                    } else if (actor.equals(imgFlush)) {
                        parent.useProp(5);
                    } else if (actor.equals(imgCancel)) {
                        parent.useProp(6);
                    }
                }
            }
        }
    };

    /**
     * Adds the panel's own position to the count label's position, which gives parent coordinates
     * for types 1 to 5. Type 6 or any other value leaves vec at (0, 0), so the result is just the
     * panel's position. The labels it reads are created by the constructor.
     */
    public Vector2 getPropPosition(int type) {
        Vector2 vec = new Vector2();
        switch (type) {
            case 1:
                vec.x = labelPrevent.getX();
                vec.y = labelPrevent.getY();
                break;
            case 2:
                vec.x = labelLock.getX();
                vec.y = labelLock.getY();
                break;
            case 3:
                vec.x = labelAdd.getX();
                vec.y = labelAdd.getY();
                break;
            case 4:
                vec.x = labelBomb.getX();
                vec.y = labelBomb.getY();
                break;
            case 5:
                vec.x = labelFlush.getX();
                vec.y = labelFlush.getY();
                break;
        }
        vec.x = getX() + vec.x;
        vec.y = getY() + vec.y;
        return vec;
    }

    /**
     * Only stores the flag; the listener reads it again on every click.
     */
    public void sendEnable(boolean enable) {
        this.enable = enable;
    }
}
