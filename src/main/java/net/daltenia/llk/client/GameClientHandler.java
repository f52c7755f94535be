/*
 * Sits last in each channel's pipeline. It routes decoded MessageObjects by command number to the
 * matching Receiver method, logs in or registers when the socket connects, and schedules a
 * reconnect after any drop. The Receiver and Sender singletons are fetched once per handler, so a
 * new pipeline reuses the same pair. An exception during dispatch closes the channel, and the
 * reconnect then follows through channelDisconnected.
 */
package net.daltenia.llk.client;

import java.net.SocketException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.tools.Tools;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class GameClientHandler extends SimpleChannelHandler {
	private Receiver receiver;
	private Sender sender;
	private Common.Player player;
	private int roomId,deskId;

	public GameClientHandler(){
		this.receiver = Receiver.getReceiver();
		this.sender = Sender.getSender();
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		try {
			MessageObject message = (MessageObject) e.getMessage();
			System.out.println("======commend======" + message.command);
			switch (message.command) {
				case 2:
					this.receiver.recvLogin(message);
					break;
				case 5:
					this.receiver.recvAccessRoom(message);
					break;
				case 7:
					this.receiver.recvPrepare(message);
					break;
				case 8:
					this.receiver.recvGoodsList(message);
					break;
				case 9:
					this.receiver.recvBuyGoods(message);
					break;
				case 11:
					this.receiver.recvFindOne(message);
					break;
				case 12:
					this.receiver.recvTaskAward(message);
					break;
				case 13:
					this.receiver.recvTaskList(message);
					break;
				case 14:
					this.receiver.recvExitRoom(message);
					break;
				case 15:
					this.receiver.recvLottery(message);
					break;
				case 16:
					this.receiver.recvGetNotice(message);
					break;
				case 17:
					this.receiver.recvMessageList(message);
					break;
				case 18:
					this.receiver.recvFruit(message);
					break;
				case 19:
					this.receiver.recvFruitMessageList(message);
					break;
				case 25:
					this.receiver.recvGameEnd(message);
					break;
				case 26:
					this.receiver.recvPlayerDetail(message);
					break;
				case 28:
					this.receiver.recvGetMoney(message);
					break;
				case 29:
					this.receiver.recvDeskAddPlayer(message);
					break;
				case 30:
					this.receiver.recvDeskRemovePlayer(message);
					break;
				case 31:
					this.receiver.recvYaoYaoMessageList(message);
					break;
				case 54:
					this.receiver.recvChat(message);
					break;
				case 55:
					this.receiver.recvProp(message);
					break;
				case 56:
					this.receiver.recvRank(message);
					break;
				case 59:
					this.receiver.recvChangePhoto(message);
					break;
				case 60:
					this.receiver.recvRegister(message);
					break;
				case 61:
					this.receiver.recvEditUserInfo(message);
					break;
				case 63:
					this.receiver.recvRecharge(message);
					break;
				case 64:
					this.receiver.recvStartGame(message);
					break;
				default:
					break;
			}
		} catch (Exception e1) {
			// Closing here drops the connection, so channelDisconnected then clears the login flag
			// and schedules a reconnect.
			ctx.getChannel().close();
			e1.printStackTrace();
		}
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx,ChannelStateEvent e) throws Exception {
		System.out.println("[GameClientHandler]channelConnected");
		// With no stored user name the client registers, using values from LLK.envBridge and a
		// random 0 or 1. Otherwise it logs in with the stored account.
		if (Tools.isEmpty(Gamer.getGamer().getUserName())) {
			this.sender.sendRegister(
					LLK.envBridge.getEnv(5).toString(),
					LLK.envBridge.getEnv(7).toString(),
					LLK.envBridge.getEnv(6).toString(),
					new Random().nextInt(2));
		} else {
			this.sender.sendLogin();
		}
		// Passes the event on after the login or register message has been queued.
		super.channelConnected(ctx, e);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		System.out.println("[GameClientHandler]channelDisconnected");
		// Cleared before reconnecting, so the login state reads false until the next login reply
		// arrives.
		Gamer.getGamer().setLogin(false);
		//发送端&接收端掉线时的处理
		reConnect();
		super.channelDisconnected(ctx, e);
	}

	/**
	 * Flags the Sender as reconnecting, then connects again from a separate thread after one
	 * second. A new thread is used because this runs on Netty's I/O thread, where the sleep would
	 * stall other channel events. While the server stays unreachable, each failed attempt returns
	 * through exceptionCaught and schedules another about a second later.
	 */
	private void reConnect() {
		sender.setReconnect(true);
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					System.out.println("[GameClientHandler]reConnect");
					Thread.sleep(1000);
					GameClient.getGameClient().connect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		Throwable t = e.getCause();
		System.out.println("[GameClientHandler]exceptionCaught:"+t);
		// A failed connect (timed out, refused, unreachable) retries: its channel never connected,
		// so its close brings no channelDisconnected. Other errors close the channel, and on a
		// connected channel that close also leads to a reconnect through channelDisconnected.
		if(t instanceof SocketException && !e.getChannel().isConnected()){
			reConnect();
		}else{
			e.getChannel().close();
		}
	}

	public void chat(ChannelHandlerContext ctx) {
		final MessageObject object = new MessageObject();
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				
			}
		}, 5000);
	}

}
