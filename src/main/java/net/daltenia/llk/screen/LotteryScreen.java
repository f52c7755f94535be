/*
 * Runs a prize-wheel screen. show() builds the stage. The start button lowers the shown voucher or
 * coin count, sends a spin request and starts a thread that changes a shared speed every 100 ms,
 * while the dial actor turns by that speed each time it is drawn. Replies come in through
 * update(), which either stores the winning segment and multiplier for that thread or stops the
 * spin. Once the result is known and the dial is slow, the thread stops it inside the winning
 * segment and posts the win popup and label refresh to the render thread. rotation, speed,
 * rotating and bingoIndex are plain fields read and written by the render thread, the spin thread
 * and the reply callback.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.Observable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.Shade;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

/**
 * 幸运转盘
 */
public class LotteryScreen extends GameScreen implements Runnable {
    
    /**
     * The back button returns to this screen, and it is also handed to flushFloat and
     * initInputMultiplexer.
     */
    private Screen screen;//返回屏幕
    
    private Button ruleButton;//游戏规则
    
    private Button backButton;//返回按钮
    
    private Button startButton;//开始按钮
    
    private Lottery dialLottery;//转盘
    
    private Light light;//灯
    
    private ConfirmDialog dialog;//提示框，当游戏币和抽奖券不足时候出现。
    
    /**
     * Segment number counted from 1. run() begins its stopping phase only once this is above 0.
     */
    private int bingoIndex = -1;//中奖索引
    
    /**
     * Starts true, so the first startRotate gets through only because thread is still null. The
     * spin thread, a refused reply and dispose set it false to end the loop.
     */
    private boolean rotating = true;//是否转动
    
    private Thread thread;//转动线程
    
    /**
     * Degrees the dial turns per drawn frame. It is not reset between spins, so a new spin speeds
     * up from wherever the last one ended, which is near 1.
     */
    private float speed = .1F;//转盘转速
    
    private Group winGroup;//中奖


    /**
     * Coin price of one spin when no voucher is held. startRotate compares against it and
     * subtracts it from the shown balance.
     */
    private int reqMoney = 2000;//需要消耗的金币数

    /**
     * Dial angle in degrees. While spinning it only decreases, which is clockwise in libGDX, and
     * it is folded back above -360 with %, e.g. -370 becomes -10, so -rotation is the angle turned
     * from the start position.
     */
    private float rotation;//转盘图片的角度

    private int winCount = 0;//赢得了倍数

    private LabelStyle userLabelStyle;//账户的值
    
    private LabelStyle winLabelStyle;//中奖倍数style
    
    private Label moneyLabel;//游戏币
    
    private Label voucherLabel;//抽奖卷
    
    private String ruleStr = "幸运转盘为各位玩家准备了丰厚的大礼，金币奖券，各种道具，更有神秘大奖随机挑战您极限的神经。\n\n" +
            "注：每次抽奖消耗2000金币或者一张抽奖卷\n" +
            "优先使用抽奖卷(在神秘场随机获得)";
    
    /**
     * One listener serves the screen's buttons and the dialog's buttons, and it tells them apart
     * by the listener actor.
     */
    private ClickListener listener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            Actor actor = event.getListenerActor();
            if (actor.equals(backButton)) {
                musicController.playButtonClick();
                LLK.game.setScreen(screen);
                removeObserver();
                flushFloat(screen);
            } else if (actor.equals(ruleButton)) {
                musicController.playButtonClick();
                showMessage(ruleStr, Color.WHITE);
            } else if (actor.equals(startButton)) {
                // Volume is lowered for the spin and set back to 1 when the win animation ends or
                // the server refuses the spin.
                musicController.setVolume(0.1f);
                musicController.playLottery();
                startRotate();
            } else if (actor.equals(dialog.getOkButton())) {
                //充值
                LLK.envBridge.changeScreen(17, Settings.getPayCode(10));
                dialog.hide();
            } else if (actor.equals(dialog.getCancelButton())) {
                dialog.hide();
            }
        }
    };
    
    public LotteryScreen(Screen screen) {
        this.screen = screen;
    }
    
    @Override
    public void show() {
        //背景
        JTexture t = new JTexture("data/lottery/bg.png");
        disposeCache.add(t);
        Image image = new Image(t);
        stage.addActor(image);
        
        //返回按钮
        backButton = Tools.makeButton(Assets.getButtonRegion("back1"), Assets.getButtonRegion("back2"));
        // Positions use an 800x480 layout with y growing upward, so 480 - height - 21 puts the
        // button's top 21 px below the top edge.
        backButton.setPosition(52, 480 - backButton.getHeight() - 21);
        backButton.addListener(listener);
        stage.addActor(backButton);
        
        
        Group group = new Group();
        // The dial and the rule button share a group covering the lower 380 px. The light, the
        // start background and the start button are added after that group, so they draw over the
        // dial.
        group.setBounds(0, 0, 800, 380);
        //转盘
        dialLottery = new Lottery();
        dialLottery.setPosition((800 - dialLottery.getWidth()) / 2, 25);
        group.addActor(dialLottery);
        
        //规则按钮
        ruleButton = makeButton("data/lottery/rule1.png", "data/lottery/rule2.png", true);
        ruleButton.setPosition(55, group.getHeight() - ruleButton.getHeight() - 10);
        ruleButton.addListener(listener);
        group.addActor(ruleButton);
        
        stage.addActor(group);
        
        //灯光
        light = new Light();
        light.setPosition((800 - light.getWidth()) / 2, 28);
        stage.addActor(light);
        
        //开始按钮
        JTexture t1 = new JTexture("data/lottery/startActionBg.png");
        disposeCache.add(t1);
        Image image1 = new Image(t1);
        image1.setPosition((800 - image1.getWidth()) / 2, 25);
        stage.addActor(image1);
        // The start button sits on its background image, with both centred horizontally at y 25.
        startButton = makeButton("data/lottery/start1.png", "data/lottery/start2.png", true);
        startButton.setPosition((800 - startButton.getWidth()) / 2, 25);
        startButton.addListener(listener);
        stage.addActor(startButton);
        
        userLabelStyle = new LabelStyle(Tools.getTextData(16, "金币数抽奖券："), Color.WHITE);
        // The labels start from the gamer's stored balances. startRotate then shows lowered values
        // until the win or a refusal shows the stored ones again.
        setGameMoney(gamer.getGameMoney());
        setVoucher(gamer.getLottery());
        
        //提示框
        dialog = new ConfirmDialog("cue/lottery.png", "cue/queding", "cue/quxiao");
        dialog.setButtonListener(listener);
        
        initInputMultiplexer(screen);
    }
    
    /**
     * 改变游戏币
     *
     * @param count 游戏币
     */
    private void setGameMoney(int count) {
        // Each call replaces the label with a new actor rather than changing its text. Removing
        // the old one first keeps only one money label on the stage.
        if (moneyLabel != null) {moneyLabel.remove();}
        moneyLabel = new Label("金币数：" + count, userLabelStyle);
        moneyLabel.setPosition(596, 338);
        stage.addActor(moneyLabel);
    }
    
    /**
     * 改变抽奖券
     *
     * @param count 抽奖券
     */
    private void setVoucher(int count) {
        // Same replace pattern as setGameMoney, placed 30 px lower.
        if (voucherLabel != null) {voucherLabel.remove();}
        voucherLabel = new Label("抽奖券：" + count, userLabelStyle);
        voucherLabel.setPosition(596, 308);
        stage.addActor(voucherLabel);
    }
    
    
    /**
     * Callback for replies. Stage and audio changes are posted to the render thread with
     * postRunnable. A successful lottery reply only stores its values, which the spin thread
     * polls.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ServerAction.Lottery) {//抽奖动作
            final ServerAction.Lottery lottery = (ServerAction.Lottery) arg;
            System.out.println("lottery bingoindex = " + lottery.getBingoIndex());
            if (!lottery.getIsOk()) {
                // A refused spin stops the dial and shows gamer's values and the volume again.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        rotating = false;
                        showMessage(lottery.getResponseMsg(), Color.WHITE);
                        setGameMoney(gamer.getGameMoney());
                        setVoucher(gamer.getLottery());
                        musicController.stopLottery();
                        musicController.setVolume(1f);
                    }
                });
            } else {
                gamer.setMatch(lottery.getMatch());
                // A value above 0 here lets run() begin slowing toward this segment.
                bingoIndex = lottery.getBingoIndex();
                winCount = lottery.getWinCount();
            }
        } else if (arg instanceof ServerAction.Recharge) {
            final ServerAction.Recharge recharge = (ServerAction.Recharge) arg;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    moneyLabel.setText(recharge.getGamemoney() + "");
                }
            });
        }
    }
    
    
    @Override
    public void dispose() {
        // Clearing rotating ends run()'s loop at its next check.
        if (thread != null && thread.isAlive()) {
            rotating = false;
        }
        super.dispose();
    }
    
    /**
     * 显示中奖界面
     */
    private void showWinGroup() {
        // Ten entries, one for each 36-degree segment that run() measures with bingoIndex * 36.
        String[] prizeImages = new String[]{
                "data/play/online/money_bag.png",
                "data/play/online/money_bag.png",
                "data/play/online/money_bag.png",
                "data/play/online/money_bag.png",
                "data/play/online/flush.png",
                "data/play/online/bomb.png",
                "data/play/online/zhedang.png",
                "data/play/online/lock.png",
                "data/play/online/add.png",
                "data/play/online/cancle.png"
        };
        
        int[] is = new int[]{1, 100, 2, 500, 3, 1000, 4, 2000, 5, 30000};
        
        // Created on the first win and reused after.
        if (winLabelStyle == null) {
            winLabelStyle = new LabelStyle(Tools.getTextData(22, "X1234567890"), Color.BLACK);
        }
        
        // A new full-screen group is built for each win and stays on the stage until its action
        // removes it.
        winGroup = new Group();
        winGroup.setSize(800, 480);

        Shade shade = new Shade();
        winGroup.addActor(shade);

        JTexture t = new JTexture("data/lottery/VictoryLight.png");
        disposeCache.add(t);

        Image bg = new Image(t);
        bg.setPosition((winGroup.getWidth() - bg.getWidth()) / 2, (winGroup.getHeight() - bg.getHeight()) / 2);
        winGroup.addActor(bg);
        
        // The prize of the segment the dial stopped on: segment bingoIndex is prizeImages[bingoIndex - 1].
        JTexture t1 = new JTexture(prizeImages[bingoIndex - 1]);
        disposeCache.add(t1);
        Image image = new Image(t1);
        // The prize image ends 2 px left of centre, and the multiplier label starts 2 px right of
        // it.
        image.setPosition(winGroup.getWidth() / 2 - image.getWidth() - 2, (winGroup.getHeight() - image.getHeight()) / 2);
        winGroup.addActor(image);

        Label label = new Label("X" + winCount, winLabelStyle);
        label.setPosition(winGroup.getWidth() / 2 + 2, (winGroup.getHeight() - label.getHeight()) / 2);
        winGroup.addActor(label);

        
        
        // Two full turns over 5 seconds. Only when they finish is the group removed and the volume
        // set back.
        RotateToAction rta = Actions.rotateTo(720, 5);
        SequenceAction sa = Actions.sequence(rta, Actions.run(new Runnable() {
            @Override
            public void run() {
                winGroup.remove();
                musicController.stopLottery();
                musicController.setVolume(1f);
            }
        }));
        
        // The origin must be set for the light to turn about its centre. It is set before the
        // stage next acts, so the first step of the action already uses it.
        bg.setOrigin(bg.getWidth()/2, bg.getHeight() / 2);
        bg.addAction(sa);
        
        stage.addActor(winGroup);
    }

    /**
     * 开始转盘
     */
    private void startRotate() {
        // A voucher is used first; the dialog shows only with no voucher and less than reqMoney.
        // Only the labels are lowered here; gamer's values are shown again after the win or a
        // refusal.
        if (gamer.getLottery() < 1 && gamer.getGameMoney() < reqMoney) {
            stage.addActor(dialog);
            dialog.show();
            return;
        } else {
            if (gamer.getLottery() >= 1) {
                setVoucher(gamer.getLottery() - 1);
            } else {
                setGameMoney(gamer.getGameMoney() - reqMoney);
            }
        }
        // Starts a spin only when the previous one has stopped or none has ever run. Otherwise the
        // press sends no new request.
        if (!rotating || thread == null) {
            // Clears the previous result so the dial cannot stop on it; before the request, so a
            // quick reply is not cleared.
            bingoIndex = -1;
            sender.sendLottery(gamer.getId());//发送抽奖请求
            // Folds the angle before the thread starts, e.g. -400 becomes -40.
            if (rotation < -360)
                rotation = rotation % 360;
            if (thread != null)
                thread.interrupt();
            rotating = true;
            thread = new Thread(this);
            thread.start();//开始转圈
        }
    }
    
    /**
     * One loop step every 100 ms. Speed rises by 0.1 up to 7, then falls by 0.1 to about 3.5, and
     * holds there until bingoIndex is known. After that it slows further and stops inside the
     * winning segment.
     */
    @Override
    public void run() {
        boolean speedUp = true;
        // Latches once the dial comes near the winning segment. Until then, speed stays at about
        // 3.5.
        boolean startToCheck = false;
        while (rotating) {
            // Folded here too, because draw keeps decreasing rotation between steps.
            if (rotation < -360) {
                rotation = rotation % 360;
            }
            if (speedUp) {
                //加速转动
                if (speed < 7) {
                    speed += .1F;
                } else {
                    speedUp = false;
                }
            } else if (!speedUp && speed > .1) {
                //减速转动
                if (speed > 3.5) {
                    speed -= .1F;
                } else {
                    if (bingoIndex > 0) {
                        // Distance from -rotation to the far edge of the winning segment. For
                        // bingoIndex 3 it is |rotation + 108|, which lies between 30 and 80 when
                        // -rotation is between 28 and 78, or between 138 and 188.
                        float distance = Math.abs(rotation + bingoIndex * 36);
                        if (distance > 30 && distance < 80) {
                            startToCheck = true;
                        }
                        // Once latched, speed drops by 0.1 per step until it reaches about 1.
                        if (startToCheck && speed > 1) {
                            speed -= .1F;
                        }
                        // Stops only below speed 1 and with -rotation inside a 6-degree window of
                        // the segment. For bingoIndex 3 that window is between 84 and 90 degrees.
                        if (speed < 1 && bingoIndex * 36 - 18 > -rotation && (bingoIndex - 1) * 36 + 12 < -rotation) {
                            // A false flag freezes the dial in draw and lets the next start pass
                            // the check in startRotate.
                            rotating = false;
                            System.out.println("======bingo=======");
                            // The popup and labels are stage actors, so they are built on the
                            // render thread rather than on this one.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    showWinGroup();
                                    setGameMoney(gamer.getGameMoney());
                                    setVoucher(gamer.getLottery());
                                }
                            });
                            return;
                        }
                    }
                }
            }
            // The sleep sets the step rate. An interrupt from startRotate only ends the sleep
            // early and is ignored.
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * 转盘
     */
    private class Lottery extends Actor {
        private JTexture dialTexture = new JTexture("data/lottery/dial.png");
        private Sprite sprite;
        
        public Lottery() {
            disposeCache.add(dialTexture);
            sprite = new Sprite(dialTexture);
            this.setWidth(dialTexture.getWidth());
            this.setHeight(dialTexture.getHeight());
        }
        
        @Override
        public void act(float delta) {
            super.act(delta);
        }
        
        @Override
        public void draw(Batch batch, float parentAlpha) {
            Rectangle scissors = new Rectangle();
            // The clip box is the actor's own bounds, starting at its y of 25.
            Rectangle clipBounds = new Rectangle(getX(),
                    getY(),
                    getWidth(),
                    getHeight());
            Camera cam = this.getStage().getCamera();
            
            ScissorStack.calculateScissors(cam, batch.getTransformMatrix(), clipBounds, scissors);
            ScissorStack.pushScissors(scissors);
            // The sprite's centre lands at y 32, so the clip box shows only the part of the dial
            // above y 25.
            batch.draw(
                    sprite,
                    getX(),
                    32 + -getHeight() / 2,
                    sprite.getWidth() / 2,
                    sprite.getHeight() / 2,
                    sprite.getWidth(),
                    sprite.getHeight(),
                    1,
                    1,
                    rotation);
            // The batch is flushed before the scissor is popped, so the buffered dial is drawn
            // while clipping is still on.
            batch.flush();
            ScissorStack.popScissors();
            // Speed is in degrees per frame, so the turn rate also depends on the frame rate.
            if (rotating) {
                rotation -= speed;
            }
            super.draw(batch, parentAlpha);
        }
    }
    
    /**
     * 灯光
     */
    private class Light extends Actor {
        private float stateTime;
        private Animation<TextureRegion> anim;
        
        public Light() {
            TextureRegion[] frames = new TextureRegion[2];
            JTexture t = new JTexture("data/lottery/light1.png");
            disposeCache.add(t);
            frames[0] = new TextureRegion(t);
            JTexture t1 = new JTexture("data/lottery/light2.png");
            frames[1] = new TextureRegion(t1);
            disposeCache.add(t1);
            anim = new Animation<TextureRegion>(.2f, frames);
            anim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);//来回循环播放
            // The actor takes its size from the second frame's texture.
            setSize(t1.getWidth(), t1.getHeight());
        }
        
        @Override
        public void draw(Batch batch, float parentAlpha) {
            stateTime += Gdx.graphics.getDeltaTime();
            batch.draw(anim.getKeyFrame(stateTime, true), getX(), getY());
        }
    }
}
