/*
 * Builds the online room lobby on an 800x480 stretched stage and reacts to server messages
 * delivered through update(). A background, bottom bar, scrolling notice and top button row are
 * laid out in show(), while the room gallery appears only once a room list is known, either cached
 * from an earlier login or taken from the Login reply. Server replies and clicks share roomList
 * and roomSelectIndex: a click on a gallery item stores its index, and the later AccessRoom reply
 * reads the room at that index to open the online game screen. Changes to the scene made from
 * update() are posted with Gdx.app.postRunnable so they run on the libGDX render thread.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.LotteryDialog;
import net.daltenia.llk.actor.Shade;
import net.daltenia.llk.actor.ShareDialog;
import net.daltenia.llk.actor.client.Gallery;
import net.daltenia.llk.actor.client.GalleryItem;
import net.daltenia.llk.actor.client.MarqueeText;
import net.daltenia.llk.actor.client.RoomListBottomBar;
import net.daltenia.llk.api.online.GameDesk;
import net.daltenia.llk.api.online.Notice;
import net.daltenia.llk.client.GameClient;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.client.Sender;
import net.daltenia.llk.fruit.FruitScreen;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class RoomListScreen extends GameScreen {
	/**
	 * Static, so the list from the last successful login outlives this screen instance and lets
	 * show() build the gallery at once on later visits; it stays null until a Login reply is
	 * accepted.
	 */
	private static List<Common.Room> roomList;
	private GameClient gameClient = GameClient.getGameClient();
	private MenuScreen menu;
	private Notice notice;
	private MarqueeText marqueeNotice;
	private ShareDialog messageDialog;
	private Button btnBack, btnMusicOpen, btnMusicClose, btnNotice, btnPay,btnExitOk,btnExitSeeYou;
	private Gallery gallery;
	private Shade bgShade;
	private Group exitDialog;
	private RoomListBottomBar bottomBar;
	/**
	 * Set when a server room item is clicked and read again when the AccessRoom reply arrives, so
	 * it must not change between the request and the reply.
	 */
	private int roomSelectIndex;
	private ConfirmDialog confirmDialog;
	/**
	 * Kept so the previous online screen can drop its observer before a new one replaces it.
	 */
	private OnlineScreen onlineScreen;

	public RoomListScreen(MenuScreen menu) {
		this.menu = menu;
		notice = Notice.getNotice();
	}

	@Override
	public void show() {
		// A fresh stage on every show(), so every actor below is rebuilt each time the screen is
		// shown.
		stage = new Stage(new StretchViewport(800, 480));
		Image image = new Image(Assets.getRoomRegion("bg"));
		stage.addActor(image);

		bottomBar = new RoomListBottomBar(this);
		bottomBar.setPosition(0, 0);
		stage.addActor(bottomBar);

		initMarqueeNotice(false);

		initGallery();
		initTop();

		initInputMultiplexer(menu);

		// When not logged in, the screen connects and shows a loading overlay, which update()
		// hides on the next message from the Receiver.
		if (!gamer.isLogin()) {
			gameClient.connect();
			showLoading(false);
		}

		// Built here rather than on click so the listener can compare clicks with its buttons, and
		// so it exists before the shortfall branch shows it.
		confirmDialog = new ConfirmDialog("cue/room.png", "cue/haode", "cue/fanhui");
		confirmDialog.setButtonListener(buttonListener);
	}

	private void initTop() {
		Group group = new Group();

		btnBack = Tools.makeButton(Assets.getButtonRegion("back1"), Assets.getButtonRegion("back2"));
		btnBack.setPosition(24, 0);
		btnBack.addListener(buttonListener);
		group.addActor(btnBack);

		btnMusicClose = Tools.makeButton(Assets.getButtonRegion("music-close1"), Assets.getButtonRegion("music-close2"));
		// Both music buttons share the top-right slot, 24 px from the right edge, and only one of
		// them is visible at a time.
		btnMusicClose.setPosition(800 - btnMusicClose.getWidth() - 24, 0);
		btnMusicClose.addListener(buttonListener);
		group.addActor(btnMusicClose);

		btnMusicOpen = Tools.makeButton(Assets.getButtonRegion("music-open1"), Assets.getButtonRegion("music-open2"));
		btnMusicOpen.setPosition(800 - btnMusicOpen.getWidth() - 24, 0);
		btnMusicOpen.addListener(buttonListener);
		group.addActor(btnMusicOpen);

		btnNotice = Tools.makeButton(Assets.getRoomRegion("notice1"), Assets.getRoomRegion("notice2"));
		// Laid out right to left: notice sits 20 px left of the music slot and pay 20 px left of
		// notice.
		btnNotice.setPosition(btnMusicOpen.getX() - btnNotice.getWidth() - 20, 0);
		btnNotice.addListener(buttonListener);
		group.addActor(btnNotice);

		btnPay = Tools.makeButton(Assets.getPayRegion("paybtn1"), Assets.getPayRegion("paybtn2"));
		btnPay.setPosition(btnNotice.getX() - btnPay.getWidth() - 20, 0);
		btnPay.addListener(buttonListener);
		group.addActor(btnPay);

		// A ring the size of the pay button turns a full circle every 0.5 s, forever, over the pay
		// button.
		Image image = new Image(Assets.getPayRegion("pay-cir"));
		image.setSize(btnPay.getWidth(), btnPay.getHeight());
		image.setPosition(btnPay.getX(), btnPay.getY());
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		// Disabled so touches pass through the ring to the pay button underneath.
		image.setTouchable(Touchable.disabled);
		RotateByAction rba = Actions.rotateBy(-360, 0.5f);
		RepeatAction ra = Actions.forever(rba);
		image.addAction(ra);
		group.addActor(image);

		// 判断背景音乐
		if (gamer.isOpenMusic()) {
			// The "close" button is shown while music is playing, since pressing it turns music
			// off; the open button is the reverse.
			btnMusicClose.setVisible(true);
			btnMusicOpen.setVisible(false);
		} else {
			btnMusicClose.setVisible(false);
			btnMusicOpen.setVisible(true);
		}

		// The whole row sits in the top 60 px band of the 480 px high stage.
		group.setPosition(0, 480 - 60);
		stage.addActor(group);
	}

	private void initMarqueeNotice(boolean refresh) {
		// The first call builds the banner and text; a refresh call only resets the message, so it
		// relies on an earlier non-refresh call having created marqueeNotice.
		if (!refresh) {
			Image image = new Image(Assets.getRoomRegion("notice"));
			image.setPosition((800 - image.getWidth()) / 2, 334);
			stage.addActor(image);
			Group group = new Group();
			// The text area is inset 60 px from the banner's left edge and is 70 px narrower,
			// which leaves 10 px on the right.
			group.setBounds(image.getX() + 60, 310, image.getWidth() - 70, image.getHeight());
			marqueeNotice = new MarqueeText();
			marqueeNotice.setBounds(0, 0, group.getWidth(), group.getHeight());
			marqueeNotice.setMessage(notice.getMarqueeMessage());
			group.addActor(marqueeNotice);
			stage.addActor(group);
		} else {
			marqueeNotice.setMessage(notice.getMarqueeMessage());
		}
	}

	private void initPopNotice() {
		messageDialog = new ShareDialog();
		messageDialog.setColor(Color.WHITE);
	}

	private void initGallery() {
		// With no room list yet, nothing is built; the Login handler calls this again once rooms
		// arrive.
		if (roomList != null) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					bottomBar.setAvatar();
					bottomBar.setNickName();
					bottomBar.setDiamond();
					bottomBar.setGameMoney();
					ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
					// Server rooms come first, in list order, and three fixed items follow in the
					// order room4, room6, room5; the click handler maps positions in this order to
					// screens.
					for (Common.Room room : roomList) {
						GalleryItem item = new GalleryItem(Assets.getRoomRegion("room" + room.getId()));
						item.addListener(buttonListener);
						items.add(item);
					}
					{
						GalleryItem item = new GalleryItem(Assets.getRoomRegion("room4"));
						item.addListener(buttonListener);
						items.add(item);
					}
					{
						GalleryItem sixItem = new GalleryItem(Assets.getRoomRegion("room6"));
						sixItem.addListener(buttonListener);
						items.add(sixItem);
					}
					{
						GalleryItem fiveItem = new GalleryItem(Assets.getRoomRegion("room5"));
						fiveItem.addListener(buttonListener);
						items.add(fiveItem);
					}
					// Removes the earlier gallery's actor so a rebuild after a second login does
					// not stack two galleries on the stage.
					if (gallery != null) {
						gallery.getActor().remove();
					}
					gallery = new Gallery(items);

					// Placed 70 px above the bottom bar with a fixed 300 px height across the full
					// 800 px width.
					gallery.setBounds(0, bottomBar.getHeight() + 70, 800, 300);
					stage.addActor(gallery.getActor());
				}
			});
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof Receiver) {
			// Any message from the Receiver hides the loading overlay, not only the Login reply.
			hideLoading();
			if (arg instanceof ServerAction.Login) {
				final ServerAction.Login login = (ServerAction.Login) arg;
				Settings.isOpenExitDialog = login.getOpenExitDlg();
				// Rooms, notices and the lottery are applied only for a passing check on a fresh
				// connection, not on a reconnect.
				if (login.getCheckResult() && !sender.isReconnect()) {
					roomList = login.getRoomListList();
					getNotice();
					initGallery();
					if (login.getOpenLottery()) {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								stage.addActor(new LotteryDialog(login.getLotteryCount()));
							}
						});
					}
				}
			} else if (arg instanceof ServerAction.AccessRoom) {
				ServerAction.AccessRoom ar = (ServerAction.AccessRoom) arg;
				final GameDesk gameDesk = new GameDesk();
				// Resolves the room chosen by the last click; it must be read before the posted
				// runnable, which captures it as a final local.
				final Common.Room room = roomList.get(roomSelectIndex);
				gameDesk.setId(ar.getDestId());
				gameDesk.setPlayerList(ar.getPlayerList());
				Gdx.app.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						// The previous online screen stops observing before the new one is set, so
						// only one of them keeps receiving server messages.
						if (onlineScreen != null) {
							onlineScreen.removeObserver();
						}
						onlineScreen = new OnlineScreen(RoomListScreen.this, room, gameDesk);
						LLK.game.setScreen(onlineScreen);
					}
				});
				Gdx.app.log("AccessRoom", "desk id = " + ar.getDestId() + ",count = " + ar.getPlayerList().size());
			} else if (arg instanceof ServerAction.QuickRegister) {
				// A quick registration is followed right away by a login request.
				sender.sendLogin();
			} else if (arg instanceof ServerAction.GetNotice) {
				handleNotice((ServerAction.GetNotice) arg);
			} else if (arg instanceof ServerAction.Recharge) {
				final ServerAction.Recharge reCharge = (ServerAction.Recharge) arg;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// The coin label is static on RoomListBottomBar, so this updates whichever
						// bar currently shows it.
						RoomListBottomBar.labelCoins.setText(reCharge.getGamemoney() + "");
					}
				});
			}
		} else if (o instanceof Sender) {

		}
	}

	private void getNotice() {
		sender.sendGetNotice(gamer.getId(), 2);//2代表请求滚动公告
	}

	private void handleNotice(ServerAction.GetNotice notice) {
		if (notice.getType() == 2) {//2代表滚动公告
			// Each content string becomes its own marquee item, and all of them share the single
			// colour sent with the message.
			for (String s : notice.getContentList()) {
				Notice.NoticeItem item = new Notice.NoticeItem();
				item.content = s;
				item.color = notice.getColor();
				this.notice.addMarqueeMessage(item);
			}
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					initMarqueeNotice(true);
				}
			});
		} else {//其他为弹出公告
			if (notice.getContentList().size() > 0) {
				// Only the first string is used, and each "$" becomes a line break, so "a$b" shows
				// as two lines "a" and "b".
				String content = notice.getContent(0).replace("$", "\n");
				this.notice.setPopMessage(content);
			}
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// A new dialog is created for each pop notice, and it shows the message stored
					// in the shared Notice rather than the raw reply.
					initPopNotice();
					messageDialog.setMessage(RoomListScreen.this.notice.getPopMessage());
					stage.addActor(messageDialog);
				}
			});
		}
	}

	/**
	 * One listener serves every button and gallery item, and tells them apart by the actor the
	 * listener is attached to.
	 */
	private ClickListener buttonListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			if (actor.equals(btnBack)) {
				musicController.playButtonClick();
				LLK.game.setScreen(menu);
				removeObserver();
			} else if (actor.equals(btnNotice)) {
				musicController.playButtonClick();
				LLK.game.setScreen(new MsgScreen(RoomListScreen.this));
			} else if (actor.equals(btnMusicOpen)) {
				musicController.playButtonClick();
				btnMusicClose.setVisible(true);
				btnMusicOpen.setVisible(false);
				gamer.setOpenMusic(true);
				musicController.playBgMusic();
			} else if (actor.equals(btnMusicClose)) {
				musicController.playButtonClick();
				btnMusicClose.setVisible(false);
				btnMusicOpen.setVisible(true);
				gamer.setOpenMusic(false);
				musicController.stopBgMusic();
			} else if (actor.equals(btnPay)) {
				LLK.game.setScreen(new ShopScreen(RoomListScreen.this, 1));
			}else if(btnExitOk!=null&&actor.equals(btnExitOk)){
				hideExitDialog();
				LLK.envBridge.changeScreen(17,Settings.getPayCode(10));
			} else if (btnExitSeeYou!=null&&actor.equals(btnExitSeeYou)) {
				LLK.game.setScreen(menu);
				removeObserver();
			} else if(actor.equals(confirmDialog.getOkButton())) {
				LLK.envBridge.changeScreen(17,Settings.getPayCode(10));
				confirmDialog.hide();
			} else if(actor.equals(confirmDialog.getCancelButton())) {
				confirmDialog.hide();
			} else {
				// Position in the gallery decides the action: 3 opens FruitScreen, 4 TigerScreen,
				// 5 LotteryScreen, and any other index is treated as a server room.
				int index = 0;
				for (GalleryItem item : gallery.getAllItem()) {
					if (actor.equals(item)) {
						System.out.println("item name = " + item.getName());
						roomSelectIndex = index;
						if (index == 3) {
							FruitScreen fs = new FruitScreen(RoomListScreen.this);
							LLK.game.setScreen(fs);
						} else if (index == 5) {
							LotteryScreen ls = new LotteryScreen(RoomListScreen.this);
							LLK.game.setScreen(ls);
						} else if (index == 4) {
							LLK.game.setScreen(new TigerScreen(RoomListScreen.this));
						} else {
							// A room is entered only if the player's game money is at least the
							// room's limit; the request sends the item's name parsed as an
							// integer.
							Common.Room room = roomList.get(roomSelectIndex);
							if (room.getLimit() <= gamer.getGameMoney()) {
								sender.sendAccessRoom(Integer.parseInt(item.getName()));
							} else {
								// Clicking again while the low-funds dialog is visible closes it
								// instead of reopening it.
								if(confirmDialog.isVisible()) {
									confirmDialog.hide();
								} else {
									if(confirmDialog!=null) {
										// Removing before adding back puts the dialog on top of
										// the stage without adding it twice.
										confirmDialog.remove();
									}
									stage.addActor(confirmDialog);
									confirmDialog.show();
								}
							}
						}
						break;
					}
					index++;
				}
			}
		}
	};

	@Override
	public void dispose() {
		// The bottom bar is disposed in addition to whatever the base class releases.
		super.dispose();
		bottomBar.dispose();
	}

	/**
	 * Built lazily on the first back-key press, with a shade behind it and the buttons wired to
	 * the shared listener.
	 */
	private void initExitDialog() {
		bgShade = new Shade();
		JTexture texture = new JTexture("data/exit_bg.png");
		Image bg = new Image(texture);
		exitDialog = new Group();
		exitDialog.setSize(texture.getWidth(), texture.getHeight());
		exitDialog.addActor(bg);

		btnExitOk = Tools.makeButton(Assets.getButtonRegion("haode"), Assets.getButtonRegion("haode2"));
		btnExitOk.addListener(buttonListener);

		btnExitSeeYou = Tools.makeButton(Assets.getButtonRegion("seeyou"), Assets.getButtonRegion("seeyou2"));
		btnExitSeeYou.addListener(buttonListener);

		// Two buttons sit 20 px either side of the centre, 30 px up; with a 400 px wide dialog, OK
		// ends at x 180 and the second starts at x 220.
		btnExitOk.setPosition(exitDialog.getWidth() / 2 - btnExitOk.getWidth() - 20, 30);
		btnExitSeeYou.setPosition(exitDialog.getWidth() / 2 + 20, 30);

		exitDialog.addActor(btnExitOk);
		exitDialog.addActor(btnExitSeeYou);
	}

	private void showExitDialog() {
		// Removing and then adding again brings the shade and dialog to the top of the stage in
		// that order without duplicating them.
		bgShade.remove();
		exitDialog.remove();
		
		stage.addActor(bgShade);
		stage.addActor(exitDialog);
		bgShade.setVisible(true);
		exitDialog.setVisible(true);
		// 从屏幕上方滑入居中
		exitDialog.setPosition((800 - exitDialog.getWidth()) / 2, 480);
		exitDialog.clearActions();
		// Starts just above the top edge and slides to the vertical centre in 0.3 s; a 280 px tall
		// dialog ends at y 100.
		MoveToAction mta = Actions.moveTo(exitDialog.getX(), (480 - exitDialog.getHeight()) / 2, 0.3f);
		exitDialog.addAction(mta);
	}

	private void hideExitDialog() {
		// Only hidden, so the next show reuses the same actors.
		exitDialog.setVisible(false);
		bgShade.setVisible(false);
	}

	@Override
	protected boolean handleKeyBack() {
		boolean handled = false;
		// Returns false so the back key is left unhandled here when the server turned the exit
		// dialog off.
		if (!Settings.isOpenExitDialog) {
			return handled;
		}
		// The first press builds and shows the dialog; later presses toggle it.
		if (exitDialog == null) {
			initExitDialog();
			showExitDialog();
		} else {
			if (exitDialog.isVisible()) {
				hideExitDialog();
			} else {
				showExitDialog();
			}
		}
		handled = true;
		return handled;
	}
}
