/*
 * Holds one UserPanel per player in an 80 x 480 column, keyed by player id in the order players
 * joined, and passes game events to those panels: ready hands, remaining cards, blood in room 3
 * and progress bar resets. removeUser closes the gap by sliding every later panel into the slot of
 * the one before it. Clicking a panel plays the button sound and asks the server for that player's
 * details through parent.sender.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.screen.OnlineScreen;

/**
 * 游戏的左边面板
 * 
 */
public class LeftUserPanel extends Group implements Disposable {

	private OnlineScreen parent;
	public LinkedHashMap<Integer, UserPanel> userList = new LinkedHashMap<Integer, UserPanel>();

	public LeftUserPanel(OnlineScreen parent) {
		this.parent = parent;
		setSize(80, 480);
	}

	/**
	 * 加入用户信息
	 * 
	 * @param player
	 */
	public void addUser(final Common.Player player) {
		Common.GameMatch match = player.getMatch();
		
		UserPanel up = new UserPanel(player, parent, match.getBlood());
		
		if(parent.gameRoom.getId() != 3){
			// Outside room 3 each new panel goes 110 units below the previous one: the first at
			// 480 - 110 = 370, the second at 260.
			up.setPosition(0, getHeight() - (userList.size()+1) * (80+30));
		}else{
			if(player.getId() != Gamer.getGamer().getId()){
				// In room 3, other players sit at y = 68, while the local gamer is stacked with
				// 176-unit steps from the top: with no panels yet, at 304.
				up.setPosition(0, 80-12);
			}else{
				up.setPosition(0, getHeight() - (userList.size()+1) * (159+17));
			}
		}
		
		
		
		userList.put(player.getId(), up);
		if (player.getState() == Common.Player.allState.PREPARE) {
			up.showHand();
		}
		up.setLeaveCard(match.getLeaveCard());
		up.setLevel(match.getLevel());
		
		up.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				MusicController.getController().playButtonClick();// 点击玩家播放音乐
				parent.sender.sendGetPlayerDetail(parent.gamer.getId(), player.getId());
			}
		});
		
		addActor(up);
	}

	/**
	 * 移除用户
	 */
	public void removeUser(int playerId) {
		UserPanel up = userList.get(playerId);
		Iterator<Integer> keys = userList.keySet().iterator();
		ArrayList<UserPanel> upList = new ArrayList<UserPanel>();

		// Collects, in insertion order, the panels after the removed one; for an unknown id, up is
		// null, no entry matches and nothing moves.
		boolean found = false;
		while (keys.hasNext()) {
			UserPanel p = userList.get(keys.next());
			if (!found) {
				found = p.equals(up);
			} else {
				upList.add(p);
			}
		}

		if (up != null) {
			up.remove();
			userList.remove(playerId);
		}

		for (UserPanel p : upList) {
			// Each panel moves to the position of the panel before it. Reading up's position still
			// gives the old slot, because a MoveToAction only changes position in later act calls.
			MoveToAction mta = Actions.moveTo(up.getX(), up.getY(), 0.5f, Interpolation.exp5Out);
			p.addAction(mta);
			up = p;
		}
	}

	/**
	 * 重置玩家剩余时间
	 */
	public void resetUser() {
		Iterator<Integer> keys = userList.keySet().iterator();
		while (keys.hasNext()) {
			UserPanel up = userList.get(keys.next());
			// Each panel's bar is reset to its own life value.
			up.resetProgressBar(up.life);
		}
	}

	/**
	 * 表示准备了一个玩家
	 * 
	 * @param playerId
	 */
	public void prepare(int playerId) {
		UserPanel up = userList.get(playerId);
		if (up != null) {
			up.showHand();
		}
	}

	/**
	 * 开始游戏
	 * 
	 */
	public void startGame() {

		Iterator<Integer> keys = userList.keySet().iterator();
		while (keys.hasNext()) {
			UserPanel up = userList.get(keys.next());
			up.hideHand();
			// At game start every panel shows the gamer's total card count.
			up.setLeaveCard(Gamer.getGamer().getTotalCard());
		}

	}

	/**
	 * 设置每个人剩余的牌数目
	 * 
	 * @param playerId
	 * @param leave
	 */
	public void setLeaveCard(int playerId, int leave) {
		UserPanel up = userList.get(playerId);
		if (up != null) {
			up.setLeaveCard(leave);

		}
	}
	
	
	/**
	 * 设置每个人剩余的牌数目
	 * @param playerId
	 * @param leave
	 * @param blood
	 * @param otherId 爆炸伤害者ID
	 */
	public void setLeaveCard3(int playerId, int leave,int blood,int otherId) {
		UserPanel up = userList.get(playerId);
		if (up != null) {
			if(parent.gameRoom.getId() == 3){
				// Only room 3 passes blood and the id of the damaging player to the panel; other
				// rooms update just the card count.
				up.setLeaveCard(leave,blood,otherId,playerId);
			}else{
				up.setLeaveCard(leave);
			}
		}
	}


	/**
	 * 获取每组显示的剩余牌数量
	 * 
	 * @param playerId
	 * @return
	 */
	public int getLeaveCard(int playerId) {
		UserPanel up = userList.get(playerId);
		if (up != null) {
			return up.getLeaveCard();
		}
		// An unknown id reads as 0 cards left.
		return 0;
	}

	@Override
	public void dispose() {
		Iterator<Integer> keys = userList.keySet().iterator();
		while (keys.hasNext()) {
			UserPanel up = userList.get(keys.next());
			up.dispose();
		}
	}

	/**
	 * 获取某个玩家的UserPanel位置
	 * 
	 * @param playerId
	 * @return
	 */
	public Vector2 getUserPosition(int playerId) {
		Vector2 v = new Vector2();
		UserPanel up = userList.get(playerId);
		if (up != null) {
			v.x = up.getX();
			v.y = up.getY();
		}
		// An unknown id gives (0, 0).
		return v;

	}

	/**
	 * 获取全部玩家集合
	 * 
	 * @return
	 */
	public ArrayList<Common.Player> getAllPlayer() {
		ArrayList<Common.Player> list = new ArrayList<Common.Player>();
		Iterator<Integer> keys = userList.keySet().iterator();
		while (keys.hasNext()) {
			UserPanel up = userList.get(keys.next());
			list.add(up.getPlayer());
		}
		return list;
	}

	/**
	 * 获取一个玩家信息
	 */
	public Common.Player getPlayer(int playerId) {
		// Expects playerId to be in userList; unlike getLeaveCard, there is no fallback value.
		UserPanel up = userList.get(playerId);
		return up.getPlayer();
	}
}
