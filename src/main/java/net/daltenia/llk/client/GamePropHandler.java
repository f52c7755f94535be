/*
 * Turns a local prop tap into a server request and applies the server's prop replies to the online
 * screen. useProp checks the gamer's stock and the prop panel's timer label, then sends the
 * request through the shared Sender. handleUseProp takes each Prop reply, refreshes stock from the
 * server's match when this gamer was the user, plays a sound and dispatches to private effect
 * helpers. Those helpers touch the game model on the calling thread but post stage and panel
 * changes through Gdx.app.postRunnable so they run on the render thread. The preventDialog field
 * is shared by showPrevent, cancel and hideProp.
 */
package net.daltenia.llk.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.client.LeftUserPanel;
import net.daltenia.llk.actor.client.PreventDialog;
import net.daltenia.llk.actor.client.PropAnima;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.screen.OnlineScreen;

public class GamePropHandler {
	/**
	 * Set by showPrevent and kept so that a later prevent, a cancel or hideProp can take it off
	 * the stage.
	 */
	private PreventDialog preventDialog;
	private Gamer gamer = Gamer.getGamer();
	private Sender sender = Sender.getSender();
	private OnlineScreen screen;
	public GamePropHandler(OnlineScreen screen) {
		this.screen = screen;
	}
	/**
	 * Does nothing until a prevent prop has created a dialog.
	 */
	public void hideProp() {
		if (preventDialog != null) {
			preventDialog.setVisible(false);
			preventDialog.remove();
		}
	}
	/**
	 * Types 1 to 5 send a request only when the stock is at least 1 and that prop's timer label is
	 * hidden. A visible label therefore blocks repeat use until it hides. Type 6 has no timer label
	 * and sends whenever the stock is at least 1. Any other type does nothing.
	 */
	public void useProp(int propType) {
		// Stays null unless the stock is short, and only a non-null message leads to the log line
		// and toast below.
		String msg = null;
		switch (propType) {
		case 1:
			// Stock is not lowered here; the shown count only changes when handleUseProp receives
			// the server's match.
			if (gamer.getMatch().getPropPrevent() < 1) {
				msg = "阻挡道具不足！";
			} else {
				// Types 1 to 3 set the label to 6 and types 4 and 5 set it to 3. The label is
				// shown before the send, so a second tap is blocked while the reply is still
				// pending.
				if (!screen.getPropPanel().labelP1.isVisible()) {
					screen.getPropPanel().labelP1.setTime(6);
					screen.getPropPanel().labelP1.setVisible(true);
					sender.sendProp(screen.gameRoom.getId(),screen.gameDesk.getId(), gamer.getId(), propType);
				}
			}
			break;
		case 2:
			if (gamer.getMatch().getPropLock() < 1) {
				msg = "加锁道具不足！";
			} else {
				if (!screen.getPropPanel().labelP2.isVisible()) {
					screen.getPropPanel().labelP2.setTime(6);
					screen.getPropPanel().labelP2.setVisible(true);
					sender.sendProp(screen.gameRoom.getId(),screen.gameDesk.getId(), gamer.getId(), propType);
				}
			}
			break;
		case 3:
			if (gamer.getMatch().getPropAdd() < 1) {
				msg = "添加道具不足！";
			} else {
				if (!screen.getPropPanel().labelP3.isVisible()) {
					screen.getPropPanel().labelP3.setTime(6);
					screen.getPropPanel().labelP3.setVisible(true);
					sender.sendProp(screen.gameRoom.getId(),screen.gameDesk.getId(), gamer.getId(), propType);
				}
			}
			break;
		case 4:
			if (gamer.getMatch().getPropBomb() < 1) {
				msg = "炸弹道具不足！";
			} else {
				if (!screen.getPropPanel().labelP4.isVisible()) {
					screen.getPropPanel().labelP4.setTime(3);
					screen.getPropPanel().labelP4.setVisible(true);
					sender.sendProp(screen.gameRoom.getId(),screen.gameDesk.getId(), gamer.getId(), propType);
				}
			}
			break;
		case 5:
			if (gamer.getMatch().getPropFlush() < 1) {
				msg = "刷新道具不足!";
			} else {
				if (!screen.getPropPanel().labelP5.isVisible()) {
					screen.getPropPanel().labelP5.setTime(3);
					screen.getPropPanel().labelP5.setVisible(true);
					sender.sendProp(screen.gameRoom.getId(),screen.gameDesk.getId(), gamer.getId(), propType);
				}
			}
			break;
		case 6:
			if (gamer.getMatch().getPropCancel() < 1) {
				msg = "清除道具不足！";
			} else {
				sender.sendProp(screen.gameRoom.getId(),screen.gameDesk.getId(), gamer.getId(), propType);
			}
			break;
		}

		if (msg != null) {
			System.out.println("[useProp]" + msg);
			LLK.envBridge.showToast(msg);
		}
	}

	/**
	 * Replies can come from any player at the desk. A failure is only logged, and only for this
	 * gamer's own request. Types 1 to 3 play their sound and effect for any player's use, types 5
	 * and 6 act only on this gamer's own use, and type 4 depends on who used it and on the room.
	 */
	public void handleUseProp(final ServerAction.Prop prop) {
		if (!prop.getIsOk()) {
			if(prop.getPlayerId()==gamer.getId()){
				System.out.println("use prop fail:"+prop.getResponseMsg());
			}
		} else {
			// This must run before the switch, because each case reads the stock count from
			// gamer.getMatch().
			if (gamer.getId() == prop.getPlayerId())
				gamer.setMatch(prop.getMatch());
			switch (prop.getType()) {
			case 1:
				if (gamer.getId() == prop.getPlayerId()) {
					screen.getPropPanel().setPrevent(gamer.getMatch().getPropPrevent());
				}
				MusicController.getController().playScreen();
				showPrevent(prop);
				break;
			case 2:
				if (gamer.getId() == prop.getPlayerId())
					screen.getPropPanel().setLock(gamer.getMatch().getPropLock());
				MusicController.getController().playP2();
				addLock(prop);
				break;
			case 3:
				if (gamer.getId() == prop.getPlayerId())
					screen.getPropPanel().setAdd(gamer.getMatch().getPropAdd());
				MusicController.getController().playP3();
				addOne(prop);
				break;
			case 4:
				if (gamer.getId() == prop.getPlayerId()) {
					screen.getPropPanel().setBomb(gamer.getMatch().getPropBomb());
					// An own bomb removes cells through deleteOne and then calls addClick on the
					// click pane.
					deleteOne(prop);
					screen.getClickPane().addClick();
				} else {
					// Another player's bomb changes only that player's counts, and only in room 3.
					// The leave-card count comes from the reply's match. In other rooms nothing
					// happens here.
					if(screen.gameRoom.getId()==3){
						Gdx.app.postRunnable(new Runnable() {						
							@Override
							public void run() {
								screen.getUserPanel().setLeaveCard3(prop.getPlayerId(),
										prop.getMatch().getLeaveCard(),prop.getOtherBlood(),prop.getOtherId());
							}
						});
					}
				}
				break;
			case 5:
				if (gamer.getId() == prop.getPlayerId()) {
					screen.getPropPanel().setFlush(gamer.getMatch().getPropFlush());
					refresh(prop);
					MusicController.getController().playP5();
				}
				
				break;
			case 6:
				if (gamer.getId() == prop.getPlayerId()) {
					screen.getPropPanel().setCancel(gamer.getMatch().getPropCancel());
					cancel(prop);
					MusicController.getController().playP6();
				}
				break;
			}
		}
	}

	/**
	 * The model is refreshed at once on this thread, and the play panel redraw is posted to run
	 * afterwards on the render thread.
	 */
	private void refresh(final ServerAction.Prop prop) {
		screen.getGameModel().refresh();
		Gdx.app.postRunnable(new Runnable() {			
			@Override
			public void run() {
				screen.getPlayPanel().refresh();
			}
		});
	}

	private void deleteOne(final ServerAction.Prop prop) {
		// A null result means nothing was removed, so no UI update is posted.
		final Vector2[] point = screen.getGameModel().autoDeleteOne();
		if (point != null) {
			Gdx.app.postRunnable(new Runnable() {			
				@Override
				public void run() {
					System.out.println("------> "+prop.getPlayerId()+" , "+prop.getOtherId());
					int playerId = prop.getPlayerId();
					// Outside room 3 only the card count is set. Room 3 also passes the other
					// player's blood and id from the reply. The count comes from this gamer's
					// match, which handleUseProp has just replaced.
					if(screen.gameRoom.getId()!=3)
						screen.getUserPanel().setLeaveCard(playerId,gamer.getMatch().getLeaveCard());
					else {
						screen.getUserPanel().setLeaveCard3(playerId,gamer.getMatch().getLeaveCard(),
								prop.getOtherBlood(),prop.getOtherId());
					}
					screen.getPlayPanel().deleteOne(point);
				}
			});

		}
	}

	/**
	 * An own use only animates toward the others. Another player's use adds cells to this board,
	 * or changes that player's blood in room 3. Outside room 3, every player other than the user
	 * then shows 2 more cards when below 54.
	 */
	private void addOne(final ServerAction.Prop prop) {
		if(!prop.getIsOk()){
			System.out.println("[GamePropHandle]"+prop.getResponseMsg());
			return ;
		}
		Gdx.app.postRunnable(new Runnable() {			
			@Override
			public void run() {
				if (gamer.getId() == prop.getPlayerId()) {
					showPropAnim(prop, null,null);
				} else if (screen.getUserPanel().getLeaveCard( gamer.getId()) < 54) {
					if(screen.gameRoom.getId()!=3){
						final Vector2[] point = screen.getGameModel().addOne();
						if (point != null) {
							showPropAnim(prop, point, new Runnable() {
								public void run() {
									screen.getPlayPanel().addOne(point);
								}
							});
						}
					}else {
						screen.getUserPanel().userList.get(prop.getPlayerId()).setBloodingActions(prop.getAddBood(),prop.getMyBood());
					}
				}
				if(screen.gameRoom.getId()!=3){
					ArrayList<Common.Player> players = screen.getUserPanel().getAllPlayer();
					LeftUserPanel up = screen.getUserPanel();
					for (Common.Player p : players) {
						if (p.getId() != prop.getPlayerId()) {
							if (up.getLeaveCard(p.getId()) < 54) {
								// Only the starting value is checked. A count of 50 becomes 52, 53
								// becomes 55, and 54 stays 54.
								up.setLeaveCard(p.getId(), up.getLeaveCard(p.getId()) + 2);
							}
						}
					}
				}
			}
		});

	}

	private void addLock(final ServerAction.Prop prop) {
		// The lock points are read now on this thread. An empty list skips both the animation and
		// the lock.
		final ArrayList<Vector2> points = screen.getGameModel().getLockPoint();
		if (points.size() > 0) {
			Gdx.app.postRunnable(new Runnable() {			
				@Override
				public void run() {
					// Because the point is null, the lock step is the single animation's callback,
					// and it runs only when another player used the prop.
					showPropAnim(prop, null, new Runnable() {
						public void run() {
							screen.getPlayPanel().lock(points);
						}
					});
				}
			});

		}

	}

	/**
	 * Any earlier dialog is removed before the new one is added, so repeated prevents do not stack
	 * dialogs.
	 */
	private void showPrevent(final ServerAction.Prop prop) {
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				showPropAnim(prop, null, new Runnable() {
					public void run() {
						if (preventDialog != null) {
							preventDialog.remove();
						}
						preventDialog = new PreventDialog(screen);
						screen.getStage().addActor(preventDialog);
					}
				});
			}
		});

	}

	/**
	 * Unlocks the play panel and removes the prevent dialog. It is posted so that the stage
	 * changes happen on the render thread.
	 */
	private void cancel(final ServerAction.Prop prop) {
		Gdx.app.postRunnable(new Runnable() {			
			@Override
			public void run() {
				screen.getPlayPanel().unLockNow();
				if (preventDialog != null) {
					preventDialog.remove();
				}
			}
		});

	}

	/**
	 * When this gamer used the prop, runnable is ignored. It runs only for props from others. It
	 * runs once per point when point is given, or once for the single animation otherwise. Own
	 * uses animate for 0.7s and others' uses for 0.4s.
	 */
	private void showPropAnim(final ServerAction.Prop prop, final Vector2[] point, final Runnable runnable) {
		ArrayList<Common.Player> players = screen.getUserPanel().getAllPlayer();
		if (prop.getPlayerId() == gamer.getId()) {
			for (Common.Player p : players) {
				// Outside room 3, one animation flies from the prop button to each other player.
				// In room 3, only this gamer's own entry gets an animation and its blood change.
				if (p.getId() != prop.getPlayerId() && screen.gameRoom.getId()!=3) {
					PropAnima pa = new PropAnima();
					screen.getStage().addActor(pa);
					pa.showAnima(prop.getType(), 0.7f, screen.getPropPanel().getPropPosition(prop.getType()),
							screen.getUserPanel().getUserPosition(p.getId()), null);
				}else {
					if(screen.gameRoom.getId()==3 && p.getId()==prop.getPlayerId()){
						PropAnima pa = new PropAnima();
						screen.getStage().addActor(pa);
						pa.showAnima(prop.getType(), 0.7f, screen.getPropPanel().getPropPosition(prop.getType()),
								screen.getUserPanel().getUserPosition(p.getId()), null);
						screen.getUserPanel().userList.get(p.getId()).setBloodingActions(prop.getAddBood(),prop.getMyBood());
					}
				}
			}
		} else {
			if (point == null) {
				PropAnima pa = new PropAnima();
				screen.getStage().addActor(pa);
				pa.showAnima(prop.getType(), 0.4f, screen.getUserPanel().getUserPosition(prop.getPlayerId()),
						screen.getPlayPanelPosition(), runnable);
			} else {
				// Each animation ends at its card's screen position from getCardPosition. All of
				// them get the same runnable, which in addOne adds the whole point array.
				for (Vector2 v : point) {
					PropAnima pa = new PropAnima();
					Vector2 vv = screen.getPlayPanel().getCardPosition(v);
					screen.getStage().addActor(pa);
					pa.showAnima(prop.getType(), 0.4f, screen.getUserPanel().getUserPosition(prop.getPlayerId()), vv,
							runnable);
				}
			}
		}
	}

}
