/*
 * Shows a lottery wheel dialog that talks to the server through the shared Sender and Receiver. A
 * click on the wheel sends a lottery request and lowers the chance count. The reply reaches
 * update, which posts startLottery to the render thread on success or restores the chance on
 * refusal. startLottery spins wheelGroup through a fixed sequence and stops at an angle taken from
 * the bingo index. It then opens the win panel, which removes itself after five seconds and clears
 * isPlay. The dialog registers as a Receiver observer when built, and each close path here
 * deregisters it.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Observable;
import java.util.Observer;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.client.RoomListBottomBar;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.client.Sender;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Tools;

public class LotteryDialog extends Dialog implements Observer {
	/** 是否正在转盘中 **/
	private boolean isPlay;
	private int count;// 抽奖机会次数
	private int winCount = 0;// 对应倍数
	private Button spinButton;
	private Sender sender;
	private Label label;
	private Group wheelGroup, winGroup;
	/**
	 * Shared by every LotteryDialog and built once, with the default font and a BaseDrawable
	 * background that draws nothing.
	 */
	private static Window.WindowStyle winStyle;

	static {
		if (winStyle == null)
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
					new BaseDrawable());
	}

	public LotteryDialog(int count) {
		super("", winStyle);
		this.count = count;
		Receiver.getReceiver().addObserver(this);
		sender = Sender.getSender();

		Image bg = new Image(LLK.getTexture("data/ltdialog/bg.jpg"));
		bg.setPosition(0, 0);
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());
		// Centres the dialog in 800 by 480 units; a 400-wide background, for example, gives x =
		// 200.
		setPosition(
				(800 - getWidth()) / 2,
				(480 - getHeight()) / 2);

		final Image close = new Image(new JTexture("data/ltdialog/close.png"));
		close.setPosition(getWidth() - close.getWidth() - 5, getHeight()
				- close.getHeight() - 6);
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Closing is ignored while a spin is in progress, so the observer stays registered
				// until the reply and animation are done.
				if (!isPlay){
					remove();
					Receiver.getReceiver().deleteObserver(LotteryDialog.this);
					
				}
			}
		});
		addActor(close);

		String text = "您有 " + count + " 抽奖机会";
		Label.LabelStyle ls = new Label.LabelStyle(Tools.getTextData(13, text), Color.WHITE);
		label = new Label(text, ls);
		label.setPosition(10, getHeight() - label.getHeight() - 15);
		addActor(label);

		wheelGroup = new Group();
		wheelGroup.setPosition(173, 162);
		spinButton = Tools.makeButton("data/ltdialog/an1.png",
				"data/ltdialog/an2.png");
		spinButton.setPosition(0, 0);
		// Origin (45,46) is the pivot that the rotateTo actions turn the wheel around.
		wheelGroup.setOrigin(45, 46);
		wheelGroup.addActor(spinButton);
		wheelGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The chance count drops as soon as the request is sent, before any reply. isPlay
				// blocks further spins until the win panel finishes or the server refuses.
				if (LotteryDialog.this.count > 0) {
					if (!isPlay) {
						sender.sendLottery(Gamer.getGamer().getId());
						label.setText("您有 " + (--LotteryDialog.this.count) + " 次抽奖机会");
						isPlay = true;
					}
				} else {
					// With no chances left, the click closes the dialog, drops the observer and
					// asks envBridge to change to screen 17 with pay code 10.
					remove();
					Receiver.getReceiver().deleteObserver(LotteryDialog.this);
					LLK.envBridge.changeScreen(17, Settings.getPayCode(10));
				}
			}

		});
		addActor(wheelGroup);
	}

	/**
	 * All angles are absolute. The wheel snaps to 0, steps through quarter turns at 0.4, 0.3, 0.2
	 * and 0.1 seconds, then goes to -1800 in one second. It snaps to 0, turns to -720, snaps to 0
	 * again and ends on the target angle.
	 */
	protected void startLottery(final int bingoIndex, final int money) {
		wheelGroup.addAction(Actions.rotateTo(0));
		RotateToAction r1 = Actions.rotateTo(-90, 0.4f);
		RotateToAction r2 = Actions.rotateTo(-180, 0.3f);
		RotateToAction r3 = Actions.rotateTo(-270, 0.2f);
		RotateToAction r4 = Actions.rotateTo(-360, 0.1f);
		RotateToAction r5 = Actions.rotateTo(-1800, 1f);

		RotateToAction r7 = Actions.rotateTo(-720, 1f);

		// bingoIndex must lie in 2 to 11 to index numArr. For example bingoIndex 4 gives number 1,
		// numArr[1] = 7 and c = 360 + 18 + 36*6 = 594, so the wheel stops at -594.
		int number = bingoIndex / 2 - 1;
		int[] numArr = new int[] { 9, 7, 5, 3, 1 };
		int c = 360 + 18 + 36 * (numArr[number] - 1);
		// c ranges from 378 (numArr value 1) to 666 (value 9), so the duration is 2.5 seconds.
		RotateToAction r6 = Actions.rotateTo(-c, (c < 90 ? 2f : 2.5f));
		SequenceAction sa = Actions.sequence(r1, r2, r3, r4, r5,
				Actions.rotateTo(0), r7, Actions.rotateTo(0), r6,
				Actions.run(new Runnable() {
					@Override
					public void run() {
						showWinGroup();
						// The coin label changes only when the animation ends, so the new balance
						// shows together with the result.
						RoomListBottomBar.labelCoins
								.setText(String.valueOf(money));
					}
				}));
		wheelGroup.addAction(sa);
	}

	/**
	 * 中奖面板
	 */
	private Label.LabelStyle winLabelStyle;

	/**
	 * Builds an overlay with a shade, a light image, a money bag and an "X" plus winCount label.
	 * The light spins to 720 over five seconds, then the overlay is removed and isPlay is cleared.
	 * On success, this is the only place where the wheel and the close button are freed.
	 */
	private void showWinGroup() {
		String[] texNames = new String[] { "data/play/online/money_bag.png",
				"data/play/online/money_bag.png",
				"data/play/online/money_bag.png",
				"data/play/online/money_bag.png",
				"data/play/online/flush.png", "data/play/online/bomb.png",
				"data/play/online/zhedang.png",
				"data/play/online/lock.png", "data/play/online/add.png",
				"data/play/online/cancle.png" };
		int[] messages = new int[] { 1, 100, 2, 500, 3, 1000, 4, 2000, 5,
				30000 };
		// Built on the first win and reused on later spins.
		if (winLabelStyle == null)
			winLabelStyle = new Label.LabelStyle(Tools.getTextData(22,
					"X1234567890"), Color.BLACK);

		winGroup = new Group();
		winGroup.setSize(getWidth(), getHeight());

		Shade shade = new Shade();
		winGroup.addActor(shade);

		JTexture tex1 = new JTexture("data/lottery/VictoryLight.png");

		Image bg = new Image(tex1);
		bg.setPosition((winGroup.getWidth() - bg.getWidth()) / 2,
				(winGroup.getHeight() - bg.getHeight()) / 2);
		winGroup.addActor(bg);

		JTexture tex = new JTexture("data/play/online/money_bag.png");

		Image imgObj = new Image(tex);
		// The bag sits just left of centre and the label just right of it, each 2 units from the
		// middle.
		imgObj.setPosition(winGroup.getWidth() / 2 - imgObj.getWidth() - 2,
				(winGroup.getHeight() - imgObj.getHeight()) / 2);
		winGroup.addActor(imgObj);

		Label num = new Label("X" + winCount, winLabelStyle);
		num.setPosition(winGroup.getWidth() / 2 + 2,
				(winGroup.getHeight() - num.getHeight()) / 2);
		winGroup.addActor(num);

		RotateToAction rta = Actions.rotateTo(720, 5);
		SequenceAction sa = Actions.sequence(rta, Actions.run(new Runnable() {
			@Override
			public void run() {
				winGroup.remove();
				isPlay = false;
			}
		}));
		bg.setOrigin(bg.getWidth() / 2, bg.getHeight() / 2);
		bg.addAction(sa);
		addActor(winGroup);
	}

	@Override
	public void update(Observable observable, Object object) {
		// update is called by the Receiver, so every UI change below goes through
		// Gdx.app.postRunnable to run on the render thread.
		if (object instanceof ServerAction.Lottery) {
			final ServerAction.Lottery lottery = (ServerAction.Lottery) object;
			System.out.println("lottery bingoindex = " + lottery.getBingoIndex()
					+ " , " + lottery.getIsOk());
			if (lottery.getIsOk()) {

				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						Gamer.getGamer().setMatch(lottery.getMatch());
						startLottery(lottery.getBingoIndex(), lottery
								.getMatch().getGameMoney());
						// winCount is set after the animation is queued but before its end
						// runnable runs, so showWinGroup reads the new value.
						winCount = lottery.getWinCount();
					}

				});

			} else {
				// A refused spin gives the chance back and frees the wheel and the close button.
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						label.setText("您有 " + (++count) + " 次抽奖机会");
						isPlay = false;
					}

				});
			}
		}
	}
}
