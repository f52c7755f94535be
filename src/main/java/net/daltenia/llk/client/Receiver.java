/*
 * Turns each protobuf reply from the server into a typed ServerAction message and broadcasts it to
 * java.util.Observable observers. Nearly every recv method follows one pattern: call the optional
 * TransferListener's beforeReceive, parse message.data with the matching parseFrom, mark the
 * object changed, then call notifyObservers with the parsed message. A few handlers also write
 * into shared singletons before broadcasting: register and login replies update Gamer, successful
 * recharge replies update Gamer money and show a toast, and type 2 chat goes to the Notice marquee
 * instead of to observers. Receiver is a lazily created singleton, so its listener and observers
 * are shared by every caller.
 */
package net.daltenia.llk.client;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Observable;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.api.online.Notice;
import net.daltenia.llk.api.online.TransferListener;

public class Receiver extends Observable {

	/**
	 * Single shared instance, created on the first getReceiver call and never replaced afterwards.
	 */
	private static Receiver receiver;
	/**
	 * Optional hook called before a reply is handled; null disables it. setTransferListener
	 * replaces it, so only one listener is active at a time.
	 */
	private TransferListener listener;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so observers
	 * added through any caller receive every reply.
	 */
	public static Receiver getReceiver(){
		if (receiver == null)
			receiver = new Receiver();
		return receiver;
	}
	
	public void setTransferListener(TransferListener listener){
		this.listener = listener;
	}
	
	/**
	 * Private, so getReceiver is the only way to obtain an instance.
	 */
	private Receiver() {
	}

	public void recvVersion(MessageObject message){
		if(listener != null){
			// beforeReceive runs before parsing, so it fires even when the bytes turn out to be
			// invalid and no observer is notified.
			listener.beforeReceive();
		}
		try {
			ServerAction.Version version = ServerAction.Version.parseFrom(message.data);
			// Observable.notifyObservers does nothing unless setChanged was called first, and it
			// clears the flag again, so every broadcast needs its own setChanged call.
			setChanged();
			notifyObservers(version);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvRegister(MessageObject message) {
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.QuickRegister register = ServerAction.QuickRegister.parseFrom(message.data);
			// Credentials are stored only for a successful registration; observers still receive
			// rejected replies and must check getIsOk.
			if (register.getIsOk()) {
				Gamer gamer = Gamer.getGamer();
				gamer.setUserName(register.getUserName());
				gamer.setPassword(register.getPassword());
				// Saving happens before notifying, so an observer that reacts by calling
				// Sender.sendLogin reads the new user name and password from Gamer.
				gamer.saveInfo();
			}
			setChanged();
			notifyObservers(register);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Observers hear every login reply. A rejected login (checkResult false) leaves Gamer as it
	 * was, so observers must check getCheckResult themselves.
	 */
	public void recvLogin(MessageObject message) {
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.Login login = ServerAction.Login.parseFrom(message.data);
			if (login.getCheckResult()) {
				Gamer gamer = Gamer.getGamer();
				// Gamer is filled in before observers run, so they can read the new id and player
				// from Gamer; Sender.sendAccessRoom, sendExitRoom and sendChat later take the id
				// from there.
				gamer.setId(login.getPlayer().getId());
				gamer.setLogin(true);
				gamer.setPlayer(login.getPlayer());
			}
			int observerCount = countObservers();
			setChanged();
			notifyObservers(login);
			System.out.println(observerCount);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handlers from here on repeat the same steps with only the parsed type changing;
	 * observers tell the replies apart by the runtime class of the argument passed to update.
	 */
	public void recvAccessRoom(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.AccessRoom ar = ServerAction.AccessRoom.parseFrom(message.data);
			setChanged();
			notifyObservers(ar);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvDeskRemovePlayer(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.DeskRemovePlayer drp = ServerAction.DeskRemovePlayer.parseFrom(message.data);
			setChanged();
			notifyObservers(drp);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvDeskAddPlayer(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.DeskAddPlayer dap = ServerAction.DeskAddPlayer.parseFrom(message.data);
			setChanged();
			notifyObservers(dap);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvPrepare(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.Prepare prepare = ServerAction.Prepare.parseFrom(message.data);
			setChanged();
			notifyObservers(prepare);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvStartGame(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.StartGame startGame = ServerAction.StartGame.parseFrom(message.data);
			setChanged();
			notifyObservers(startGame);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvFindOne(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.FindOne findOne = ServerAction.FindOne.parseFrom(message.data);
			setChanged();
			notifyObservers(findOne);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvProp(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.Prop prop = ServerAction.Prop.parseFrom(message.data);
			setChanged();
			notifyObservers(prop);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvGetNotice(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.GetNotice notice = ServerAction.GetNotice.parseFrom(message.data);
			setChanged();
			notifyObservers(notice);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvGoodsList(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.GoodsList goods = ServerAction.GoodsList.parseFrom(message.data);
			setChanged();
			notifyObservers(goods);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvBuyGoods(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.BuyGoods goods = ServerAction.BuyGoods.parseFrom(message.data);
			setChanged();
			notifyObservers(goods);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvTaskList(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.TaskList taskList = ServerAction.TaskList.parseFrom(message.data);
			setChanged();
			notifyObservers(taskList);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvTaskAward(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.TaskAward taskAward = ServerAction.TaskAward.parseFrom(message.data);
			setChanged();
			notifyObservers(taskAward);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvRank(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.Rank rank = ServerAction.Rank.parseFrom(message.data);
			setChanged();
			notifyObservers(rank);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvGameEnd(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.GameEnd gameEnd = ServerAction.GameEnd.parseFrom(message.data);
			setChanged();
			notifyObservers(gameEnd);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvLottery(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.Lottery lottery = ServerAction.Lottery.parseFrom(message.data);
			setChanged();
			notifyObservers(lottery);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvPlayerDetail(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.GetPlayerDetail detail = ServerAction.GetPlayerDetail.parseFrom(message.data);
			setChanged();
			notifyObservers(detail);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvExitRoom(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.ExitRoom exit = ServerAction.ExitRoom.parseFrom(message.data);
			setChanged();
			notifyObservers(exit);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	public void recvEditUserInfo(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.EditPlayerInfo detail = ServerAction.EditPlayerInfo.parseFrom(message.data);
			setChanged();
			notifyObservers(detail);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvChangePhoto(MessageObject message){
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.ChangePhoto detail = ServerAction.ChangePhoto.parseFrom(message.data);
			setChanged();
			notifyObservers(detail);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	public void recvChat(MessageObject message){
		try {
			ServerAction.Chat chat = ServerAction.Chat.parseFrom(message.data);
			// A type 2 chat is queued on the Notice marquee with its content and color, and
			// neither beforeReceive nor any observer is called; any other type value goes through
			// the listener and observers as usual.
			if(chat.getType() == 2){
				Notice.NoticeItem item = new Notice.NoticeItem();
				item.content = chat.getContent();
				item.color = chat.getColor();
				Notice.getNotice().addMarqueeMessage(item);
			}else{
				if(listener != null){
					listener.beforeReceive();
				}
				setChanged();
				notifyObservers(chat);
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This handler never calls beforeReceive. Money is updated and the toast shown only when the
	 * recharge succeeded and LLK.envBridge is set, while observers are notified regardless of the
	 * result.
	 */
	public void recvRecharge(MessageObject message){
		try {
			ServerAction.Recharge recharge = ServerAction.Recharge.parseFrom(message.data);
			if(recharge.getIsOk() && LLK.envBridge != null){
				Gamer gamer = Gamer.getGamer();
				gamer.setGameMoney(recharge.getGamemoney());
				LLK.envBridge.showToast(recharge.getChargeMessage());
			}
			// Runs after the Gamer update, so on a successful recharge observers that read Gamer
			// already see the new money.
			setChanged();
			notifyObservers(recharge);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 消息
	 * @param message
	 */
	public void recvMessageList(MessageObject message) {
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.MessageList messageList = ServerAction.MessageList.parseFrom(message.data);
			setChanged();
			notifyObservers(messageList);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	public void recvFruitMessageList(MessageObject message) {
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.FruitMessageList fruitMessageList = ServerAction.FruitMessageList
					.parseFrom(message.data);
			setChanged();
			notifyObservers(fruitMessageList);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the yaoyaole game result.
	 */
	public void recvYaoYaoMessageList(MessageObject message) {
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.YaoYaoLe yaoMessageList = ServerAction.YaoYaoLe
					.parseFrom(message.data);
			setChanged();
			notifyObservers(yaoMessageList);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the fruit kingdom result.
	 * @param message
	 */
	public void recvFruit(MessageObject message) {
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.Fruit fruit = ServerAction.Fruit.parseFrom(message.data);
			setChanged();
			notifyObservers(fruit);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parsed reply is only broadcast; nothing here writes it into Gamer, so applying the
	 * amount is left to observers.
	 */
	public void recvGetMoney(MessageObject message) {
		if(listener != null){
			listener.beforeReceive();
		}
		try {
			ServerAction.GetMoney getMoney = ServerAction.GetMoney.parseFrom(message.data);
			setChanged();
			notifyObservers(getMoney);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
}
