/*
 * Runs a slot-machine screen. show draws the background, an optional scrolling notice, back and
 * recharge buttons, and a CoinPane that gets the gamer, the sender and eight symbol regions cut
 * from one texture. Server replies come through update: a YaoYaoLe result starts a reel run on the
 * render thread, and a Recharge sets the coin count. pause stops the reels and keeps their state,
 * and resume restarts the last stored result when that state is true.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.Observable;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.CoinPane;
import net.daltenia.llk.actor.client.MarqueeText;
import net.daltenia.llk.api.online.Notice;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.ActorFactory;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class TigerScreen extends GameScreen {
	
	private Screen screen;
	private Gamer gamer;
	/**
	 * Symbol regions in the order CoinPane receives them, filled by initData.
	 */
	private ArrayList<TextureRegion> tGroup;
	private MarqueeText marqueeNotice;//滚动通告类
	private Notice notice;
	private CoinPane coinPane;
	private Button backBtn,rechargeBtn;
	
	/**
	 * Set by pause from coinPane.stopScroll(); resume reads it to decide whether to restart the
	 * run.
	 */
	public boolean state;
	/**
	 * Latest spin result, kept so resume can replay it; it must be set before resume sees state as
	 * true.
	 */
	public ServerAction.YaoYaoLe yao;
	
	public TigerScreen(Screen screen){
		this.screen = screen;
		this.notice=Notice.getNotice();
	}	
	
	@Override
	public void show() {
		gamer = Gamer.getGamer();
		JTexture bg = new JTexture("tiger/slot_bg.png");
		stage.addActor(new Image(bg));
		disposeCache.add(bg);
		//活动通知
		if(!(notice.getMarqueeMessage()==null|| Tools.isEmpty(notice.getMarqueeMessage().content))){			
			// Runs only when a marquee message exists and its content is not empty.
			initMarqueeNotice();
		}
		initData();
		initStage();		
		
		coinPane = new CoinPane(gamer, tGroup,sender);
		coinPane.setPosition(0, 0);
		stage.addActor(coinPane);
		// The device back key is turned off here, so the back button is the way out.
		this.setEnableBackKey(false);
		initInputMultiplexer(screen);
	}
	
	private void initMarqueeNotice() {	
        Image marqueeNoticeBox = new Image(Assets.getRoomRegion("notice"));
        // Centres the notice box and shifts it 40 px right; a 500 px wide box sits at x = 190, y =
        // 328.
        marqueeNoticeBox.setPosition((800 - marqueeNoticeBox.getWidth()) / 2 + 40, 480 - 152 );
        stage.addActor(marqueeNoticeBox);

        Group g = new Group();
        // The text area starts 60 px into the box, is 70 px narrower and sits 24 px lower. For a
        // 500 px box that is x = 250 and width 430.
        g.setBounds(marqueeNoticeBox.getX() + 60, 480 - 176, marqueeNoticeBox.getWidth() - 70, marqueeNoticeBox.getHeight());

        marqueeNotice = new MarqueeText();
        marqueeNotice.setBounds(0, 0, g.getWidth(), g.getHeight());
        marqueeNotice.setMessage(notice.getMarqueeMessage());
        g.addActor(marqueeNotice);

        stage.addActor(g);		
	}
	private void initData() {
		tGroup = new ArrayList<TextureRegion>();
		Texture t = LLK.assetManager.get("tiger/cells1.png",Texture.class);
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Sprite s = new Sprite(t);
		// Splits the sheet into an 8-column, 3-row grid; an 800x300 texture gives 100x100 cells,
		// indexed tr[row][column].
		TextureRegion[][] tr = s.split(t.getWidth() / 8, t.getHeight() / 3);
		// Picks eight cells, and this order becomes the index order of tGroup.
		TextureRegion[] cells = {tr[0][7],tr[2][4],tr[1][1],tr[1][0],tr[1][2],tr[1][5],tr[1][6],tr[2][2]};
		disposeCache.add(t);
		for(TextureRegion cell:cells){
			tGroup.add(cell);			
		}
	}

	private void initStage() {
		backBtn = ActorFactory.instance().getButton("tiger/shop_back_1.png", "tiger/shop_back_2.png");
		rechargeBtn = ActorFactory.instance().getButton("tiger/rechanger.png", "tiger/rechanger_a.png");
		backBtn.addListener(listener);
		rechargeBtn.addListener(listener);
		stage.addActor(backBtn);
		stage.addActor(rechargeBtn);
		rechargeBtn.setPosition(680, 424);
		backBtn.setPosition(23, 426);
	}
	
	private ClickListener listener = new ClickListener(){
		public void clicked( InputEvent event, float x, float y){
		musicController.playSelect();
		Actor act = event.getListenerActor();
			if(backBtn.equals(act)){
				// Back leaves the screen only while coinPane.getScrollState() is true. Otherwise the
				// click only plays the sound.
				if(coinPane.getScrollState()){
					LLK.game.setScreen(screen);
					removeObserver();
					flushFloat(screen);
				}
			}else if(rechargeBtn.equals(act)){
				LLK.envBridge.changeScreen(17, Settings.getPayCode(10));
			}
		}
	};
	
	@Override
	public void update(Observable observable, Object arg) {
		if(arg instanceof ServerAction.YaoYaoLe){
			yao = (ServerAction.YaoYaoLe) arg;
			Gdx.app.postRunnable(new Runnable() {		
				@Override
				public void run() {
					System.out.println("--------you win :"+yao.getWinMoney());
					System.out.println("--------you total :"+yao.getTotalMoney());
					// The run uses the result's award index list and win, total and times values,
					// plus a fixed 3.
					coinPane.startRun(yao.getAwardIndexList(), 3, yao.getWinMoney(),yao.getTotalMoney(),yao.getTimes());					
				}
			});			
		}else if (arg instanceof ServerAction.Recharge) {
			final ServerAction.Recharge reCharge = (ServerAction.Recharge) arg;
			Gdx.app.postRunnable(new Runnable() {				
				@Override
				public void run() {
					// Only the coin count changes here; no reel run starts.
					coinPane.setCoins(reCharge.getGamemoney());
				}
			});
		}
	}
	@Override
	public void pause() {
		System.out.println("pause");
		state = coinPane.stopScroll();
	}
	
	@Override
	public void resume() {
		if(state){
			coinPane.startRun(yao.getAwardIndexList(), 3, yao.getWinMoney(),yao.getTotalMoney(),yao.getTimes());
		}
		super.resume();
	}
}
