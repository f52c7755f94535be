/*
 * Stand-in for the LLK game server (the online lobby and room game the client reaches at port
 * 13101). It is not the real server: it speaks the client's own frame layout (XLServerDecoder /
 * XLServerEncoder, MessageObject) and protobuf messages, binds a loopback address (HOST, 127.0.0.1
 * unless the system property llk.server names another 127.x.x.x) on port 13101 only, and computes
 * every reply from the request and the small in-memory state below. Test code only.
 *
 * Numbers are local choices, not the real server's:
 * - new player: 10000 coins, 0 diamonds, 1 lottery voucher, 3 of each prop (types 1..6)
 * - rooms 1, 2, 3: coin limit 0 / 3000 / 8000, stake 100 / 300 / 500; a desk's games alternate
 *   between the room id's level and one level higher (its first at the room id), and
 *   StartGame.totalCard is (level + 5) * 4 (first games 24 / 28 / 32); 4 seats (room 3: 2)
 * - room 3: blood 100; each pair hits the other player for 10, a bomb for 20, "add" heals 20;
 *   a cleared board is dealt again; the game ends when a player's blood reaches 0
 * - bot: seated when a lone player prepares, always ready; it clears one pair per two of the
 *   humans' pairs (so a steady player wins)
 * - game end: the winner gets stake x losers and 1 diamond, each loser pays the stake (not below 0)
 * - Lottery: a voucher, else 2000 coins; bingoIndex 2..10 pays WHEEL[bingoIndex] x 500 coins
 * - YaoYaoLe: 3 reels of 8 symbols; three alike pays bet x TIGER[symbol], two alike bet x 2
 * - Fruit: 22 cells, cell c pays bet[c % 8] x FRUIT[c % 8]; double-up draws 1..13, big is 8..13,
 *   small is 1..6, a win pays 2x
 * - GetMoney: 500 coins, 5 times per player; big say (Chat type 20): 5000 coins
 */
package net.daltenia.llk.stub;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;

import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.client.ClientAction;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.client.MessageObject;
import net.daltenia.llk.client.coder.XLServerDecoder;
import net.daltenia.llk.client.coder.XLServerEncoder;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class GameServer {
	static final int PORT = 13101;
	public static final String HOST = System.getProperty("llk.server", "127.0.0.1");
	static final int[] ROOM_LIMIT = { 0, 0, 3000, 8000 }, STAKE = { 0, 100, 300, 500 };
	static final int BLOOD = 100, HIT = 10, HEAL = 20, BIG_SAY = 5000, LOTTERY_COST = 2000;
	static final int[] WHEEL = { 0, 0, 1, 2, 1, 3, 1, 5, 2, 1, 10 };
	static final int[] TIGER = { 2, 3, 4, 5, 6, 8, 10, 20 };
	static final int[] FRUIT = { 2, 5, 5, 10, 10, 15, 20, 40 };
	static final int[] PROP_PRICE = { 0, 500, 500, 800, 1000, 600, 800 }, PACK = { 1, 5, 10 };
	static final String[] PROP_NAME = { "", "阻挡", "加锁", "添加", "炸弹", "刷新", "清除" };
	static final String[] GRADE = { "", "新手", "学徒", "熟手", "高手", "精英", "大师", "宗师", "传奇", "至尊" };
	static final String[] TASK = { "", "每日登录", "完成1局对战", "赢得3局对战", "使用5次道具" };
	static final String[] TASK_AWARD = { "", "1000金币", "2000金币", "炸弹x2", "抽奖券x1" };
	static final int[] TASK_GOAL = { 0, 1, 1, 3, 5 };
	static final String[] BOTS = { "小明", "阿花", "大壮", "小美", "老王" };
	static final String[] MARQUEE = { "欢迎来到连连看对战！", "每局胜者可得金币和钻石，快来挑战吧！" };
	static final String POPUP = "系统公告$欢迎来到连连看！$每天登录都可以领取奖励。";
	static final String COLOR = "ffea00";

	/** Tests may turn off the lottery dialog offered on a player's first login. */
	public static boolean lotteryOnLogin = true;
	/** Login.openExitDlg: the lobby's BACK then opens the exit dialog. */
	public static boolean exitDialogOnLogin;

	/** A player's account and seat: what the server keeps of him. */
	static class Account {
		int id, sex = 1, money = 10000, diamond, lottery = 1, wins, loses, games, propsUsed, claims;
		int[] prop = { 0, 3, 3, 3, 3, 3, 3 };
		String user = "", pass = "", nick, photo, sign = "这个人很懒，什么都没写", lastLogin = "", login = "";
		boolean bot, ready, lotteryShown;
		int leave, blood = BLOOD, maxClick, pairs;
		Channel ch;
		Desk desk;
		Set<Integer> claimed = new HashSet<Integer>();
		List<Common.MessageItem> inbox = new ArrayList<Common.MessageItem>();
	}

	static class Desk {
		int id, room, games;
		boolean playing;
		long start;
		List<Account> seats = new ArrayList<Account>();
	}

	static final Object LOCK = new Object();
	static final Map<Integer, Account> players = new LinkedHashMap<Integer, Account>();
	static final Map<Integer, Desk> desks = new LinkedHashMap<Integer, Desk>();
	static final List<Common.MessageItem> fruitNews = new ArrayList<Common.MessageItem>();
	static final Random rnd = new Random();
	static int nextId, nextDesk;
	static ServerBootstrap boot;
	static Channel server;
	static ChannelGroup all;

	static {
		reset();
	}

	/** Binds HOST:13101 and returns once bound; does nothing if already started. */
	public static synchronized void start() {
		if (boot != null)
			return;
		all = new DefaultChannelGroup("llk-stub");
		ServerBootstrap b = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		b.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new XLServerDecoder(), new XLServerEncoder(), new Handler());
			}
		});
		b.setOption("reuseAddress", true);
		b.setOption("child.tcpNoDelay", true);
		server = b.bind(new InetSocketAddress(HOST, PORT));
		boot = b;
		log("server listening on " + HOST + ":" + PORT);
	}

	/** Closes every connection and the port. Players and their coins are kept (see reset). */
	public static synchronized void stop() {
		if (boot == null)
			return;
		all.close().awaitUninterruptibly();
		server.close().awaitUninterruptibly();
		boot.releaseExternalResources();
		boot = null;
	}

	/** Drops every client connection; the port stays open, so clients can reconnect. */
	public static void dropAll() {
		ChannelGroup g = all;
		if (g != null) {
			log("server drops " + g.size() + " connection(s)");
			g.close().awaitUninterruptibly();
		}
	}

	/** Forgets all players and desks. */
	public static void reset() {
		synchronized (LOCK) {
			players.clear();
			desks.clear();
			fruitNews.clear();
			nextId = 10001;
			nextDesk = 1;
			for (int i = 0; i < BOTS.length; i++) {
				Account b = newPlayer(BOTS[i], true);
				b.money = 8000 + 3000 * i;
				b.wins = b.games = 2 * i;
				b.diamond = i;
			}
		}
	}

	/** Pushes a Recharge of the given coins to every logged-in client. */
	public static void recharge(int coins) {
		synchronized (LOCK) {
			for (Account p : players.values())
				if (p.ch != null)
					recharge(p, coins);
		}
	}

	/** Pushes a Recharge of the given coins to one player. */
	public static void recharge(int playerId, int coins) {
		synchronized (LOCK) {
			Account p = players.get(playerId);
			if (p != null)
				recharge(p, coins);
		}
	}

	/** Pushes a system marquee line (Chat type 2) to every logged-in client. */
	public static void pushMarquee(String text) {
		synchronized (LOCK) {
			Message m = ServerAction.Chat.newBuilder().setType(2).setContent(text).setColor(COLOR).build();
			for (Account p : players.values())
				send(p, 54, m);
		}
	}

	/** Pushes the pop-up notice (GetNotice of type 1) to every logged-in client. */
	public static void pushNotice() {
		synchronized (LOCK) {
			for (Account p : players.values())
				notice(p, 1);
		}
	}

	/** Puts a player out of its room: it leaves the desk and gets an ExitRoom push. */
	public static void kick(int playerId) {
		synchronized (LOCK) {
			Account p = players.get(playerId);
			if (p != null && p.desk != null) {
				leaveDesk(p);
				send(p, 14, ServerAction.ExitRoom.newBuilder().build());
			}
		}
	}

	/** The server-side coins of a player, or -1. */
	public static int coins(int playerId) {
		synchronized (LOCK) {
			Account p = players.get(playerId);
			return p == null ? -1 : p.money;
		}
	}

	/** Sets a player's lottery vouchers and coins; with none and under LOTTERY_COST, Lottery is refused. */
	public static void setLottery(int playerId, int vouchers, int coins) {
		synchronized (LOCK) {
			Account p = players.get(playerId);
			if (p != null) {
				p.lottery = vouchers;
				p.money = coins;
			}
		}
	}

	static class Handler extends SimpleChannelUpstreamHandler {
		@Override
		public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
			all.add(e.getChannel());
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			MessageObject mo = (MessageObject) e.getMessage();
			synchronized (LOCK) {
				try {
					handle(e.getChannel(), mo.command, mo.data);
				} catch (Exception x) {
					log("server ! cmd " + mo.command + ": " + x);
				}
			}
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			synchronized (LOCK) {
				Account p = (Account) e.getChannel().getAttachment();
				if (p != null && p.ch == e.getChannel()) {
					log("server x " + p.id + " disconnected");
					leaveDesk(p);
					p.ch = null;
				}
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			if (!(e.getCause() instanceof ClosedChannelException))
				log("server ! " + e.getCause());
			e.getChannel().close();
		}
	}

	static void handle(Channel ch, int cmd, byte[] data) throws Exception {
		Account me = (Account) ch.getAttachment();
		if (cmd == 60) {
			quickRegister(ch, in(ClientAction.QuickRegister.parseFrom(data)));
		} else if (cmd == 2) {
			login(ch, in(ClientAction.Login.parseFrom(data)));
		} else if (cmd == 20) {
			log("server <- Heartbeat");
		} else if (me == null) {
			log("server <- cmd " + cmd + " before login, ignored");
		} else {
			switch (cmd) {
			case 5: accessRoom(me, in(ClientAction.AccessRoom.parseFrom(data)).getRoomId(), null); break;
			case 53: changeDesk(me, in(ClientAction.ChangeDesk.parseFrom(data))); break;
			case 50: in(ClientAction.EixtRoom.parseFrom(data)); leaveDesk(me); break;
			case 7: prepare(me, in(ClientAction.Prepare.parseFrom(data))); break;
			case 15: findOne(me, in(ClientAction.FindOne.parseFrom(data))); break;
			case 55: prop(me, in(ClientAction.Prop.parseFrom(data)).getType()); break;
			case 54: chat(me, in(ClientAction.Chat.parseFrom(data))); break;
			case 14: notice(me, in(ClientAction.GetNotice.parseFrom(data)).getType()); break;
			case 22: detail(me, in(ClientAction.GetPlayerDetail.parseFrom(data)).getOtherId()); break;
			case 61: editInfo(me, in(ClientAction.EditPlayerInfo.parseFrom(data))); break;
			case 59: changePhoto(me, in(ClientAction.ChangePhoto.parseFrom(data))); break;
			case 8: in(ClientAction.GoodsList.parseFrom(data)); goodsList(me); break;
			case 9: buyGoods(me, in(ClientAction.BuyGoods.parseFrom(data)).getPropId()); break;
			case 11: in(ClientAction.TaskList.parseFrom(data)); taskList(me); break;
			case 12: taskAward(me, in(ClientAction.TaskAward.parseFrom(data)).getTaskId()); break;
			case 56: rank(me, in(ClientAction.Rank.parseFrom(data)).getType()); break;
			case 16: in(ClientAction.MessageList.parseFrom(data));
				send(me, 17, ServerAction.MessageList.newBuilder().addAllItems(me.inbox).build()); break;
			case 13: in(ClientAction.Lottery.parseFrom(data)); lottery(me); break;
			case 23: in(ClientAction.GetMoney.parseFrom(data)); getMoney(me); break;
			case 24: yaoYaoLe(me, in(ClientAction.YaoYaoLe.parseFrom(data)).getBetSize()); break;
			case 18: fruit(me, in(ClientAction.Fruit.parseFrom(data))); break;
			case 19: in(ClientAction.FruitMessageList.parseFrom(data)); fruitNewsReply(me); break;
			default: log("server <- unknown cmd " + cmd + ", ignored");
			}
		}
	}

	// ---- account ----

	static void quickRegister(Channel ch, ClientAction.QuickRegister r) {
		Account p = newPlayer(null, false);
		p.sex = r.getSex() == 1 ? 1 : 2;
		p.user = "llk" + p.id;
		p.pass = String.format("%06d", rnd.nextInt(1000000));
		p.inbox.add(item("欢迎来到连连看！新手礼包：10000金币，每种道具3个。"));
		send(ch, 60, ServerAction.QuickRegister.newBuilder().setIsOk(true).setUserName(p.user)
				.setPassword(p.pass).build());
	}

	static void login(Channel ch, ClientAction.Login r) {
		Account p = null;
		for (Account q : players.values())
			if (!q.bot && q.user.equals(r.getUserName()))
				p = q;
		if (p == null || !p.pass.equals(r.getPassword())) {
			send(ch, 2, ServerAction.Login.newBuilder().setCheckResult(false).build());
			return;
		}
		if (p.ch != null && p.ch != ch) {
			// a second login replaces the old connection
			p.ch.setAttachment(null);
			leaveDesk(p);
			p.ch.close();
		}
		p.ch = ch;
		ch.setAttachment(p);
		p.lastLogin = p.login.isEmpty() ? now() : p.login;
		p.login = now();
		boolean lot = lotteryOnLogin && !p.lotteryShown && p.lottery > 0;
		p.lotteryShown |= lot;
		ServerAction.Login.Builder b = ServerAction.Login.newBuilder().setCheckResult(true)
				.setPlayer(player(p)).setOpenExitDlg(exitDialogOnLogin).setOpenLottery(lot).setLotteryCount(p.lottery);
		for (int i = 1; i <= 3; i++)
			b.addRoomList(Common.Room.newBuilder().setId(i).setLimit(ROOM_LIMIT[i]));
		send(ch, 2, b.build());
	}

	static void detail(Account me, int otherId) {
		Account o = players.get(otherId);
		Common.PlayerDetail.Builder d = Common.PlayerDetail.newBuilder().setNickName("未知玩家").setWinRate("0%");
		if (o != null)
			d.setSex(o.sex).setNickName(o.nick).setGradeName(GRADE[level(o)]).setGameMoney(o.money)
					.setWinCount(o.wins).setLoseCount(o.loses).setSign(o.sign).setLoginDate(o.lastLogin)
					.setWinRate((o.games == 0 ? 0 : o.wins * 100 / o.games) + "%");
		send(me, 26, ServerAction.GetPlayerDetail.newBuilder().setDetail(d).build());
	}

	static void editInfo(Account me, ClientAction.EditPlayerInfo r) {
		if (!r.getNickName().isEmpty())
			me.nick = r.getNickName();
		me.sign = r.getSign();
		if (r.getSex() == 1 || r.getSex() == 2)
			me.sex = r.getSex();
		send(me, 61, ServerAction.EditPlayerInfo.newBuilder().build());
	}

	static void changePhoto(Account me, ClientAction.ChangePhoto r) {
		ServerAction.ChangePhoto.Builder b = ServerAction.ChangePhoto.newBuilder().setPhoto(me.photo);
		if (r.getPhoto().startsWith("f:")) {
			me.photo = r.getPhoto();
			b.setIsOk(true).setPhoto(me.photo).setResponseMsg("头像已更换");
		} else {
			// an uploaded picture would need a picture URL, and nothing here serves one
			b.setIsOk(false).setResponseMsg(r.hasData() ? "暂不支持上传头像" : "头像无效");
		}
		send(me, 59, b.build());
	}

	// ---- rooms and the game ----

	static void accessRoom(Account me, int room, Desk not) {
		if (room < 1 || room > 3) {
			log("server x no room " + room);
			return;
		}
		leaveDesk(me);
		Desk d = null;
		for (Desk k : desks.values())
			if (d == null && k != not && k.room == room && !k.playing && k.seats.size() < seats(room))
				d = k;
		if (d == null) {
			d = new Desk();
			d.id = nextDesk++;
			d.room = room;
			desks.put(d.id, d);
		}
		ServerAction.DeskAddPlayer add = ServerAction.DeskAddPlayer.newBuilder().setPlayer(player(me)).build();
		toDesk(d, 29, add);
		seat(me, d);
		ServerAction.AccessRoom.Builder b = ServerAction.AccessRoom.newBuilder().setDestId(d.id);
		for (Account p : d.seats)
			b.addPlayer(player(p));
		send(me, 5, b.build());
	}

	static void changeDesk(Account me, ClientAction.ChangeDesk r) {
		Desk d = me.desk;
		if (d == null || d.playing)
			log("server x ChangeDesk refused: " + (d == null ? "no desk" : "playing"));
		else
			accessRoom(me, d.room, d);
	}

	static void seat(Account p, Desk d) {
		p.desk = d;
		p.ready = p.bot;
		p.leave = 0;
		p.blood = BLOOD;
		d.seats.add(p);
	}

	static void leaveDesk(Account p) {
		Desk d = p.desk;
		if (d == null)
			return;
		d.seats.remove(p);
		p.desk = null;
		p.ready = false;
		toDesk(d, 30, ServerAction.DeskRemovePlayer.newBuilder().setPlayerId(p.id).build());
		if (humans(d) == 0) {
			for (Account b : d.seats)
				b.desk = null;
			desks.remove(d.id);
		} else if (d.playing && d.seats.size() < 2) {
			finish(d, d.seats.get(0));
		}
	}

	static void prepare(Account me, ClientAction.Prepare r) {
		Desk d = me.desk;
		if (d == null || d.playing) {
			log("server x Prepare ignored: " + (d == null ? "no desk" : "playing"));
			return;
		}
		if (me.money < ROOM_LIMIT[d.room]) {
			send(me, 7, ServerAction.Prepare.newBuilder().setPlayerId(me.id).setIsOk(false).build());
			return;
		}
		me.ready = true;
		toDesk(d, 7, ServerAction.Prepare.newBuilder().setPlayerId(me.id).setIsOk(true).build());
		if (d.seats.size() == 1) {
			Account b = null;
			for (Account q : players.values())
				if (b == null && q.bot && q.desk == null)
					b = q;
			if (b == null)
				b = newPlayer(null, true);
			seat(b, d);
			toDesk(d, 29, ServerAction.DeskAddPlayer.newBuilder().setPlayer(player(b)).build());
		} else {
			for (Account b : d.seats)
				if (b.bot)
					toDesk(d, 7, ServerAction.Prepare.newBuilder().setPlayerId(b.id).setIsOk(true).build());
		}
		for (Account p : d.seats)
			if (!p.ready)
				return;
		d.playing = true;
		d.start = System.currentTimeMillis();
		for (Account p : d.seats) {
			p.leave = cards(d);
			p.blood = BLOOD;
			p.maxClick = p.pairs = 0;
		}
		toDesk(d, 64, ServerAction.StartGame.newBuilder().setLevel(level(d)).setTotalCard(cards(d)).build());
	}

	static void findOne(Account me, ClientAction.FindOne r) {
		Desk d = me.desk;
		if (d == null || !d.playing) {
			log("server x FindOne ignored: not playing");
			return;
		}
		me.maxClick = Math.max(me.maxClick, r.getContinueClick());
		pair(d, me);
		if (d.playing && ++me.pairs % 2 == 0)
			for (Account b : new ArrayList<Account>(d.seats))
				if (b.bot && d.playing)
					pair(d, b);
	}

	static void pair(Desk d, Account p) {
		p.leave = Math.max(0, p.leave - 2);
		Account o = other(d, p);
		int blood = p.blood, oid = 0;
		if (d.room == 3 && o != null) {
			o.blood = Math.max(0, o.blood - HIT);
			blood = o.blood;
			oid = o.id;
		}
		toDesk(d, 11, ServerAction.FindOne.newBuilder().setPlayerId(p.id).setLeaveCard(p.leave)
				.setBlood(blood).setOtherId(oid).build());
		checkEnd(d, p);
	}

	static void checkEnd(Desk d, Account p) {
		Account o = other(d, p);
		if (d.room != 3) {
			if (p.leave == 0)
				finish(d, p);
		} else if (o != null && o.blood == 0) {
			finish(d, p);
		} else if (p.leave == 0) {
			p.leave = cards(d); // the client deals a new board when its count reaches 0
		}
	}

	static void finish(Desk d, Account winner) {
		d.playing = false;
		d.games++;
		int ms = (int) (System.currentTimeMillis() - d.start), stake = STAKE[d.room];
		List<Account> order = new ArrayList<Account>(d.seats);
		order.remove(winner);
		order.add(0, winner);
		ServerAction.GameEnd.Builder b = ServerAction.GameEnd.newBuilder();
		for (Account p : order) {
			boolean win = p == winner;
			int change = win ? stake * (order.size() - 1) : -Math.min(stake, p.money);
			p.money += change;
			p.games++;
			if (win) {
				p.wins++;
				p.diamond++;
			} else {
				p.loses++;
			}
			p.inbox.add(item((win ? "对战胜利，赢得" : "对战失败，输掉") + Math.abs(change)
					+ "金币（房间" + d.room + "）"));
			// blood is the life the room-3 panels start the next game with
			b.addResultList(Common.Result.newBuilder().setPlayerId(p.id).setPlayerName(p.nick).setIsWin(win)
					.setSecond(ms).setContinueClick(p.maxClick).setGameMoney(change).setDiamond(win ? 1 : 0)
					.setTotalMoney(p.money).setBlood(BLOOD).setLevel(level(p)));
			p.ready = p.bot;
			p.leave = 0;
		}
		toDesk(d, 25, b.build());
	}

	static void prop(Account me, int t) {
		Desk d = me.desk;
		String err = d == null || !d.playing ? "游戏未开始" : d.room == 1 ? "本房间不能使用道具"
				: t < 1 || t > 6 ? "没有这种道具" : me.prop[t] < 1 ? PROP_NAME[t] + "道具不足" : null;
		ServerAction.Prop.Builder b = ServerAction.Prop.newBuilder().setPlayerId(me.id).setType(t);
		if (err != null) {
			send(me, 55, b.setIsOk(false).setResponseMsg(err).setMatch(match(me)).build());
			return;
		}
		me.prop[t]--;
		me.propsUsed++;
		Account o = other(d, me);
		if (t == 3 && d.room == 3) {
			int add = Math.min(HEAL, BLOOD - me.blood);
			me.blood += add;
			b.setAddBood(add);
		} else if (t == 3) {
			for (Account q : d.seats)
				if (q != me && q.leave < 54)
					q.leave += 2;
		} else if (t == 4) {
			me.leave = Math.max(0, me.leave - 2);
			if (d.room == 3 && o != null) {
				o.blood = Math.max(0, o.blood - 2 * HIT);
				b.setOtherBlood(o.blood).setOtherId(o.id);
			}
		}
		// room 3's panels read the user's blood from every prop reply
		if (d.room == 3)
			b.setMyBood(me.blood);
		toDesk(d, 55, b.setIsOk(true).setResponseMsg("使用" + PROP_NAME[t]).setMatch(match(me)).build());
		if (t == 4)
			checkEnd(d, me);
	}

	static void chat(Account me, ClientAction.Chat r) {
		ServerAction.Chat.Builder b = ServerAction.Chat.newBuilder().setType(r.getType()).setSendId(me.id)
				.setContent(r.getContent()).setColor(COLOR);
		if (r.getType() == 20) {
			if (me.money < BIG_SAY) {
				send(me, 54, b.setIsOk(false).setTotalMoney(me.money).build());
				return;
			}
			me.money -= BIG_SAY;
			Message m = b.setIsOk(true).setTotalMoney(me.money).build();
			for (Account p : players.values())
				send(p, 54, m);
		} else if (me.desk != null) {
			toDesk(me.desk, 54, b.setIsOk(true).setTotalMoney(me.money).build());
		} else {
			send(me, 54, b.setIsOk(true).setTotalMoney(me.money).build());
		}
	}

	// ---- lobby services ----

	static void notice(Account me, int type) {
		ServerAction.GetNotice.Builder b = ServerAction.GetNotice.newBuilder().setType(type).setColor(COLOR);
		if (type == 2) {
			for (String s : MARQUEE)
				b.addContent(s);
		} else {
			b.addContent(POPUP);
		}
		send(me, 16, b.build());
	}

	static void goodsList(Account me) {
		ServerAction.GoodsList.Builder b = ServerAction.GoodsList.newBuilder();
		for (int id = 1; id <= 21; id++)
			b.addGoods(goods(id));
		send(me, 8, b.build());
	}

	// ids 1..18: props 1..6 in packs of 1, 5, 10 for coins; ids 19..21: diamond packs (propType 7)
	// priced 1, 5, 10 yuan, which the client buys through billing, not here
	static Common.GoodsObject goods(int id) {
		if (id > 18)
			return Common.GoodsObject.newBuilder().setId(id).setPropType(7).setPrice(PACK[id - 19]).build();
		int t = (id - 1) % 6 + 1;
		return Common.GoodsObject.newBuilder().setId(id).setPropType(t)
				.setPrice(PROP_PRICE[t] * PACK[(id - 1) / 6]).build();
	}

	static void buyGoods(Account me, int id) {
		ServerAction.BuyGoods.Builder b = ServerAction.BuyGoods.newBuilder().setIsOk(false);
		Common.GoodsObject g = id >= 1 && id <= 21 ? goods(id) : null;
		if (g == null)
			b.setResponseMsg("没有这个商品");
		else if (g.getPropType() == 7)
			b.setResponseMsg("钻石请通过支付购买");
		else if (me.money < g.getPrice())
			b.setResponseMsg("金币不足");
		else {
			me.money -= g.getPrice();
			me.prop[g.getPropType()] += PACK[(id - 1) / 6];
			b.setIsOk(true).setResponseMsg("购买成功");
		}
		send(me, 9, b.setMatch(match(me)).build());
	}

	static int taskValue(Account p, int id) {
		return id == 1 ? 1 : id == 2 ? p.games : id == 3 ? p.wins : p.propsUsed;
	}

	static String taskState(Account p, int id) {
		return p.claimed.contains(id) ? "已领取" : taskValue(p, id) >= TASK_GOAL[id] ? "可领取" : "未完成";
	}

	static void taskList(Account me) {
		ServerAction.TaskList.Builder b = ServerAction.TaskList.newBuilder();
		for (int id = 1; id < TASK.length; id++)
			b.addTask(Common.TaskObject.newBuilder().setTaskId(id).setTitle(TASK[id]).setAwardTitle(TASK_AWARD[id])
					.setProgress(Math.min(taskValue(me, id), TASK_GOAL[id]) + "/" + TASK_GOAL[id])
					.setStateTitle(taskState(me, id)).setCanGet(taskState(me, id).equals("可领取")));
		send(me, 13, b.build());
	}

	static void taskAward(Account me, int id) {
		ServerAction.TaskAward.Builder b = ServerAction.TaskAward.newBuilder().setTaskId(id).setIsOk(false);
		if (id < 1 || id >= TASK.length) {
			b.setResponseMsg("没有这个任务");
		} else if (!taskState(me, id).equals("可领取")) {
			b.setStateTitle(taskState(me, id)).setResponseMsg("任务" + taskState(me, id));
		} else {
			me.claimed.add(id);
			if (id == 1)
				me.money += 1000;
			else if (id == 2)
				me.money += 2000;
			else if (id == 3)
				me.prop[4] += 2;
			else
				me.lottery++;
			b.setIsOk(true).setStateTitle("已领取").setResponseMsg("领取成功：" + TASK_AWARD[id]);
		}
		send(me, 12, b.setMatch(match(me)).build());
	}

	// type 3 coins, 2 diamonds, 1 wins; the ten best of all players, bots included
	static void rank(Account me, final int type) {
		List<Account> list = new ArrayList<Account>(players.values());
		Collections.sort(list, (a, c) -> rankValue(c, type) - rankValue(a, type));
		ServerAction.Rank.Builder b = ServerAction.Rank.newBuilder().setType(type);
		for (Account p : list.subList(0, Math.min(10, list.size())))
			b.addRows(Common.RankRow.newBuilder().setC0(p.id).setC1(p.nick).setC3(String.valueOf(rankValue(p, type))));
		send(me, 56, b.build());
	}

	static int rankValue(Account p, int type) {
		return type == 2 ? p.diamond : type == 1 ? p.wins : p.money;
	}

	static void lottery(Account me) {
		ServerAction.Lottery.Builder b = ServerAction.Lottery.newBuilder();
		if (me.lottery > 0) {
			me.lottery--;
		} else if (me.money >= LOTTERY_COST) {
			me.money -= LOTTERY_COST;
		} else {
			send(me, 15, b.setIsOk(false).setMatch(match(me))
					.setResponseMsg("金币不足" + LOTTERY_COST + "，不能抽奖").build());
			return;
		}
		int bingo = 2 + rnd.nextInt(9);
		me.money += WHEEL[bingo] * 500;
		send(me, 15, b.setIsOk(true).setBingoIndex(bingo).setWinCount(WHEEL[bingo]).setMatch(match(me))
				.setResponseMsg("恭喜获得" + WHEEL[bingo] * 500 + "金币").build());
	}

	static void getMoney(Account me) {
		ServerAction.GetMoney.Builder b = ServerAction.GetMoney.newBuilder();
		if (me.claims >= 5) {
			b.setIsOk(false).setAddMoney(0).setResponseMsg("今天的免费金币已领完");
		} else {
			me.claims++;
			me.money += 500;
			b.setIsOk(true).setAddMoney(500).setResponseMsg("领取成功，获得500金币");
		}
		send(me, 28, b.setTotalMoney(me.money).build());
	}

	static void yaoYaoLe(Account me, int bet) {
		ServerAction.YaoYaoLe.Builder b = ServerAction.YaoYaoLe.newBuilder();
		if (bet <= 0 || bet > me.money) {
			send(me, 31, b.addAwardIndex(0).addAwardIndex(2).addAwardIndex(4).setTotalMoney(me.money).build());
			return;
		}
		int r0 = rnd.nextInt(8), r1 = rnd.nextInt(8), r2 = rnd.nextInt(8);
		int times = r0 == r1 && r1 == r2 ? TIGER[r0] : r0 == r1 || r1 == r2 || r0 == r2 ? 2 : 0;
		me.money += bet * times - bet;
		send(me, 31, b.addAwardIndex(r0).addAwardIndex(r1).addAwardIndex(r2).setWinMoney(bet * times)
				.setTotalMoney(me.money).setTimes(times).build());
	}

	static void fruit(Account me, ClientAction.Fruit r) {
		ServerAction.Fruit.Builder b = ServerAction.Fruit.newBuilder().setIsBetSize(r.getIsBetSize());
		int award, win;
		if (!r.getIsBetSize()) {
			int sum = 0;
			for (int v : r.getBetList())
				sum += Math.max(0, v);
			award = rnd.nextInt(22);
			int slot = award % 8;
			win = slot < r.getBetCount() ? Math.max(0, r.getBet(slot)) * FRUIT[slot] : 0;
			me.money = Math.max(0, me.money - sum) + win;
		} else {
			// double-up on the win already credited: bet[0] is at stake
			int stake = r.getBetCount() > 0 ? Math.max(0, r.getBet(0)) : 0;
			award = 1 + rnd.nextInt(13);
			boolean ok = r.getBetSize() == 0 ? award >= 8 : award <= 6;
			win = ok ? stake * 2 : 0;
			me.money = Math.max(0, me.money - stake) + win;
		}
		if (win > 0) {
			fruitNews.add(0, item(me.nick + " 赢得 " + win + " 金币"));
			if (fruitNews.size() > 10)
				fruitNews.remove(10);
		}
		send(me, 18, b.setAwardIndex(award).setWinMoney(win).setIsWin(win > 0).build());
	}

	static void fruitNewsReply(Account me) {
		ServerAction.FruitMessageList.Builder b = ServerAction.FruitMessageList.newBuilder().addAllItems(fruitNews);
		if (fruitNews.isEmpty())
			b.addItems(item("欢迎来到水果王国，押中就赢！"));
		send(me, 19, b.build());
	}

	static void recharge(Account p, int coins) {
		p.money += coins;
		p.inbox.add(item("充值到账" + coins + "金币"));
		send(p, 63, ServerAction.Recharge.newBuilder().setIsOk(true).setGamemoney(p.money)
				.setChargeMessage("充值成功，获得" + coins + "金币").build());
	}

	// ---- helpers ----

	static Account newPlayer(String nick, boolean bot) {
		Account p = new Account();
		p.id = nextId++;
		p.bot = bot;
		p.nick = nick != null ? nick : (bot ? "机器人" : "玩家") + p.id;
		p.photo = "f:" + (p.id % 6 + 1);
		players.put(p.id, p);
		return p;
	}

	static int level(Account p) {
		return Math.min(9, 1 + p.wins / 3);
	}

	static int seats(int room) {
		return room == 3 ? 2 : 4;
	}

	static int cards(Desk d) {
		return (level(d) + 5) * 4;
	}

	static int level(Desk d) {
		return d.room + d.games % 2;
	}

	static int humans(Desk d) {
		int n = 0;
		for (Account p : d.seats)
			if (!p.bot)
				n++;
		return n;
	}

	static Account other(Desk d, Account p) {
		for (Account q : d.seats)
			if (q != p)
				return q;
		return null;
	}

	static Common.GameMatch match(Account p) {
		return Common.GameMatch.newBuilder().setGameMoney(p.money).setDiamond(p.diamond).setLottery(p.lottery)
				.setPropPrevent(p.prop[1]).setPropLock(p.prop[2]).setPropAdd(p.prop[3]).setPropBomb(p.prop[4])
				.setPropFlush(p.prop[5]).setPropCancel(p.prop[6]).setBlood(p.blood).setLeaveCard(p.leave)
				.setLevel(level(p)).build();
	}

	static Common.Player player(Account p) {
		return Common.Player.newBuilder().setId(p.id).setNickName(p.nick).setPhoto(p.photo).setMatch(match(p))
				.setGradeName(GRADE[level(p)])
				.setState(p.ready ? Common.Player.allState.PREPARE : Common.Player.allState.NONE).build();
	}

	static Common.MessageItem item(String content) {
		return Common.MessageItem.newBuilder().setContent(content).setSender("系统").setRecvTime(now()).build();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static void toDesk(Desk d, int cmd, Message m) {
		for (Account p : d.seats)
			send(p, cmd, m);
	}

	static void send(Account p, int cmd, Message m) {
		if (p != null && !p.bot && p.ch != null)
			send(p.ch, cmd, m);
	}

	static void send(Channel ch, int cmd, Message m) {
		if (!ch.isConnected())
			return;
		MessageObject mo = new MessageObject();
		mo.command = cmd;
		mo.data = m.toByteArray();
		ch.write(mo);
		Account p = (Account) ch.getAttachment();
		log("server -> " + (p != null ? p.id + " " : "") + text(m));
	}

	static <T extends Message> T in(T m) {
		log("server <- " + text(m));
		return m;
	}

	static String text(Message m) {
		String s = m.getClass().getSimpleName() + "{"
				+ TextFormat.printer().escapingNonAscii(false).shortDebugString(m) + "}";
		return s.length() > 160 ? s.substring(0, 157) + "..." : s;
	}

	static void log(String s) {
		System.out.println(s);
	}
}
