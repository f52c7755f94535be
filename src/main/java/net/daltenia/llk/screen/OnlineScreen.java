/*
 * Runs one player's side of an online match in a room and desk. Construction subscribes this
 * screen to the shared Receiver and Sender. show() plays a loading spin, then showView() builds
 * the player list, the prepare and change-desk buttons, the prop panel, the notice marquee and the
 * combo counter. Server messages and board events all arrive through update(), which sends each
 * one to a handler. Most handlers queue their stage changes with Gdx.app.postRunnable so they run
 * on a later render frame. A match runs in this order: prepare, StartGame builds the model and
 * board, the players' pairs are reported to the server, and GameEnd opens the results dialog.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.AudioButton;
import net.daltenia.llk.actor.CellLink;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.FloatWindow;
import net.daltenia.llk.actor.MessageDialog;
import net.daltenia.llk.actor.PlayPanel;
import net.daltenia.llk.actor.UserSayGroup;
import net.daltenia.llk.actor.UserSayInfoGroup;
import net.daltenia.llk.actor.client.CensusDialog;
import net.daltenia.llk.actor.client.ContinueClick;
import net.daltenia.llk.actor.client.LeftUserPanel;
import net.daltenia.llk.actor.client.MarqueeText;
import net.daltenia.llk.actor.client.PropPanel;
import net.daltenia.llk.actor.client.UserPanel;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.api.online.GameDesk;
import net.daltenia.llk.api.online.Notice;
import net.daltenia.llk.client.GamePropHandler;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.client.Sender;

/**
 * 联机版游戏界面
 * 
 */
public class OnlineScreen extends GameScreen implements Observer {
	/**
	 * Room of this desk; its id goes into every request sent. Id 1 turns off prop sending in
	 * startGame, and id 3 switches findOne and gameEnd to the blood and level display.
	 */
	public Common.Room gameRoom;

	/**
	 * Player list of the desk. addNewUser and removeUser change it at once, before the panel
	 * update they queue, so initLeftPanel always builds from the current list.
	 */
	public GameDesk gameDesk;

	/**
	 * Player-detail dialog; non-null only while it is shown. The back key, game start and game end
	 * each remove it and set it to null.
	 */
	private MessageDialog dialog;

	private Receiver receiver;

	public Sender sender;

	private Image lianji;

	/**
	 * Chat group opened by tapping lianji, and null while closed, so only one can be open. The
	 * back key, game start and game end close it.
	 */
	public UserSayInfoGroup usig;

	private Image loadingImg;

	public LeftUserPanel leftPanel;

	private PlayPanel playPanel;

	private AudioButton prepareBtn;

	private Image waitingImage;

	private AudioButton changeDeskBtn;

	/**
	 * Screen that exitRoom switches back to; it is also the screen handed to the back-key handler.
	 */
	private RoomListScreen roomList;

	private PropPanel propPanel;

	/**
	 * Created by the first StartGame and reused by every later game, so this screen observes it
	 * only once.
	 */
	private GameModel gameModel;

	private GamePropHandler gameProp;

	private ConfirmDialog confirmDialog;

	private ConfirmDialog confirmDialog2;

	private MenuScreen menu;

	private MarqueeText marqueeText;

	/**
	 * Observers are registered on the shared Receiver and Sender before show() has built any
	 * actors, so handlers must allow for panels that do not exist yet.
	 */
	public OnlineScreen(RoomListScreen roomList, final Common.Room gameRoom,
			GameDesk gameDesk) {
		super();
		this.roomList = roomList;
		this.gameDesk = gameDesk;
		this.gameRoom = gameRoom;
		receiver = Receiver.getReceiver();
		receiver.addObserver(this);
		sender = Sender.getSender();
		sender.addObserver(this);
		gameProp = new GamePropHandler(this);
	}

	@Override
	public void show() {
		// Virtual 800x480 area stretched to the window; every hard-coded position in this screen
		// uses these units.
		stage = new Stage(new StretchViewport(800, 480));
		// 增加背景
		Texture t = LLK.assetManager.get("data/play/online/bg.png",
				Texture.class);
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image image = new Image(t);
		stage.addActor(image);

		loadingImg = new Image(LLK.getTexture("data/loading.png"));
		loadingImg.setPosition((800 - loadingImg.getWidth()) / 2,
				(480 - loadingImg.getHeight()) / 2);
		loadingImg.setOrigin(loadingImg.getWidth() / 2,
				loadingImg.getHeight() / 2);
		// One full turn takes 0.5 s. The spinner is then removed and the view built on a later
		// frame through postRunnable, outside the stage's action step.
		loadingImg.addAction(Actions.sequence(Actions.rotateBy(-360f, .5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								loadingImg.remove();
								showView();
							}
						});
					}
				})));
		stage.addActor(loadingImg);
	}

	protected void showView() {
		// The left panel must exist first, because showPrepare positions its buttons from the
		// panel's width.
		initLeftPanel();
		showPrepare();
		initNotice();
		// 初始化连击面板
		clickPane = new ContinueClick();
		clickPane.setPosition(460, 432);
		clickPane.addListener(buttonListener);
		stage.addActor(clickPane);
		lianji = new Image(LLK.getTexture("data/play/online/lianji.png"));
		// Places the image 3 units right of the combo counter, on the same baseline.
		lianji.setPosition(clickPane.getX() + clickPane.getWidth() + 3,
				clickPane.getY());
		lianji.addListener(buttonListener);
		lianji.setOrigin(lianji.getWidth() / 2, lianji.getHeight() / 2);
		lianji.addAction(getAnimRotateTo());
		stage.addActor(lianji);
		// 返回键有效
		setEnableBackKey(true);
		// 退出房间对话框
		confirmDialog = new ConfirmDialog();
		confirmDialog.setMessage("确定要退出房间吗？");
		confirmDialog.setButtonListener(buttonListener);
		// 初始化引导界面
		if (Settings.getIsFirstOnline()) {
			Texture guideTexture = LLK.assetManager.get("data/guide.jpg", Texture.class);
			guideTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			guideImage = new Image(guideTexture);
			guideImage.addListener(buttonListener);
			stage.addActor(guideImage);
		}
		// 金币不足对话框
		confirmDialog2 = new ConfirmDialog();
		confirmDialog2
				.setMessage("亲,金币不足哦!5.0元收获12000金币，赢取每日22点整惊艳大礼包，随机派送机会，您还在等什么？");
		confirmDialog2.setButtonListener(buttonListener);
		// The input handler is installed last, because its key handler calls
		// confirmDialog.isVisible() and needs the dialog to exist.
		initInputMultiplexer(roomList);
	}

	/**
	 * Builds a wobble that turns to +6, -6, +6, -6 and then 0 degrees at 0.1 s per step, then
	 * pauses 2 s. One cycle takes 2.5 s and repeats forever. Each call returns new action objects,
	 * so the result is attached to a single actor.
	 */
	public RepeatAction getAnimRotateTo() {
		// 创建摇摆的action
		int rotate = 6;
		float rotateDuration = .1f;
		RotateToAction rotateToAction1 = Actions.rotateTo(rotate,
				rotateDuration);
		RotateToAction rotateToAction2 = Actions.rotateTo(-rotate,
				rotateDuration);
		RotateToAction rotateToAction3 = Actions.rotateTo(rotate,
				rotateDuration);
		RotateToAction rotateToAction4 = Actions.rotateTo(-rotate,
				rotateDuration);
		RotateToAction rotateToAction5 = Actions.rotateTo(0, rotateDuration);
		DelayAction delayAction = Actions.delay(2f);
		SequenceAction sequenceAction = Actions.sequence(rotateToAction1,
				rotateToAction2, rotateToAction3, rotateToAction4,
				rotateToAction5, delayAction);
		RepeatAction repeatAction = Actions.repeat(RepeatAction.FOREVER,
				sequenceAction);
		return repeatAction;
	}

	/**
	 * 在房间内头像和等级
	 */
	private void initLeftPanel() {
		// Removes and disposes any earlier panel, so calling this again does not leave a second
		// panel on the stage.
		if (leftPanel != null) {
			leftPanel.remove();
			leftPanel.dispose();
		}
		leftPanel = new LeftUserPanel(this);
		leftPanel.setPosition(10, 0);
		// 把自己排在第一位
		for (Common.Player p : sortPlayer(gameDesk.getPlayerList())) {
			leftPanel.addUser(p);
		}
		stage.addActor(leftPanel);
	}

	/**
	 * Puts the entry whose id matches the local player at index 0 and appends the others in their
	 * order. For example, [A, me, B] becomes [me, A, B].
	 */
	private ArrayList<Common.Player> sortPlayer(List<Common.Player> list) {
		ArrayList<Common.Player> ret = new ArrayList<Common.Player>();
		for (Common.Player p : list) {
			if (p.getId() == gamer.getId()) {
				ret.add(0, p);
				continue;
			}
			ret.add(p);
		}
		return ret;
	}

	@Override
	protected void initInputMultiplexer(final Screen screen) {
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// Catching the back key stops the system from handling it, so only the handler below
		// decides what it does.
		Gdx.input.setCatchBackKey(true);
		inputMultiplexer.addProcessor(new InputAdapter() {
			public boolean keyDown(int keycode) {
				System.out.println("code:  " + keycode);
				boolean handled = false;
				// Works only while back is enabled, which setPlaying turns off during a game.
				// DPAD_DOWN does the same job as BACK.
				if (screen != null && isEnableBackKey()
						&& (keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_DOWN)) {
					// Each press closes one layer, in this order: the detail dialog, then the chat
					// group, then the exit confirmation. When none is open, the press shows the
					// confirmation.
					if (dialog != null) {
						dialog.remove();
						dialog = null;
					} else if (usig != null) {
						usig.remove();
						usig = null;
					} else if (confirmDialog.isVisible()) { // 如果对话框已经显示就隐藏
						confirmDialog.hide();
					} else { // 显示对话框
						if (confirmDialog != null) {
							confirmDialog.remove();
						}
						// Adding it again makes it the stage's last child, so it draws above
						// everything else.
						stage.addActor(confirmDialog);
						confirmDialog.show();
					}
					// Returning true keeps the key from reaching the stage.
					handled = true;
				}
				return handled;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				// moveFlag records whether the press landed on the floating window; drag and
				// release move that window only while it is set.
				moveFlag = FloatWindow.getFloat().floatDown(screenX, screenY,
						stage);
				// The super call returns false, so the stage below still receives every touch.
				return super.touchDown(screenX, screenY, pointer, button);
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if (moveFlag) {
					FloatWindow.getFloat().floatDragged(screenX, screenY, stage);
				}
				return super.touchDragged(screenX, screenY, pointer);
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {
				if (moveFlag) {
					FloatWindow.getFloat().floatUp(screenX, screenY, stage);
					moveFlag = false;
				}
				return super.touchUp(screenX, screenY, pointer, button);
			}
		});
		// The stage is added after the adapter, so the adapter sees each event first.
		inputMultiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMultiplexer);
	}

	/**
	 * 显示准备界面
	 */
	private void showPrepare() {
		// The buttons and prop panel are created only once; later calls only make the buttons
		// visible again.
		if (changeDeskBtn == null) {
			changeDeskBtn = makeButton("data/play/online/changedesk1.png",
					"data/play/online/changedesk2.png", false);
			// Centers both buttons in the area right of the left panel. With a 200-wide panel the
			// center is at x=500: change-desk ends 90 left of it, prepare starts at 510, and both
			// share y = 260 - height.
			changeDeskBtn.setPosition(leftPanel.getWidth()
					+ ((800 - leftPanel.getWidth()) / 2)
					- changeDeskBtn.getWidth() - 90, 240
					- changeDeskBtn.getHeight() + 20);
			changeDeskBtn.addListener(buttonListener);
			stage.addActor(changeDeskBtn);
		}
		if (prepareBtn == null) {
			prepareBtn = makeButton("data/play/online/prepare1.png",
					"data/play/online/prepare2.png", false);
			prepareBtn.setPosition(leftPanel.getWidth()
					+ ((800 - leftPanel.getWidth()) / 2) + 10, 240
					- prepareBtn.getHeight() + 20);
			prepareBtn.addListener(buttonListener);
			stage.addActor(prepareBtn);
		}
		if (propPanel == null) {
			propPanel = new PropPanel(this);
			propPanel.setPosition(710, 0);
			stage.addActor(propPanel);
		}
		changeDeskBtn.setVisible(true);
		prepareBtn.setVisible(true);
	}

	private void hidePrepare() {
		if (changeDeskBtn != null) {
			changeDeskBtn.setVisible(false);
		}
		if (prepareBtn != null) {
			prepareBtn.setVisible(false);
		}
	}

	private void showWaiting() {
		// The image is built once and centered in the area right of the left panel; each call adds
		// it back to the stage.
		if (waitingImage == null) {
			Texture t = LLK.assetManager.get("data/play/waiting.png",
					Texture.class);
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			waitingImage = new Image(t);
			waitingImage.setPosition(leftPanel.getWidth()
					+ ((800 - leftPanel.getWidth() - waitingImage
							.getWidth()) / 2), 240 - waitingImage.getHeight()
					+ 20);
		}
		stage.addActor(waitingImage);
	}

	private void hideWaiting() {
		if (waitingImage != null) {
			waitingImage.remove();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Also frees the marquee built by initNotice.
		marqueeText.dispose();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable o, Object obj) {
		// Board events arrive here: an ArrayList is the path of a matched pair, and a String is a
		// redraw command. Objects sent from the Sender match neither branch and are ignored.
		if (o instanceof GameModel) {
			if (obj instanceof ArrayList<?>) {
				showLine((ArrayList<Vector2>) obj);
				// The combo count goes up before sending, so the highest combo sent already
				// includes this match.
				clickPane.addClick();
				sender.sendFindOne(gameRoom.getId(), gameDesk.getId(),
						gamer.getId(), clickPane.getMaxClick());
			} else if (obj instanceof String) {
				if (obj.equals("resizeLast")) {
					playPanel.resizeLast();
				} else if (obj.equals("refresh")) {
					playPanel.refresh();
				}
			}
		} else if (o instanceof Receiver) {
			if (obj instanceof ServerAction.DeskAddPlayer) {
				ServerAction.DeskAddPlayer dap = (ServerAction.DeskAddPlayer) obj;
				addNewUser(dap.getPlayer());
			} else if (obj instanceof ServerAction.DeskRemovePlayer) {
				ServerAction.DeskRemovePlayer drp = (ServerAction.DeskRemovePlayer) obj;
				removeUser(drp.getPlayerId());
			} else if (obj instanceof ServerAction.Prepare) {
				ServerAction.Prepare prepare = (ServerAction.Prepare) obj;
				int pid = prepare.getPlayerId();
				// Only the local player's result is checked for success. A failure toggles the
				// coin-shortage dialog, and other players are always marked as ready.
				if (pid == gamer.getId()) {
					if (prepare.getIsOk()) {
						prepare(prepare.getPlayerId());
					} else {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								// If a second failure arrives while the dialog is open, it hides
								// the dialog instead.
								if (confirmDialog2.isVisible()) { // 如果对话框已经显示就隐藏
									confirmDialog2.hide();
								} else { // 显示对话框
									if (confirmDialog2 != null) {
										confirmDialog2.remove();
									}
									stage.addActor(confirmDialog2);
									confirmDialog2.show();
								}
							}
						});
					}
				} else {
					prepare(prepare.getPlayerId());
				}
			} else if (obj instanceof ServerAction.StartGame) {
				ServerAction.StartGame msg = (ServerAction.StartGame) obj;
				startGame(msg);
			} else if (obj instanceof ServerAction.FindOne) {
				ServerAction.FindOne fo = (ServerAction.FindOne) obj;
				findOne(fo.getPlayerId(), fo.getLeaveCard(), fo.getBlood(),
						fo.getOtherId());
			} else if (obj instanceof ServerAction.Prop) {
				ServerAction.Prop prop = (ServerAction.Prop) obj;
				handleUseProp(prop);
			} else if (obj instanceof ServerAction.GameEnd) {
				gameEnd((ServerAction.GameEnd) obj);
			} else if (obj instanceof ServerAction.ExitRoom) {
				System.out.println("服务器通知退出房间！！");
				exitRoom();
			} else if (obj instanceof ServerAction.GetPlayerDetail) {
				ServerAction.GetPlayerDetail detail = (ServerAction.GetPlayerDetail) obj;
				showUserDetail(detail);
			} else if (obj instanceof ServerAction.Chat) {
				ServerAction.Chat chat = (ServerAction.Chat) obj;
				showUserSay(chat);
			}
		}
	}

	private void showUserSay(final ServerAction.Chat chat) {
		// Type 1 shows a text bubble to the right of the sender's panel, 10 units below its
		// middle. Type 4 plays the face sound and shows the face through the sender's panel. Other
		// types do nothing.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (chat.getType() == 1) {
					UserPanel up = leftPanel.userList.get(chat.getSendId());
					UserSayGroup usg = new UserSayGroup();
					usg.initViewSay(OnlineScreen.this, up.getX()
							+ up.getWidth(), up.getY() + up.getHeight() / 2
							- 10, chat.getContent());
					stage.addActor(usg);
				} else if (chat.getType() == 4) {
					MusicController.getController().playFace(chat.getContent());
					UserPanel up = leftPanel.userList.get(chat.getSendId());
					UserSayGroup usg = new UserSayGroup();
					usg.initViewFace(OnlineScreen.this, up, chat.getContent());
				}  
			}
		});
	}

	private void showUserDetail(ServerAction.GetPlayerDetail detail) {
		// Builds a multi-line summary from the detail and shows it as the current dialog; the back
		// key then closes it.
		final Common.PlayerDetail pd = detail.getDetail();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
			    String s = pd.getSex() == 1 ? "男" : "女";
				String msg = "昵称："+ pd.getNickName()+"  性别: "+s+"\n等级："+pd.getGradeName()+"  金币："+pd.getGameMoney()+
						"\n胜利："+pd.getWinCount()+"  失败："+pd.getLoseCount()+"  胜率："+pd.getWinRate()+
						"\n交友宣言："+pd.getSign()+"\n上次登录时间："+pd.getLoginDate();
				dialog = new MessageDialog();
				dialog.setColor(Color.WHITE);
				dialog.setMessage(msg);
				stage.addActor(dialog);
			}
		});
	}
	/**
	 * 重新开始游戏
	 */
	public void resetGame() {
		// Hides the board and brings back the prepare controls for the next round; reset() later
		// shows the board again.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				playPanel.setVisible(false);
				showPrepare();
				leftPanel.resetUser();
			}
		});
	}

	/**
	 * 退出房间
	 */
	private void exitRoom() {
		// Switches screens and detaches this screen's observers on a later frame. The OK-button
		// path therefore sends its exit request before the switch happens.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				LLK.game.setScreen(roomList);
				removeObserver();
				flushFloat(roomList);
			}
		});
	}

	public void reset() {
		// Does nothing before the first game, since the board only exists after startGame.
		if (playPanel != null) {
			gameModel.start();
			playPanel.refresh();
			playPanel.setVisible(true);
		}
	}

	private void addNewUser(final Common.Player player) {
		// The desk list changes on the calling thread, while the panel change waits for a frame.
		gameDesk.addPlayer(player);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Until showView builds the panel from gameDesk, there is no panel to change.
				if (leftPanel != null) {
					leftPanel.addUser(player);
				}
			}
		});
	}

	private void removeUser(final int playerId) {
		gameDesk.removePlayer(playerId);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				leftPanel.removeUser(playerId);
			}
		});
	}

	private void prepare(final int playerId) {
		// When the local player is ready, the prepare buttons give way to the waiting image; other
		// players only change state on the panel.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				leftPanel.prepare(playerId);
				if (playerId == gamer.getId()) {
					hidePrepare();
					showWaiting();
				}
			}
		});
	}

	private void startGame(ServerAction.StartGame msg) {
		// Clears every open overlay (results, exit confirmation, detail and chat) before the board
		// appears.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (CensusDialog.dialog != null) {
					CensusDialog.dialog.remove();
				}
				if (confirmDialog != null) {
					confirmDialog.setVisible(false);
				}
				if(dialog != null){
					dialog.remove();
					dialog = null;
				}
				if(usig != null){
					usig.remove();
					usig = null;
				}
			}
		});
		// Playing turns off the back key. The combo bar and its highest value start from zero each
		// game.
		setPlaying(true);
		propPanel.sendEnable(gameRoom.getId() != 1);
		clickPane.resetBar();
		clickPane.setMaxClick(0);
		int level = msg.getLevel();
		gamer.setTotalCard(msg.getTotalCard());
		// A negative level from the server falls back to defaultLevel.
		if (level < 0) {
			level = defaultLevel;
		}
		// The model is built only for the first game; every game sets the level the server sent.
		if (gameModel == null) {
			gameModel = new GameModel(6, 9, 21);
			gameModel.addObserver(this);
		}
		// 设置难度
		gameModel.setLevel(level);
		// The model is started here, before the later frame that builds the PlayPanel from it.
		gameModel.start();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				hideWaiting();
				leftPanel.startGame();
				playPanel = new PlayPanel(gameModel, "images/cells1.png");
				stage.addActor(playPanel);
				// Centers the board in 800x480, shifted 2 units right and 10 down.
				playPanel.setPosition(
						(800 - playPanel.getWidth()) / 2 + 2,
						(480 - playPanel.getHeight()) / 2 - 10);
			}
		});
	}

	private void findOne(final int playerId, final int leave, final int blood,
			final int otherId) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				System.out.println("playerId:" + playerId + "  ,leave: "+leave);
			    // Room 3 also sends blood and the other player's id to the panel; other rooms show
			    // only the remaining count.
			    if(gameRoom.getId() == 3){
			    	leftPanel.setLeaveCard3(playerId, leave,blood, otherId);
			    }else {
			    	leftPanel.setLeaveCard(playerId, leave);
				}
			}
		});
	}

	private void gameEnd(final ServerAction.GameEnd ge) {
		// Turns the back key back on at once, before the queued cleanup runs.
		setPlaying(false);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if(dialog != null){
					dialog.remove();
					dialog = null;
				}
				if(usig != null){
					usig.remove();
					usig = null;
				}
				gameProp.hideProp();
				List<Common.Result> rows = ge.getResultListList();
				// In room 3 each result's blood and level are copied onto that player's panel;
				// results with no panel are skipped.
				if(gameRoom.getId() == 3){
					for(Common.Result r:rows){
					UserPanel u=	leftPanel.userList.get(r.getPlayerId());
					if(r != null && u != null){
						u.life = r.getBlood();
						u.upLv(r.getLevel());
						}
					}
				}
				// The results dialog gets every row, whatever the room.
				CensusDialog cd = new CensusDialog(OnlineScreen.this, rows);
				stage.addActor(cd);
			}
		});
	}

	public void useProp(int propType) {
		gameProp.useProp(propType);
	}

	/**
	 * For the local player, the match value from the message is stored before the prop handler
	 * runs.
	 */
	private void handleUseProp(ServerAction.Prop prop) {
		if (gamer.getId() == prop.getPlayerId()) {
			gamer.setMatch(prop.getMatch());
		}
		gameProp.handleUseProp(prop);
	}

	private void showLine(ArrayList<Vector2> points) {
		// Plays the link sound, draws the path over the whole stage, and lets the board remove the
		// matched cells.
		MusicController.getController().playLink();
		CellLink link = new CellLink(playPanel, gameModel, points);
		link.setPosition(0, 0);
		stage.addActor(link);
		playPanel.showDelete(points);
	}

	/**
	 * 初始化公告
	 */
	private void initNotice() {
		// The notice image sits at (130, 424). Its text area is 14 units lower and 47 narrower,
		// and the scrolling text starts 37 units into that area.
		int y = 424;
		// 增加公告
		Texture t = LLK.assetManager
				.get("data/play/notice.png", Texture.class);
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image image = new Image(t);
		image.setPosition(130, y);
		stage.addActor(image);
		Group group = new Group();
		group.setBounds(image.getX(), image.getY() - 14,
				image.getWidth() - 47, image.getHeight());
		marqueeText = new MarqueeText();
		marqueeText.setTextSize(13);
		marqueeText
				.setBounds(37, 0, group.getWidth(), group.getHeight());
		marqueeText.setMessage(Notice.getNotice().getMarqueeMessage());
		group.addActor(marqueeText);
		stage.addActor(group);
	}

	public Stage getStage() {
		return stage;
	}

	public Vector2 getPlayPanelPosition() {
		// Centers between the two panels: with widths 200 and 90, x = (800 - 290) / 2 = 255. The y
		// is fixed at 190.
		Vector2 v = new Vector2();
		v.x = (800 - leftPanel.getWidth() - propPanel.getWidth()) / 2;
		v.y = 190;
		return v;
	}

	public LeftUserPanel getUserPanel() {
		return leftPanel;
	}

	public PropPanel getPropPanel() {
		return propPanel;
	}

	public GameModel getGameModel() {
		return gameModel;
	}

	public PlayPanel getPlayPanel() {
		return playPanel;
	}

	/** 获取 */
	public boolean isPlaying() {
		return isPlaying;
	}

	/** 设置 */
	public void setPlaying(boolean isPlaying) {
		// Turns the back key off during play and on again after.
		this.isPlaying = isPlaying;
		setEnableBackKey(!isPlaying);
	}

	/** 获取 */
	public ContinueClick getClickPane() {
		return clickPane;
	}

	@SuppressWarnings("unused")
	private List<Common.Result> getDebugData() {
		ArrayList<Common.Result> list = new ArrayList<Common.Result>();

		for (int i = 0; i < 4; i++) {
			Common.Result.Builder builder = Common.Result.newBuilder();
			builder.setContinueClick(100);
			builder.setDiamond(10);
			builder.setGameMoney(5000);
			builder.setIsWin(false);
			builder.setPlayerId(1);
			builder.setPlayerName("hello" + i);
			builder.setSecond(100);
			list.add(builder.build());
		}

		return list;
	}
	/**
	 * Shared by every clickable actor here; the branch is picked by the actor the listener sits
	 * on.
	 */
	private ClickListener buttonListener = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			if (actor.equals(changeDeskBtn)) {
				sender.sendChangeDesk(gameRoom.getId(), gameDesk.getId(),
						gamer.getId());
			} else if (actor.equals(prepareBtn)) {
				sender.sendPrepare(gameRoom.getId(), gameDesk.getId(),
						gamer.getId());
			} else if (actor.equals(confirmDialog.getOkButton())) {
				// The local exit is queued first, and the server request is sent on the same call.
				exitRoom();
				sender.sendExitRoom(gameRoom.getId(), gameDesk.getId());
			} else if (actor.equals(confirmDialog.getCancelButton())) {
				confirmDialog.hide();
			} else if (actor.equals(confirmDialog2.getOkButton())) {
				LLK.envBridge.changeScreen(17,
						Settings.getPayCode(5));
				confirmDialog2.hide();
			} else if (actor.equals(confirmDialog2.getCancelButton())) {
				confirmDialog2.hide();
			} else if (guideImage != null && actor.equals(guideImage)) {
				guideImage.remove();
				Settings.saveIsFirstOnline(false);
			} else if (actor.isDescendantOf(lianji) && usig == null) {
				usig = new UserSayInfoGroup(OnlineScreen.this);
				stage.addActor(usig);
			}
		}
	};
	private boolean isPlaying = false;
	private ContinueClick clickPane;
	private Image guideImage;
	private int minLevel = 2;
	private int maxLevel = 10;
	/**
	 * Level used when StartGame sends a negative one.
	 */
	private int defaultLevel = 9;
	
}
