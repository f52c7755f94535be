/*
 * Fruit-machine betting screen. The player stakes on eight bet buttons, with money deducted from
 * the gamer at once. Start sends the stakes to the server, which answers through update with a
 * result posted to the render thread. A normal spin runs the Hero to the award and is settled in
 * handleHeroStop; a big/small gamble animates in playBigSmall. Uncollected winnings live in
 * currentLabel's text, and play is false while a result is pending, blocking most input.
 */
package net.daltenia.llk.fruit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Observable;
import java.util.Random;

import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.RollingNotice;
import net.daltenia.llk.screen.GameScreen;

public class FruitScreen extends GameScreen {
	private Button backBtn, getBtn, startBtn, bigBtn, smallBtn;
	private Label currentLabel, totalLabel, bigSmallLabel;
	private Button[] betButton = new Button[8];
	private Label[] betLabel = new Label[8];
	private int[] betSize = new int[8], lastBetSize;

	private RollingNotice notice;
	private Hero hero;
	private Coins[] coins;
	/**
	 * Each click adds 100, and only while the stake is below 900, so one button tops out at 900
	 * (800 becomes 900; at 900 a toast is shown).
	 */
	private final int EACH_ADD = 100, EACH_MAX = 900;
	private Random random = new Random();
	private Image[] flashImage = new Image[2];
	/**
	 * showFlash drives the flicker in render; play stays false from sending a bet until the result
	 * has been shown.
	 */
	private boolean showFlash = false, play = true;
	/**
	 * Kept from the server result until the hero stops or the big/small roll ends.
	 */
	private int winMoney = 0;
	private boolean isWin = false;

	private ConfirmDialog dialog;

	/**
	 * One listener serves every button and the dialog, dispatching on the listener actor.
	 */
	public ClickListener buttonListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			// Leaving refunds winnings or staged bets without the coin animation and returns to
			// the previous screen.
			if (actor.equals(backBtn) && play) {
				musicController.stopFruitW();
				musicController.playButtonClick();
				backMoney(false);
				removeObserver();
				flushFloat(screen);
				LLK.game.setScreen(screen);
			} else if (actor.equals(startBtn)) {
				if (play) {
					musicController.stopFruitW();
					musicController.playButtonClick();
					int money = Integer.parseInt(currentLabel.getText()
							.toString());
					// Start only spins when there are no uncollected winnings; otherwise it
					// collects them through backMoney(true).
					if (money <= 0) {
						boolean start = false;
						int sum = 0;
						for (int i = 0; i < betSize.length; i++) {
							if (betSize[i] > 0) {
								start = true;
							}
						}
						// With nothing staked, last round's stakes are re-placed if the gamer can
						// cover their total. For example, [100, 200, 0, ...] needs at least 300.
						if (!start) {
							if (lastBetSize == null) {
								LLK.envBridge.showToast("请先投注！");
							} else {
								for (int i = 0; i < lastBetSize.length; i++) {
									sum += lastBetSize[i];
								}
								if (gamer.getGameMoney() >= sum) {
									// Cloned so later clicks on betSize leave lastBetSize
									// untouched.
									betSize = lastBetSize.clone();
									for (int i = 0; i < lastBetSize.length; i++) {
										// Labels are zero-padded to three digits, e.g. 0 becomes
										// 000.
										if (lastBetSize[i] >= 100) {
											betLabel[i].setText(String
													.valueOf(lastBetSize[i]));
										} else if (lastBetSize[i] >= 10) {
											betLabel[i]
													.setText("0"
															+ lastBetSize[i]);
										} else
											betLabel[i].setText("00"
													+ lastBetSize[i]);
									}
									gamer.setGameMoney(gamer.getGameMoney()
											- sum);
									setTotalLabel();
									
								}else{
									LLK.envBridge.showToast("请先投注！");
								}
							}
						} else {
							// Blocks input until the result arrives; false and 0 mark a normal
							// spin.
							play = false;
							lastBetSize = betSize.clone();
							sender.sendFruitStart(gamer.getId(), betSize,
									false, 0);
						}
					} else
						backMoney(true);
				}
			} else if (actor.equals(bigBtn)) {
				// Gambles the uncollected winnings on big (last argument 0) or, below, small (1),
				// sent as a one-element stake array with the flag set to true.
				int money = Integer.valueOf(currentLabel.getText().toString());
				if (money > 0) {
					musicController.stopFruitW();
					musicController.playButtonClick();
					play = false;
					showFlash = false;
					resetBetLabel();
					sender.sendFruitStart(gamer.getId(), new int[] { money },
							true, 0);
				}
			} else if (actor.equals(smallBtn)) {
				int money = Integer.valueOf(currentLabel.getText().toString());
				if (money > 0) {
					musicController.stopFruitW();
					musicController.playButtonClick();
					play = false;
					showFlash = false;
					resetBetLabel();
					sender.sendFruitStart(gamer.getId(), new int[] { money },
							true, 1);
				}
			} else if (actor.equals(getBtn)) {
				// Collecting is refused while the hero is still running.
				if (!hero.playing && play) {
					backMoney(true);
				}

			}else if(actor.equals(dialog.getOkButton())){
				// The dialog's OK button switches screen through envBridge with code 17 and
				// Settings.getPayCode(10).
				LLK.envBridge.changeScreen(17, Settings.getPayCode(10));
				dialog.hide();
			}else if(actor.equals(dialog.getCancelButton())){
				dialog.hide();
			} else {
				for (int i = 0; i < betButton.length; i++) {
					if (betButton[i].equals(actor) && play) {
						hero.stopRun();
						musicController.playBetSound();
						// Both the per-button cap and the gamer's balance must allow another 100.
						if (betSize[i] < EACH_MAX
								&& gamer.getGameMoney() >= EACH_ADD) {
							betSize[i] += EACH_ADD;
							if (betSize[i] >= 100) {
								betLabel[i]
										.setText(String.valueOf(betSize[i]));
							} else if (betSize[i] >= 10) {
								betLabel[i].setText("0" + betSize[i]);
							} else
								betLabel[i].setText("00" + betSize[i]);
							gamer.setGameMoney(gamer.getGameMoney() - EACH_ADD);
							setTotalLabel();
						} else if(gamer.getGameMoney() < EACH_ADD) {
							// Too little money to stake opens the dialog, which is only added to
							// the stage here.
							dialog.show();
							stage.addActor(dialog);
						}else{
							LLK.envBridge.showToast("单个下注不能超过900");
						}
						// Stop at the matched button.
						break;
					}
				}
			}
		}
	};

	public FruitScreen(Screen screen) {
		this.screen = screen;
		numFont = new BitmapFont(Gdx.files.internal("fruit/numeric.fnt"), false);
		numFont.getRegion()
				.getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// style1 (orange) is used for the winnings and total labels.
		style1 = new Label.LabelStyle(numFont, new Color(1f, 0.4f, 0f, 1f));
	}

	private BitmapFont numFont;
	private Screen screen;
	private Label.LabelStyle style1;

	@Override
	public void render(float delta) {
		super.render(delta);
		// While flashing, on about one frame in three the two images swap, and on the other frames
		// both are hidden, so the flash flickers irregularly.
		if (showFlash && random.nextInt(3) == 0) {
			if (flashImage[0].isVisible()) {
				flashImage[0].setVisible(false);
				flashImage[1].setVisible(true);
			} else {
				flashImage[0].setVisible(true);
				flashImage[1].setVisible(false);
			}
		} else {
			flashImage[0].setVisible(false);
			flashImage[1].setVisible(false);
		}
	}

	@Override
	public void show() {
		Image bg = new Image(getTexture("bg1"));
		stage.addActor(bg);
		backBtn = makeButton("back1", "back2");
		backBtn.addListener(buttonListener);
		backBtn.setPosition(542, 290);
		stage.addActor(backBtn);
		getBtn = makeButton("get1", "get2");
		getBtn.addListener(buttonListener);
		getBtn.setPosition(700, 290);
		stage.addActor(getBtn);
		startBtn = makeButton("start1", "start2");
		startBtn.addListener(buttonListener);
		startBtn.setPosition(597, 229);
		stage.addActor(startBtn);
		bigBtn = makeButton("big1", "big2");
		bigBtn.addListener(buttonListener);
		bigBtn.setPosition(546, 172);
		stage.addActor(bigBtn);
		smallBtn = makeButton("small1", "small2");
		smallBtn.addListener(buttonListener);
		smallBtn.setPosition(666, 172);
		stage.addActor(smallBtn);
		currentLabel = new Label("0", style1);
		currentLabel.setPosition(625, 358);
		stage.addActor(currentLabel);
		// First call creates and places totalLabel; later calls only update its text.
		setTotalLabel();
		Table buttonTable = new Table();
		buttonTable.left().bottom();
		Table labelTable = new Table();
		labelTable.debug();
		labelTable.left().bottom();
		Label.LabelStyle style2 = new Label.LabelStyle(numFont, Color.YELLOW);
		// Buttons use atlas regions named 1 to 8 for the up state and the same number plus a
		// suffix for the pressed state.
		for (int i = 1; i < 9; i++) {
			betButton[i - 1] = makeButton(String.valueOf(i), i + "anxia");
			betButton[i - 1].addListener(buttonListener);
			buttonTable.add(betButton[i - 1]).padRight(6);
			betLabel[i - 1] = new Label("000", style2);
			betLabel[i - 1].setAlignment(Align.center);
			betLabel[i - 1].setFontScale(0.7f);
			labelTable.add(betLabel[i - 1]).padRight(19.5f);
		}
		buttonTable.setPosition(62, 22);
		stage.addActor(buttonTable);
		labelTable.setPosition(72, 101);
		stage.addActor(labelTable);
		bigSmallLabel = new Label("00", style2);
		bigSmallLabel.setPosition(250, 256);
		stage.addActor(bigSmallLabel);
		hero = new Hero(this);
		stage.addActor(hero);
		// Asks the server for the notice list, which arrives later as FruitMessageList in update.
		sender.sendFruitMessage(gamer.getId());
		notice = new RollingNotice();
		notice.setBounds(578, 26, 190, 98);
		stage.addActor(notice);
		flashImage[0] = new Image(getTexture("flash1"));
		flashImage[0].setVisible(false);
		flashImage[0].setPosition(25, 149);
		stage.addActor(flashImage[0]);
		flashImage[1] = new Image(getTexture("flash2"));
		flashImage[1].setVisible(false);
		flashImage[1].setPosition(25, 149);
		stage.addActor(flashImage[1]);
		Image fish = new Image(getTexture("fish"));
		fish.setPosition(488, 95);
		stage.addActor(fish);
		dialog = new ConfirmDialog("cue/fruit.png", "cue/yao", "cue/fanhui");
		dialog.setButtonListener(buttonListener);
		setEnableBackKey(false);
		// Called last, after the stage is fully built.
		initInputMultiplexer(screen);
	}

	private void setTotalLabel() {
		if (totalLabel == null) {
			totalLabel = new Label(gamer.getGameMoney() + "", style1);
			totalLabel.setPosition(625, 409);
			stage.addActor(totalLabel);
		} else {
			totalLabel.setText(gamer.getGameMoney() + "");
		}
	}

	/**
	 * Clears the stakes as well as the labels, without refunding them.
	 */
	private void resetBetLabel() {
		for (int i = 0; i < betLabel.length; i++) {
			betLabel[i].setText("000");
			betSize[i] = 0;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof ServerAction.FruitMessageList) {
			final ServerAction.FruitMessageList list = (ServerAction.FruitMessageList) arg;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					notice.show(list.getItemsList());
				}
			});
		} else if (arg instanceof ServerAction.Fruit) {
			final ServerAction.Fruit fruit = (ServerAction.Fruit) arg;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					int award = fruit.getAwardIndex();
					winMoney = fruit.getWinMoney();
					isWin = fruit.getIsWin();
					// getIsBetSize distinguishes a big/small result from a normal spin to the
					// award index.
					if (!fruit.getIsBetSize()) {
						startHero(award);
					} else {
						playBigSmall(award, winMoney);
					}
				}
			});
		} else if (arg instanceof ServerAction.Recharge) {
			final ServerAction.Recharge recharge = (ServerAction.Recharge) arg;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					totalLabel.setText(recharge.getGamemoney()+"");
				}
			});
		}
	}

	private void startHero(int dest) {
		hero.setGameDest(dest);
		hero.startRun();
	}

	/**
	 * Settles a spin. A win shows the flash and puts winMoney into currentLabel to be collected or
	 * gambled; a loss clears the stakes. Either way input is re-enabled.
	 */
	protected void handleHeroStop() {
		System.out.println("isWin:" + isWin);
		if (isWin) {
			musicController.playFruit(2, 4);
			showFlash = true;
			currentLabel.setText(winMoney + "");
		} else {
			musicController.playFruit(1, 2);
			resetBetLabel();
		}
		isWin = false;
		play = true;
	}

	/**
	 * The ten coins are created once and reused, placed at x = 100, 132, ..., 388 and y between
	 * 352 and 361 before each falls.
	 */
	private void playMoneyAnim() {
		musicController.playMoneyDownSound();
		int x = 100;
		Random random = new Random();
		if (coins == null) {
			coins = new Coins[10];
			for (int i = 0; i < coins.length; i++) {
				coins[i] = new Coins(this);
				coins[i].setPosition(i * 32 + x, random.nextInt(10) + 352);
				coins[i].setAction();
				stage.addActor(coins[i]);
			}
		} else {
			for (int i = 0; i < coins.length; i++) {
				coins[i].setPosition(i * 32 + x, random.nextInt(10) + 352);
				coins[i].setAction();
				coins[i].setVisible(true);
			}
		}
	}

	/**
	 * Credits the uncollected winnings if there are any; otherwise it credits the sum of staged
	 * bets. For example, with no winnings and stakes of 200 and 100, it credits 300. Returns
	 * whether anything was credited.
	 */
	private boolean backMoney(boolean anim) {
		boolean returned = false;
		int money = Integer.parseInt(currentLabel.getText().toString());
		if (money == 0) {
			for (int c : betSize)
				money += c;
		}
		if (money > 0) {
			musicController.stopFruitW();
			showFlash = false;
			resetBetLabel();
			currentLabel.setText("0");
			gamer.setGameMoney(gamer.getGameMoney() + money);
			setTotalLabel();
			if (anim)
				playMoneyAnim();
			returned = true;
		}
		return returned;
	}

	/**
	 * A background thread shows 29 random values in 1..13 at 120 ms intervals, then shows dest and
	 * plays the win or loss sound. After 3 s it restores input, shows money as the new winnings
	 * and resets the display.
	 */
	private void playBigSmall(final int dest, final int money) {
		Thread thread = new Thread() {
			public void run() {
				musicController.playLoop();
				try {
					// The labels and flags belong to the render thread: they are set in
					// postRunnable.
					for (int i = 1; i < 30; i++) {
						final int r = random.nextInt(13) + 1;
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								if (r < 10) {
									bigSmallLabel.setText("0" + r);
								} else {
									bigSmallLabel.setText(String.valueOf(r));
								}
							}
						});
						Thread.sleep(120);
					}
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							// Two-digit padding, e.g. 7 shows as 07.
							if (dest < 10) {
								bigSmallLabel.setText("0" + dest);
							} else {
								bigSmallLabel.setText(String.valueOf(dest));
							}
							musicController.stopLoop();
							if (isWin) {
								showFlash = true;
								musicController.playFruit(2, 4);
							} else {
								musicController.playFruit(1, 2);
							}
						}
					});
					Thread.sleep(3000);
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							play = true;
							currentLabel.setText(money + "");
							bigSmallLabel.setText("00");
							showFlash = false;
							isWin = false;
						}
					});
				} catch (Exception e) {
				}
			};
		};

		thread.start();
	}

	private Button makeButton(String up, String down) {
		return new Button(new SpriteDrawable(
				new Sprite(getTexture(up))), new SpriteDrawable(new Sprite(
				getTexture(down))));
	}

	private TextureAtlas atlas = null;

	/**
	 * The atlas is fetched lazily from the asset manager, and each lookup sets linear filtering on
	 * the region's texture. An unknown name makes findRegion return null, so setFilter throws.
	 */
	protected TextureRegion getTexture(String name) {
		if (atlas == null)
			atlas = LLK.assetManager.get("fruit/pack", TextureAtlas.class);
		final TextureRegion region = atlas.findRegion(name);
		region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return region;
	}
}
