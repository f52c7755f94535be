package net.daltenia.llk.api.online;

import java.util.ArrayList;
import java.util.List;

import net.daltenia.llk.action.Common;

/**
 * The desk the player sits at: its id and the players on it. Players are added and removed on
 * the network thread and read on the render thread, so the list is guarded by this object.
 */
public class GameDesk {
	private int id;
	private ArrayList<Common.Player> playerList = new ArrayList<Common.Player>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns a copy.
	 */
	public synchronized List<Common.Player> getPlayerList() {
		return new ArrayList<Common.Player>(playerList);
	}

	/**
	 * Copies the list, so the given one (such as a protobuf list) is never changed.
	 */
	public synchronized void setPlayerList(List<Common.Player> playerList) {
		this.playerList = new ArrayList<Common.Player>(playerList);
	}

	public synchronized void addPlayer(Common.Player player) {
		playerList.add(player);
	}

	public synchronized void removePlayer(int playerId) {
		for (int i = 0; i < playerList.size(); i++) {
			if (playerList.get(i).getId() == playerId) {
				playerList.remove(i);
				return;
			}
		}
	}
}
