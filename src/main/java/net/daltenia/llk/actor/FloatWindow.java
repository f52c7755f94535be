/*
 * Runs a draggable floating button that docks to the left or right edge of an 800x480 stage and
 * shows a per-second countdown. When tapped, it expands into a panel with a paid broadcast button
 * and a reward claim button. getFloat lazily creates one instance and registers it with the
 * Receiver, and update moves claim and chat replies onto the render thread with postRunnable.
 * floatDown, floatDragged and floatUp take screen coordinates and move the shared group;
 * imageMove, set by a drag on the group, decides whether floatUp snaps it to an edge. The group,
 * the broadcast banner and the dock position are static, so they outlive any single instance.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.Observable;
import java.util.Observer;

import net.daltenia.llk.EnvBridge;
import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.client.BigMarqueeText;
import net.daltenia.llk.actor.client.RoomListBottomBar;
import net.daltenia.llk.api.online.Notice;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.client.Sender;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class FloatWindow implements Observer {

	/**
	 * Size of the collapsed button; the group starts at this size and returns to it when the panel
	 * closes.
	 */
	public float SmallW = 51;
	public float SmallH = 53;

	/**
	 * Width of the expanded panel; opening adds it to the group width, giving 203 units.
	 */
	public float bigW = 152;

	public Button rankBtn;

	/**
	 * Root group holding the button, panel and reward effects; initImage builds it only while it
	 * is still null.
	 */
	public static Group image;
	public Small small;
	public Big big;
	private Label label;

	/**
	 * Seconds in one countdown round; countdown is reset to this value each time it falls below
	 * zero.
	 */
	public int delay = 300;
	public int countdown = delay;

	/**
	 * Set by any drag on the group and cleared by floatUp, so a plain tap never triggers edge
	 * snapping.
	 */
	public boolean imageMove;
	public Timer countdownTimer;

	private static FloatWindow floatWindow;
	/**
	 * Dock position used when the group is first built: the right edge, 144 units below the top
	 * (x=749, y=336).
	 */
	public static int x, y;
	private Sender sender;

	public Label.LabelStyle style;
	private Drawable drawable1;
	private Drawable drawable2;
	private Image linqu;

	public static BigSay bigSay;
	/**
	 * bigSayFlag is true from the moment a message starts sliding in until it starts sliding out,
	 * so a new message first hides the current one.
	 */
	public boolean bigFlag;
	public boolean bigSayFlag;

	public static FloatWindow getFloat() {
		if (floatWindow == null) {
			floatWindow = new FloatWindow();
			Receiver.getReceiver().addObserver(floatWindow);
		}
		return floatWindow;
	}

	/**
	 * The click listener on the button toggles the panel and resizes the group, keeping the button
	 * in place when the group is docked on the right.
	 */
	private void initImage() {
		if (image == null) {

			image = new Group();
			image.setBounds(FloatWindow.x, FloatWindow.y, SmallW, SmallH);
			image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
			image.addListener(new ClickListener() {

				@Override
				public void touchDragged(InputEvent event, float x, float y,
						int pointer) {
					imageMove = true;
					super.touchDragged(event, x, y, pointer);
				}

			});
			small = new Small();
			small.setBounds(0, 0, SmallW, SmallH);
			small.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
			small.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					// Opening grows the group to 203 wide; a group docked right at x=749 is now
					// past 597 (800-203), so the panel goes to its left, the button moves to x=152
					// and the group shifts to x=597, leaving the button at stage x=749.
					if (big == null) {
						image.setWidth(SmallW + bigW);
						big = new Big();

						if (image.getX() >= 800 - image.getWidth()) {
							// docked on the right: the panel opens to the left
							big.setBounds(10, 0, bigW, SmallH);
							small.setPosition(bigW, 0);
							image.setPosition(800 - image.getWidth(), image
									.getY());
						} else {
							// Otherwise the panel starts 8 units inside the button's right edge
							// (x=43), so the two overlap.
							big.setBounds(SmallW - 8, 0, bigW, SmallH);
						}
						image.addActor(big);
						// A z-index above every child draws the button over the overlap; clearing
						// its actions stops any shake, and rotateTo(0) straightens it.
						small.setZIndex(image.getChildren().size + 10);
						small.clearActions();
						small.addAction(Actions.rotateTo(0));
					} else {
						// Closing shrinks the group back to 51 wide; a group on the right half is
						// re-docked at x=749 and the button returns to x=0, undoing the
						// left-opening layout.
						big.remove();
						big = null;
						image.setWidth(SmallW);
						if (image.getX() > 400) {
							image.setPosition(800 - image.getWidth(), image
									.getY());
							small.setPosition(0, 0);
						}
					}

					super.clicked(event, x, y);
				}
			});
			image.addActor(small);
		}
	}

	/**
	 * drawable1 is the claimable look of the claim image and drawable2 the waiting look. The
	 * banner is parked just above the top edge and made untouchable so it never blocks input.
	 */
	public FloatWindow() {
		FloatWindow.x = (int) (800 - SmallW);
		FloatWindow.y = 480 - 144;
		sender = Sender.getSender();
		style = new Label.LabelStyle(Tools.getTextData(13, "点击领取"), Color.RED);

		this.drawable1 = new SpriteDrawable(new Sprite(new JTexture(
				"float/big_linqu1.png")));

		this.drawable2 = new SpriteDrawable(new Sprite(new JTexture(
				"float/big_linqu2.png")));
		initImage();
		if (bigSay == null) {
			bigSay = new BigSay("");
			bigSay.setPosition((800 - bigSay.getWidth()) / 2, 480
					+ bigSay.getHeight());
			bigSay.setTouchable(Touchable.disabled);
		}
	}

	/**
	 * For a release at stage (600, 470) with the collapsed group, x becomes 749 and, since 470 >
	 * 427 (480-53), y is clamped to 427.
	 */
	public void floatUp(int screenX, int screenY, Stage stage) {
		if (imageMove) {
			getFloat();
			Group group = FloatWindow.image;

			Vector2 mPosition = new Vector2(screenX, screenY);
			mPosition = stage.screenToStageCoordinates(mPosition);

			System.out.println("screenX: " + mPosition.x + " , screenY: "
					+ mPosition.y);

			// snap to the nearest side edge and keep inside the screen
			int x = 0;
			if (mPosition.x > 400) {
				x = (int) (800 - group.getWidth());
			}
			if (mPosition.y < group.getHeight()) {
				group.setPosition(x, 0);
			} else if (mPosition.y > 480 - group.getHeight()) {
				group.setPosition(x, 480 - group.getHeight());
			} else {
				group.setPosition(x, mPosition.y - group.getHeight() / 2);
			}

			imageMove = false;
		}
	}

	/**
	 * Centres the group on the pointer with no clamping; floatUp settles the final position.
	 */
	public void floatDragged(int screenX, int screenY, Stage stage) {

		getFloat();
		Group group = FloatWindow.image;
		Vector2 mPosition = new Vector2(screenX, screenY);
		mPosition = stage.screenToStageCoordinates(mPosition);

		group.setPosition(mPosition.x - group.getWidth() / 2,
				mPosition.y - group.getHeight() / 2);
	}

	/**
	 * Returns true only when the panel is closed and the pointer is strictly inside the group's
	 * bounds; with the panel open every press returns false.
	 */
	public boolean floatDown(int screenX, int screenY, Stage stage) {
		getFloat();
		Group group = FloatWindow.image;

		Vector2 mPosition = new Vector2(screenX, screenY);
		mPosition = stage.screenToStageCoordinates(mPosition);

		float wx = group.getX() + group.getWidth();
		float hy = group.getY() + group.getHeight();
		if (big == null) {
			if (mPosition.x > group.getX() && mPosition.x < wx
					&& mPosition.y > group.getY() && mPosition.y < hy) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Four 0.1 s swings between +6 and -6 degrees, a 0.1 s return to 0, then a 2 s pause make a
	 * 2.5 s cycle. It loops until clearActions runs on the actor, which opening the panel does.
	 */
	public RepeatAction getAnimRotateTo() {
		int rotate = 6;
		float rotateDuration = 0.1f;
		RotateToAction rotateToAction1 = Actions.rotateTo(rotate, rotateDuration);
		RotateToAction rotateToAction2 = Actions.rotateTo(-rotate, rotateDuration);
		RotateToAction rotateToAction3 = Actions.rotateTo(rotate, rotateDuration);
		RotateToAction rotateToAction4 = Actions.rotateTo(-rotate, rotateDuration);
		RotateToAction rotateToAction5 = Actions.rotateTo(0, rotateDuration);
		DelayAction delayAction = Actions.delay(2);
		SequenceAction sequenceAction = Actions.sequence(rotateToAction1,
				rotateToAction2, rotateToAction3, rotateToAction4,
				rotateToAction5, delayAction);
		return Actions.repeat(RepeatAction.FOREVER, sequenceAction);
	}

	/**
	 * The constructor creates and starts the countdown timer, so building the button begins a
	 * round.
	 */
	class Small extends Group {

		public Small() {
			JTexture bgT = new JTexture("float/float_bg.png");
			Image bgI = new Image(bgT);
			bgI.setBounds(0, 0, bgT.getWidth(), bgT.getHeight());
			addActor(bgI);
			// label is the outer field shared with Big and the timer; its text doubles as the
			// state flag that is compared with the claim text.
			label = new Label(countdown + "", style);
			label.setBounds(0, -10, SmallW, SmallH);
			// 5 equals Align.center | Align.bottom, centring the text horizontally at the bottom
			// of the label.
			label.setAlignment(5);
			addActor(label);
			// The first tick fires at once and lowers countdown to 299, so the claim text appears about
			// 300 s after the timer starts. countdown is then reset for the next round, and the timer
			// stays stopped until a claim response restarts it.
			countdownTimer = new Timer();
			// counts down once per second until the reward can be claimed
			countdownTimer.scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					countdown--;
					// At the end of a round, the collapsed button starts shaking, or the open
					// panel's claim image switches to its claimable look.
					if (countdown < 0) {
						countdown = delay;
						label.setText("点击领取");
						if (big == null) {
							addAction(getAnimRotateTo());
						} else {
							linqu.setDrawable(drawable1);
						}
						countdownTimer.stop();
					} else {
						label.setText(countdown + "");
					}
				}
			}, 0, 1);
		}

	}

	/**
	 * Places a spinning light and a large message inside the shared group, subtracting the group's
	 * position so they land at fixed stage spots. Docked left (x=0) or right (x+width=800), both
	 * offsets give stage x=0: the light at stage y=-150 and the 800-wide text strip vertically
	 * centred. Tapping the light removes both.
	 */
	private void showGetMoney(String text) {
		Image money = new Image(Assets.getGoodsRegion("light"));

		if (image.getX() == 0) {
			money.setPosition(0, -image.getY() - 150);
		} else {
			money.setPosition(image.getWidth() + (-800), -image.getY() - 150);
		}
		money.setOrigin(money.getWidth() / 2, money.getHeight() / 2);

		// 720,000 degrees over 43,200 s is about 16.7 degrees per second, so the light keeps
		// turning until it is removed.
		money.addAction(Actions.rotateTo(1000 * 720, 720 * 60));
		image.addActor(money);

		Label.LabelStyle style2 = new Label.LabelStyle(Tools.getTextData(36, text), Color.RED);
		final Label label = new Label(text, style2);
		label.setPosition((800 - label.getWidth()) / 2, 0);
		label.setTouchable(Touchable.disabled);
		label.setAlignment(Align.center);

		final Group group = new Group();
		group.setWidth(800);
		group.setHeight(label.getHeight());
		group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);

		group.addActor(label);

		// The strip starts at 20% size and grows to 120% over one second around its centre.
		group.addAction(Actions.sequence(Actions.scaleTo(0.2f, 0.2f), Actions.scaleTo(1.2f, 1.2f, 1.0f)));
		group.setTouchable(Touchable.disabled);

		if (image.getX() == 0) {
			group.setPosition(0, 240 - image.getY() - label.getHeight() / 2);
		} else {
			group.setPosition(image.getWidth() + (-800), 240 - image.getY()
					- label.getHeight() / 2);
		}

		image.addActor(group);
		money.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				money.remove();
				group.remove();
			}
		});
	}

	/**
	 * The constructor reads label, so Small must already be built.
	 */
	class Big extends Group {

		public Big() {
			JTexture bgT = new JTexture("float/big_bg.png");
			Image bgI = new Image(bgT);
			bgI.setBounds(0, 0, bgT.getWidth(), bgT.getHeight());
			addActor(bgI);

			rankBtn = Tools.makeButton("float/daltenia1.png", "float/daltenia2.png");
			rankBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					super.clicked(event, x, y);

					// The typed text comes back through the input callback and is handed to the
					// render thread before the coin check.
					LLK.envBridge.changeScreen(EnvBridge.INPUT_BIG_SAY, new EnvBridge.InputBackListener() {

						@Override
						public void inputBack(final String text) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									// A broadcast needs at least 5000 coins; otherwise a toast
									// appears and screen 17 opens with a pay code. update applies
									// new totals from type-20 chat replies.
									if (Gamer.getGamer().getGameMoney() >= 5000) {
										sender.sendChat(0, 0, 20, text);
									} else {
										LLK.envBridge.showToast("您的金币不足,请充值！！");
										LLK.envBridge.changeScreen(17, Settings.getPayCode(10));
									}
								}
							});
						}
					});
				}
			});
			rankBtn.setPosition(18, 0);
			addActor(rankBtn);

			// The claimable look is used only when the countdown text has been replaced by the
			// claim text.
			linqu = new Image(label.getText().toString().equals("点击领取") ? drawable1
					: drawable2);

			linqu.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					// A claimable tap asks the server for the reward, and the stopped timer waits
					// for the GetMoney reply to restart it; any other tap opens the pay screen.
					if (label.getText().toString().equals("点击领取")) {
						sender.sendGetMoney(Gamer.getGamer().getId());
					} else {
						LLK.envBridge.changeScreen(17, Settings.getPayCode(10));
					}
					super.clicked(event, x, y);
				}
			});
			linqu.setPosition(rankBtn.getWidth() + 28, 0);
			addActor(linqu);
		}

	}

	/**
	 * A successful GetMoney reply shows the reward effect and stores the new balance. A type-20
	 * chat refreshes the sender's own balance and shows its content in the banner.
	 */
	@Override
	public void update(Observable o, Object arg) {

		if (arg instanceof ServerAction.GetMoney) {

			final ServerAction.GetMoney money = (ServerAction.GetMoney) arg;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					System.out.println(money.getIsOk() + " , "
							+ money.getAddMoney() + " , "
							+ money.getResponseMsg() + " , "
							+ money.getTotalMoney());

					if (money.getIsOk()) {
						showGetMoney(money.getResponseMsg());
						Gamer.getGamer().setGameMoney(money.getTotalMoney());
						if (RoomListBottomBar.labelCoins != null) {
							RoomListBottomBar.labelCoins.setText(money
									.getTotalMoney() + "");
						}
					}
					// Runs whether or not the claim succeeded, so a failed claim also starts a
					// fresh 300 s round.
					linqu.setDrawable(drawable2);
					countdownTimer.start();
				}
			});

		} else if (arg instanceof ServerAction.Chat) {
			final ServerAction.Chat chat = (ServerAction.Chat) arg;
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {

					if (chat.getType() == 20 && chat.getIsOk()) {
						if (chat.getSendId() == Gamer.getGamer().getId()) {
							Gamer.getGamer().setGameMoney(chat.getTotalMoney());
							if (RoomListBottomBar.labelCoins != null) {
								RoomListBottomBar.labelCoins.setText(chat
										.getTotalMoney() + "");
							}
						}
						// Hiding takes 0.5 s before the new message is set.
						if (bigSayFlag) {
							// hide the current message first, then show the new one
							bigSay.clearActions();
							bigSay.addAction(Actions.sequence(Actions.moveTo(
									(800 - bigSay.getWidth()) / 2, 480
											+ bigSay.getHeight(), 0.5f),
									Actions.run(new Runnable() {

										@Override
										public void run() {
											setBigSay(chat.getContent(),
													chat.getColor());
										}
									})));
						} else {
							setBigSay(chat.getContent(), chat.getColor());
						}

					}
				}
			});

		}

	}

	/**
	 * Slides the banner down into the top 36 units over 0.5 s and keeps it there for 60 s. It then
	 * slides back above the screen and clears bigSayFlag as the exit starts.
	 */
	private void setBigSay(String content, String color) {
		bigSayFlag = true;
		Notice.NoticeItem item = new Notice.NoticeItem();
		item.content = content;
		item.color = color;
		bigSay.text.setMessage(item);
		bigSay.addAction(Actions.sequence(Actions.moveTo((800 - bigSay.getWidth()) / 2,
				480 - bigSay.getHeight(), 0.5f), Actions.delay(60),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						bigSay.addAction(Actions.moveTo(
								(800 - bigSay.getWidth()) / 2, 480
										+ bigSay.getHeight(), 0.5f));
						bigSayFlag = false;
					}
				})));
	}

	/**
	 * The group size matches the 800x36 background, so the slide targets computed from getHeight
	 * use 36.
	 */
	public class BigSay extends Group {

		public BigMarqueeText text;

		public BigSay(String say) {
			Image bgI = new Image(LLK.getTexture("float/bigsay_bg.png"));
			bgI.setSize(800, 36);
			bgI.setPosition(0, 0);
			bgI.setColor(Color.BLACK);
			addActor(bgI);
			text = new BigMarqueeText();
			Notice.NoticeItem item = new Notice.NoticeItem();
			item.content = say;
			item.color = "ffea00";
			text.setMessage(item);
			text.setBounds(0, 0, bgI.getWidth(), bgI.getHeight());
			addActor(text);
			setSize(bgI.getWidth(), bgI.getHeight());
		}
	}

}
