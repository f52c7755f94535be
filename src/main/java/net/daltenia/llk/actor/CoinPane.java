/*
 * Runs the slot-machine panel: it shows the player's coin total and current bet, lets four buttons
 * raise, lower, max out or place the bet, and spins three reels. One shared click listener serves
 * every button, including the two confirm dialogs' buttons, and ignores bet changes while any reel
 * still turns. Placing a bet sends a request and deducts the stake locally. startRun spins the
 * reels to given positions, and startTimer polls until they stop, then applies the win or loss on
 * the render thread and stores the new total in coinSum and the gamer.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.client.Sender;
import net.daltenia.llk.graphics.JLabel;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.ActionFactory;
import net.daltenia.llk.tools.ActorFactory;
import net.daltenia.llk.tools.Tools;

public class CoinPane extends Group implements Disposable {

	/**
	 * Bet step and also the minimum bet: add and reduce move the bet by this amount, and a bet
	 * below it cannot start a spin.
	 */
	private static final int coin = 1000;

	public static final int initcoin = 1000;

	private JLabel coinLabel;//金币总数

	private BetCoinLabel betLabel;//赌了多少小钱钱

	private Image multi;//乘号

	private JLabel lose;//惨输提示语

	private CoinActor bigCoin;//winning reword

	private CoinActor win;//particle from bIgCoin to coinLabel;

	private CoinActor minus;//扣除的金币，从coinLabel飞出窗外

	private Button addBtn;

	private Button reduceBtn;//减少下注

	private Button maxBtn;//最大下注

	private Button startBtn;//开始

	private ConfirmDialog dialog;

	private ConfirmDialog limit;

	private float margin = 5;

	private Gamer gamer;

	/**
	 * Local total, lowered when a spin is placed and replaced by the result total; setCoins can
	 * make coinLabel show a different number.
	 */
	private int coinSum;

	/**
	 * Only what dispose() releases; the buttons, dialogs and labels are not in it.
	 */
	private ArrayList<Disposable> cache = new ArrayList<Disposable>();//需要释放的资源

	private ArrayList<TextureRegion> tGroup;

	private TigerPane tp1;

	private TigerPane tp2;

	private TigerPane tp3;

	private float tigerHeight;

	private Timer timer;//停止转滚的计时器

	private Sender sender;

	private boolean addClickable = true;

	private boolean reduceClickable = true;

	private boolean maxClickable = true;

	public CoinPane(Gamer gamer, ArrayList<TextureRegion> tGroup,
			Sender sender) {
		coinSum = gamer.getGameMoney();
		this.tGroup = tGroup;
		this.gamer = gamer;
		this.sender = sender;
		// One reel is a third of the first texture's height, divided as ints before the float
		// conversion, so a height of 400 gives 133.
		tigerHeight = tGroup.get(0).getTexture().getHeight() / 3;
		initPane();
	}

	/**
	 * Shared by the four bet buttons and by the OK and Cancel buttons of both dialogs; the branch
	 * is chosen by the actor the listener is attached to.
	 */
	private ClickListener listener = new ClickListener() {

		public void clicked(InputEvent event, float x, float y) {
			MusicController.getController().playSelect();
			Actor act = event.getListenerActor();
			// The three flags always end up equal: each is false while any reel scrolls, so add,
			// reduce and max do nothing during a spin.
			if (tp1.isScroll() || tp2.isScroll() || tp3.isScroll())
				addClickable = false;
			else
				addClickable = true;
			if (tp1.isScroll() || tp2.isScroll() || tp3.isScroll())
				reduceClickable = false;
			else
				reduceClickable = true;
			if (tp1.isScroll() || tp2.isScroll() || tp3.isScroll())
				maxClickable = false;
			else
				maxClickable = true;
			if (addBtn.equals(act) && addClickable) {
				// With coinSum 2500, a bet of 1000 becomes 2000, but the next click would need
				// 3000 and opens the top-up dialog instead.
				if ("0".equals(coinLabel.getText())
						|| betLabel.getCoins() + coin > coinSum) {
					addActor(dialog);
					dialog.show();
				} else {
					if (coinSum >= coin) {
						if (betLabel.getCoins() < coin)
							betLabel.setCoins(coin);
						else
							betLabel.addCoins(coin);
					} else {
						addActor(dialog);
						dialog.show();
					}
				}
			} else if (reduceBtn.equals(act) && reduceClickable) {
				// Comparing the strings equals comparing the ints: a bet at the minimum or at 0
				// cannot be lowered, so the limit dialog states the floor.
				if (String.valueOf(coin).equals(String.valueOf(betLabel.getCoins()))
						|| "0".equals(String.valueOf(betLabel.getCoins()))) {
					limit.setMessage("亲，金币不低于" + coin + "才行哦~");
					addActor(limit);
					limit.show();
				} else {
					// A bet off the step, such as 1500 after max, drops to the floor of 1000
					// rather than to 500.
					if (betLabel.getCoins() - coin < coin)
						betLabel.setCoins(coin);
					else
						betLabel.reduceCoins(coin);
				}
			} else if (startBtn.equals(act) && !(tp1.isScroll() || tp2.isScroll() || tp3.isScroll())) {
				if (betLabel.getCoins() < coin) {
					addActor(dialog);
					dialog.show();
				} else {
					// Only the request goes out here; the reels move when startRun is called.
					sender.sendYaoYaoMessage(gamer.getId(),
							betLabel.getCoins());
					// The stake leaves the local total and the label at once, before any result
					// arrives.
					coinSum = coinSum - betLabel.getCoins();
					minus.resetCoin();
					minus.setCoin(betLabel.getCoins());
					minus.addIcon();
					minus.initData();
					addActor(minus);
					// The deducted coins start at the total label and fly to 480 minus their
					// height, the top of the 480-high layout, while the label pulses.
					minus.setPosition(coinLabel.getX(), coinLabel.getY());
					MusicController.getController().coinOpen();
					coinLabel.setText(String.valueOf(coinSum));
					coinLabel.addAction(ActionFactory.instance().scales(1.3f,
							1.3f, null));
					minus.addAction(ActionFactory.instance().minusAction(
							new Runnable() {
								public void run() {
									MusicController.getController().coinClose();
								}
							},
							0.1f, 1.5f));
					minus.addAction(Actions.moveTo(coinLabel.getX(),
							480 - minus.getHeight(), 0.8f));
				}

			} else if (maxBtn.equals(act) && maxClickable) {
				if (coinSum < coin) {
					addActor(dialog);
					dialog.show();
				} else {
					// Max bets the number shown on the label, not coinSum; the two differ after
					// setCoins has changed only the label.
					betLabel.setCoins(Tools.getInt(coinLabel.getLabel()));
				}
			} else if (act.equals(dialog.getOkButton())) {
				LLK.envBridge.changeScreen(17, Settings.getPayCode(10));
				dialog.hide();
			} else if (act.equals(dialog.getCancelButton())) {
				dialog.hide();
			} else if (act.equals(limit.getOkButton())) {
				limit.hide();
			} else if (act.equals(limit.getCancelButton())) {
				limit.hide();
			}
			// Passing on to ClickListener keeps its pressed and over state in step.
			super.clicked(event, x, y);
		}

	};

	// 初始化界面
	public void initPane() {
		// dialog is the top-up prompt with its own images; limit is the plain dialog used for the
		// minimum-bet message.
		dialog = new ConfirmDialog("cue/yaoyaole.png",
				"cue/yaoyiyao", "cue/buyao");
		dialog.setButtonListener(listener);
		limit = new ConfirmDialog();
		limit.setButtonListener(listener);
		addBtn = ActorFactory.instance().getButton(
				"tiger/slot_bt_add.png",
				"tiger/slot_bt_add_a.png");
		reduceBtn = ActorFactory.instance().getButton(
				"tiger/slot_bt_reduce.png",
				"tiger/slot_bt_reduce_a.png");
		startBtn = ActorFactory.instance().getButton(
				"tiger/slot_bt_start.png",
				"tiger/slot_bt_start_a.png");
		maxBtn = ActorFactory.instance().getButton(
				"tiger/slot_bt_max.png",
				"tiger/slot_bt_max_a.png");
		startBtn.addListener(listener);
		addBtn.addListener(listener);
		reduceBtn.addListener(listener);
		maxBtn.addListener(listener);
		addActor(startBtn);
		addActor(addBtn);
		addActor(reduceBtn);
		addActor(maxBtn);
		maxBtn.setPosition(64f, margin);
		reduceBtn.setPosition(189f, margin);
		addBtn.setPosition(512f, margin);
		startBtn.setPosition(638f, margin + 2);
		coinLabel = new JLabel(new Label(String.valueOf(coinSum),
				ActorFactory.instance().getStyle()));
		addActor(coinLabel);
		coinLabel.setPosition(362f, 438f);
		addTiger();
		Neonlamp neonlamp = new Neonlamp(140, 68);
		addActor(neonlamp);
		cache.add(neonlamp);
		Color color = new Color(255f / 255f, 144f / 255f, 0f / 255f, 1f);
		lose = new JLabel(ActorFactory.instance().getLabel(40, Tools.getStrings(), color));
		JTexture t = new JTexture("tiger/actions/wrc_num_chenghao.png");
		multi = new Image(t);
		// Positioned by its full size but drawn at half width and height, so a 100-wide image
		// spans x 350 to 400.
		multi.setBounds((800 - multi.getWidth()) / 2,
				(480 - multi.getHeight()) / 2, multi.getWidth() / 2,
				multi.getHeight() / 2);
		cache.add(t);
		// A player who cannot afford the minimum starts with a bet of 0 and sees the top-up dialog
		// at once.
		if (coinSum >= coin) {
			betLabel = new BetCoinLabel(coin);
		} else {
			addActor(dialog);
			dialog.show();
			betLabel = new BetCoinLabel(0);
		}
		betLabel.setCoinsPosition(200, margin + 10);
		addActor(betLabel);
		// bigCoin shows the win multiplier, win carries the payout to the total, and minus carries
		// the stake away.
		bigCoin = new CoinActor(80, 80);
		win = new CoinActor(22, 26);
		minus = new CoinActor(20, 20);
		cache.add(bigCoin);
		cache.add(win);
		cache.add(minus);

	}

	public void addTiger() {
		//生成老虎的组件
		tp1 = new TigerPane(tGroup);
		tp2 = new TigerPane(tGroup);
		tp3 = new TigerPane(tGroup);
		Table table = new Table();
		// The table is 500 pixels wide from x 176 and one reel tall; 100 pixels of padding
		// separate the reels.
		table.setBounds(176, 230, 500, tigerHeight);
		table.add(tp1.getActor());
		table.add(tp2.getActor()).padLeft(100);
		table.add(tp3.getActor()).padLeft(100);
		addActor(table);
	}

	/**
	 * 老虎转动, 每个转轮随机转动2到3圈
	 */
	public void startRun(List<Integer> positions, int cruise, int winCoins,
			int totalCoins, int times) {
		Random r = new Random();
		System.out.println("want to positon-1----:"
				+ String.valueOf(positions.get(0)));
		// nextInt(2) is 0 or 1, so each reel makes 2 or 3 turns on its own; the cruise argument
		// instead sets how many seconds pass before the first stop check.
		int cruise1 = r.nextInt(2)+2;
		tp1.scrollTo(positions.get(0), cruise1);
		System.out.println("want to positon-2----:"
				+ String.valueOf(positions.get(1)));
		int cruise2 = r.nextInt(2)+2;
		tp2.scrollTo(positions.get(1), cruise2);
		System.out.println("want to positon-3----:"
				+ String.valueOf(positions.get(2)));
		int cruise3 = r.nextInt(2)+2;
		tp3.scrollTo(positions.get(2), cruise3);
		startTimer(cruise, winCoins, totalCoins, times);
		MusicController.getController().playLoop();
	}

	/**
	 * @param cruise
	 *            巡航秒数 若是转动未停止 则一秒后重新计时
	 */
	public void startTimer(int cruise, final int winCoins,
			final int totalCoins, final int times) {
		// Cancelling the old timer leaves one check pending, whether it comes from a new spin or
		// from the one-second retry below.
		if (timer != null)
			timer.cancel();
		timer = new Timer();// 实例化Timer类
		// Runs on the java.util.Timer thread after cruise seconds, so 3 gives 3000 ms.
		timer.schedule(new TimerTask() {
			public void run() {
				if (!tp1.isScroll() && !tp2.isScroll() && !tp3.isScroll()) {
					MusicController.getController().stopLoop();
					// Results are applied only when all three reels report loop; if they stopped
					// without it, nothing more is scheduled.
					if (tp1.loop&&tp2.loop&&tp3.loop) {
						// The results change the scene, so they are applied on the render thread.
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								System.out.println(tp1.loop);
								if (winCoins > 0) {
									winGame(winCoins, totalCoins, times);
								} else {
									loseGame();
								}
								// A total below the bet or below the step clears the bet to 0, so
								// it must be raised again before the next start.
								if (totalCoins < betLabel.getCoins()
										|| totalCoins < coin) {
									System.out.println("you coins is not enough!!");
									betLabel.setCoins(0);
								} else {
									System.out.println("coins is enough");
								}
								// The result total replaces the local total only after the win or
								// lose animations have been started.
								gamer.setGameMoney(totalCoins);
								coinSum = totalCoins;
							}
						});
					}
				}
				else
				{
					// Still turning: check again one second later; the new call cancels this
					// timer, and the running task still finishes.
					startTimer(1, winCoins, totalCoins, times);
				}
			}
		}, cruise * 1000);
	}

	// 赢了
	public void winGame(final int winCoin, final int totalCoin, final int times) {
		// The sign and bigCoin with the multiplier appear first; after bigCoin's delay action the
		// win coin flies from (400, 20) toward (800, 480), and only then does the total label show
		// totalCoin.
		MusicController.getController().playFruitWinSound();
		addActor(multi);
		multi.addAction(ActionFactory.instance().delayTime(2.0f, 0.1f, 0.1f,
				null));
		bigCoin.setCoin(times);
		bigCoin.resetCoin();
		bigCoin.initData();
		bigCoin.addAction(ActionFactory.instance().scales(1.2f, 1.2f,
				new Runnable() {
					public void run() {
						MusicController.getController().winOpen();
					}
				}));
		bigCoin.addAction(ActionFactory.instance().delayTime(2.0f, 0.1f, 0.1f,
				new Runnable() {
					public void run() {
						win.setCoin(winCoin);
						win.resetCoin();
						win.addIcon();
						win.initData();
						win.setPosition(400f, 20f);
						win.addAction(ActionFactory.instance().moveAction(800f,
								480f, new Runnable() {
									public void run() {
										MusicController.getController().playMoneyDownSound();
										coinLabel
												.setText(String
														.valueOf(totalCoin));
										coinLabel
												.addAction(ActionFactory
														.instance().scales(
																1.6f, 1.6f,
																null));
									}
								}));
						addActor(win);
					}
				}));
		// bigCoin sits half the sign's width plus 20 pixels right of the layout centre, 24 pixels
		// below the sign's centred bottom.
		bigCoin.setPosition((800 + multi.getWidth()) / 2 + 20,
				(480 - multi.getHeight()) / 2 - 24);
		addActor(bigCoin);
	}

	// 输了
	public void loseGame() {
		// When the lose label's action ends, the top-up dialog appears if the total no longer
		// covers the bet or the step.
		MusicController.getController().playFruitLoseSound();
		lose.setText(Tools.getLoseWord());
		addActor(lose);
		lose.setBounds(275f, 108f, 250, lose.getHeight());
		lose.addAction(ActionFactory.instance().scales(1.1f, 1.1f, null));
		// The origin at the right edge makes the scaling grow toward the left.
		lose.setOriginX(lose.getWidth());
		lose.addAction(ActionFactory.instance().minusAction(new Runnable() {
			public void run() {
				if (!(coinSum >= betLabel.getCoins()) || coinSum < coin) {
					addActor(dialog);
					dialog.show();
				}
			}
		}, 1.0f, 2.0f));
	}

	/**
	 * Changes only the shown number; coinSum and the gamer's money stay as they are.
	 */
	public void setCoins(int coins) {
		System.out.println("recharge----------------:" + coins);
		coinLabel.setText(String.valueOf(coins));
	}

	public void dispose() {
		for (Disposable disp : cache)
			disp.dispose();
	}

	/**
	 * True when all three reels are at rest.
	 */
	public boolean getScrollState() {
		return !tp1.isScroll() && !tp2.isScroll() && !tp3.isScroll();
	}
	
	public boolean stopScroll()
	{
		// Records whether any reel was moving before stopping them, so the caller learns whether
		// there was anything to stop.
		boolean scrolling=tp1.isScroll() || tp2.isScroll() || tp3.isScroll();
		if(tp1.isScroll()) tp1.stopScroll();
		if(tp2.isScroll()) tp2.stopScroll();
		if(tp3.isScroll()) tp3.stopScroll();
		return scrolling;
	}
}
