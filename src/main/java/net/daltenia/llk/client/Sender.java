/*
 * Builds one protobuf request per client operation and writes it to the GameClient channel as a
 * MessageObject whose command field holds a numeric action code. Each public send method fills a
 * ClientAction builder from its arguments or from the shared Gamer, then passes the built message
 * to send, which serializes it, calls the TransferListener's beforeSend unless it is a heartbeat,
 * and writes it. Some requests depend on Gamer state that Receiver fills in: sendLogin needs the
 * credentials saved after registration, and sendAccessRoom, sendExitRoom and sendChat need the id
 * set by a successful login. Sender is a lazily created singleton.
 */
package net.daltenia.llk.client;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.action.client.ClientAction;
import net.daltenia.llk.api.online.TransferListener;

/**
 * Builds client protobuf requests and writes them to the game channel. Each request is tagged with
 * an action code in command that tells the server how to read the bytes.
 */
public class Sender extends Observable {

	/**
	 * Single shared instance, created on the first getSender call.
	 */
	private static Sender sender;
	/**
	 * Looked up once when the class loads; the requests that need the player's id or credentials
	 * read them from this Gamer at send time.
	 */
	private static Gamer gamer = Gamer.getGamer();
	/**
	 * Also looked up at class load; send asks it for its current channel on every call.
	 */
	private static GameClient gameClient = GameClient.getGameClient();
	/**
	 * Optional hook told before each non-heartbeat request; null disables it.
	 */
	private TransferListener listener;
	/**
	 * Only read and written through isReconnect and setReconnect; nothing else in this class uses
	 * it.
	 */
	private boolean isReconnect = false;

	private Sender() {
	}

	public static Sender getSender() {
		if (sender == null)
			sender = new Sender();
		return sender;
	}

	public void setTransferListener(TransferListener listener) {
		this.listener = listener;
	}

	public void sendVersion() {
		ClientAction.Version.Builder builder = ClientAction.Version
				.newBuilder();
		// The version code is fixed at 1, and the request goes out under action code 1.
		builder.setVersionCode(1);
		send(builder.build(), 1);
	}

	public void sendRegister(String imei, String mac, String phoneType, int sex) {
		ClientAction.QuickRegister.Builder builder = ClientAction.QuickRegister
				.newBuilder();
		builder.setImei(imei);
		builder.setMac(mac);
		builder.setPhoneType(phoneType);
		builder.setSex(sex);
		// The channel comes from LLK.envBridge, which must be set before registering.
		builder.setChannel(LLK.envBridge.getChannel());
		send(builder.build(), 60);
	}

	public void sendLogin() {
		ClientAction.Login.Builder builder = ClientAction.Login.newBuilder();
		// Credentials come from Gamer, so this only sends useful values after Gamer has been
		// filled, for example by a successful registration reply.
		builder.setPassword(gamer.getPassword());
		builder.setUserName(gamer.getUserName());
		send(builder.build(), 2);
	}

	/**
	 * Requests to enter a room.
	 * 
	 * @param roomId
	 */
	public void sendAccessRoom(int roomId) {
		ClientAction.AccessRoom.Builder builder = ClientAction.AccessRoom
		.newBuilder();
		// The player id is read from Gamer, where a successful login reply puts it, while the room
		// id comes from the caller.
		builder.setPlayerId(gamer.getId());
		builder.setRoomId(roomId);
		builder.setVersion(1);
		send(builder.build(), 5);
	}

	/**
	 * Sends a prepare (ready) request.
	 * 
	 * @param roomId
	 * @param deskId
	 * @param playerId
	 */
	public void sendPrepare(int roomId, int deskId,int playerId) {
		ClientAction.Prepare.Builder builder = ClientAction.Prepare
				.newBuilder();
		builder.setRoomId(roomId);
		builder.setDeskId(deskId);
		builder.setPlayerId(playerId);
		send(builder.build(), 7);
	}
	
	/**
	 * Follows the same shape as sendPrepare, but goes out under code 53 with version fixed at 1,
	 * and the player id is passed in rather than read from Gamer.
	 */
	public void sendChangeDesk(int roomId,int deskId,int playerId){
		ClientAction.ChangeDesk.Builder builder = ClientAction.ChangeDesk.newBuilder();
		builder.setRoomId(roomId);
		builder.setDeskId(deskId);
		builder.setPlayerId(playerId);
		builder.setVersion(1);
		send(builder.build(), 53);
		
	}

	/**
	 * Requests to exit a room.
	 * 
	 * @param roomId
	 * @param deskId
	 */
	public void sendExitRoom(int roomId, int deskId) {
		ClientAction.EixtRoom.Builder builder = ClientAction.EixtRoom
				.newBuilder();
		builder.setDeskId(deskId);
		builder.setRoomId(roomId);
		// Unlike the room and desk ids, the player id is taken from Gamer rather than from the
		// caller.
		builder.setPlayerId(gamer.getId());
		send(builder.build(), 50);
	}

	public void sendFindOne(int roomId, int deskId, int playerId,
			int continueClick) {
		ClientAction.FindOne.Builder builder = ClientAction.FindOne
				.newBuilder();
		builder.setDeskId(deskId);
		builder.setRoomId(roomId);
		builder.setPlayerId(playerId);
		builder.setContinueClick(continueClick);
		send(builder.build(), 15);
	}

	/**
	 * Sends a prop request.
	 * 
	 * @param roomId
	 * @param deskId
	 * @param playerId
	 * @param propType
	 */
	public void sendProp(int roomId, int deskId, int playerId, int propType) {
		ClientAction.Prop.Builder builder = ClientAction.Prop.newBuilder();
		builder.setDeskId(deskId);
		builder.setPlayerId(playerId);
		builder.setRoomId(roomId);
		builder.setType(propType);
		send(builder.build(), 55);
	}

	public void sendGetNotice(int playerId, int type) {
		ClientAction.GetNotice gn = ClientAction.GetNotice.newBuilder().setPlayerId(playerId)
				.setType(type).build();
		send(gn, 14);
	}

	public void sendGoodsList(int playerId) {
		ClientAction.GoodsList list = ClientAction.GoodsList.newBuilder().setPlayerId(playerId).build();
		send(list, 8);
	}

	public void sendBuyGoods(int playerId, int goodsId, int propType) {
		ClientAction.BuyGoods goods = ClientAction.BuyGoods.newBuilder().setPlayerId(playerId)
				.setPropId(goodsId).setPropType(propType).build();
		send(goods, 9);
	}

	public void sendTaskList(int playerId) {
		ClientAction.TaskList taskList = ClientAction.TaskList.newBuilder().setPlayerId(playerId).build();
		send(taskList, 11);
	}

	public void sendTaskAward(int playerId, int taskId) {
		ClientAction.TaskAward taskAward = ClientAction.TaskAward.newBuilder().setPlayerId(playerId)
				.setTaskId(taskId).build();
		send(taskAward, 12);
	}

	public void sendChat(int roomId, int deskId, int chatType, String content) {
		// The sender id comes from Gamer, while the room, desk, type and content come from the
		// caller.
		ClientAction.Chat chat = ClientAction.Chat.newBuilder().setSendId(gamer.getId()).setType(chatType)
				.setRoomId(roomId).setDeskId(deskId).setContent(content)
				.build();
		send(chat, 54);
	}

	public void sendRank(int playerId, int rankType) {
		ClientAction.Rank rank = ClientAction.Rank.newBuilder().setPlayerId(playerId).setType(rankType)
				.build();
		send(rank, 56);
	}

	public void sendLottery(int playerId) {
		ClientAction.Lottery lottery = ClientAction.Lottery.newBuilder().setPlayerId(playerId)
				.setVersion(1).build();
		send(lottery, 13);
	}

	public void sendGetPlayerDetail(int playerId, int otherId) {
		ClientAction.GetPlayerDetail detail = ClientAction.GetPlayerDetail.newBuilder()
				.setPlayerId(playerId).setOtherId(otherId).build();
		send(detail, 22);
	}

	public void sendEditUserInfo(int playerId, String nickname, String sign,
			int sex) {
		ClientAction.EditPlayerInfo ep = ClientAction.EditPlayerInfo.newBuilder().setSex(1)
				.setPlayerId(playerId).setSign(sign).setNickName(nickname)
				.setSex(sex).build();
		send(ep, 61);
	}

	public void sendChangePhoto(int playerId, String photo,
			InputStream streamToDrain) {
		ClientAction.ChangePhoto.Builder cp = ClientAction.ChangePhoto.newBuilder();
		cp.setPlayerId(playerId);
		// Both parts are optional: a null photo leaves that field unset, and a null stream sends
		// no image bytes.
		if (photo != null)
			cp.setPhoto(photo);
		if (streamToDrain != null) {
			try {
				// Reads the whole stream into memory; if reading fails the error is only logged
				// and the request is still sent without data.
				cp.setData(ByteString.readFrom(streamToDrain));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		send(cp.build(), 59);
	}

	/**
	 * 消息
	 * 
	 * @param playerId
	 */
	public void sendMessageList(int playerId) {
		ClientAction.MessageList list = ClientAction.MessageList.newBuilder().setPlayerId(playerId)
				.setMessageType(0).setPageIndex(1).build();
		send(list, 16);
	}

	public void sendFruitMessage(int playerId) {
		ClientAction.FruitMessageList list = ClientAction.FruitMessageList.newBuilder()
				.setPlayerId(playerId).build();
		send(list, 19);
	}

	/**
	 * Sends the player and bet size for yaoyaole to the server.
	 * 
	 * @param playerId
	 * @param betSize
	 */
	public void sendYaoYaoMessage(int playerId, int betSize) {
		ClientAction.YaoYaoLe.Builder builder = ClientAction.YaoYaoLe.newBuilder();
		builder.setPlayerId(playerId);
		builder.setBetSize(betSize);
		send(builder.build(), 24);
	}

	/**
	 * Starts a fruit kingdom round.
	 * @param playerId
	 * @param bet
	 * @param isBet
	 * @param betSize
	 */
	public void sendFruitStart(int playerId, int[] bet, boolean isBet,
			int betSize) {
		ClientAction.Fruit.Builder fruit = ClientAction.Fruit.newBuilder();
		fruit.setPlayerId(playerId);
		fruit.setIsBetSize(isBet);
		fruit.setBetSize(betSize);
		// bet must not be null; its values become repeated bet entries in array order, so an empty
		// array sends no bets.
		for (int i : bet) {
			fruit.addBet(i);
		}
		send(fruit.build(), 18);
	}

	public void sendGetMoney(int playerId) {
		ClientAction.GetMoney getMoney = ClientAction.GetMoney.newBuilder().setPlayerId(playerId).build();
		send(getMoney, 23);
	}

	/**
	 * Protected, so only code in this package or subclasses can send keepalives; it uses code 20,
	 * which send exempts from beforeSend.
	 */
	protected void sendHeartBeat() {
		ClientAction.Heartbeat msg = ClientAction.Heartbeat.newBuilder().build();
		send(msg, 20);
	}

	private void send(MessageLite message, int actionType) {
		MessageObject obj = new MessageObject();
		// The message is serialized here, and only these bytes and the code go into the
		// MessageObject that is written.
		obj.data = message.toByteArray();
		obj.command=actionType;
		// heartbeats (20) don't notify the listener
		if (listener != null && actionType != 20) {
			listener.beforeSend();
		}
		// GameClient must already have a channel when any request is sent, since each send writes
		// to it directly.
		gameClient.getChannel().write(obj);
	}

	public boolean isReconnect() {
		return isReconnect;
	}

	public void setReconnect(boolean isReconnect) {
		this.isReconnect = isReconnect;
	}

}
