/*
 * Base screen for the game's screens. On construction it registers with the shared sender and
 * receiver as observer and transfer listener, and builds an 800x480 stretched stage and a loading
 * dialog. Transfers drive that dialog: beforeSend schedules it to appear after one second, and
 * beforeReceive cancels the timer and removes it. initInputMultiplexer puts a key and touch
 * handler ahead of the stage, sending the back key to a previous screen and drags to the floating
 * window. Textures loaded from files go into disposeCache and are released with the stage in
 * dispose, which also unregisters the observers.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.AudioButton;
import net.daltenia.llk.actor.FloatWindow;
import net.daltenia.llk.actor.MessageDialog;
import net.daltenia.llk.actor.client.LoadingDialog;
import net.daltenia.llk.actor.client.RoomListBottomBar;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.api.online.TransferListener;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.client.Sender;

public abstract class GameScreen implements Screen, Observer, TransferListener {
	/**
	 * 表示是否已经发送了加载消息
	 */
    private boolean isLoading = false;

    /**
     * A new timer is created on each showLoading call that passes the isLoading guard; hideLoading
     * cancels it to drop the pending one-second task.
     */
    private Timer timer;

	/**
	 * Set on touchDown when the floating window takes the touch; while true, drags and the next
	 * touchUp go to the floating window, and touchUp clears it.
	 */
	public boolean moveFlag;

	/**
	 * Read by the key handler; when false the back key is not handled here and keyDown returns
	 * false.
	 */
	private boolean enableBackKey = true;
	/**
	 * While true, the next render moves the floating window groups onto this stage; flushFloat
	 * sets it on a RoomListScreen that is being returned to.
	 */
	public boolean windowFlag = true;

    /**
     * Holds resources this screen created itself, not asset-manager ones, so dispose() can free
     * them.
     */
    protected ArrayList<Disposable> disposeCache = new ArrayList<Disposable>();
    
	public Gamer gamer = Gamer.getGamer();
	protected Sender sender = Sender.getSender();
	protected Receiver receiver;
    protected LoadingDialog loadingDialog;
    public Stage stage;
    protected MusicController musicController;
    public GameScreen(){
        sender.addObserver(this);
        sender.setTransferListener(this);
        receiver = Receiver.getReceiver();
		receiver.addObserver(this);
        receiver.setTransferListener(this);

        loadingDialog = new LoadingDialog();
        // Tapping the dialog removes it from the stage without changing isLoading.
        loadingDialog.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                loadingDialog.remove();
            }
        });
        // Fixed 800x480 virtual coordinates stretched to the window, so layouts can use literal
        // positions within 800 by 480.
        stage = new Stage(new StretchViewport(800.0F, 480.0F));
        musicController = MusicController.getController();
    }
    
    /**
     * 当页面切换时，用此方法取消对原页面的监听
     * 原页面不为全局对象时，必须调用该方法
     */
    public void removeObserver(){
        sender.deleteObserver(this);
        receiver.deleteObserver(this);
    }

    //刷新浮动层
    public     void flushFloat(Screen screen){
        // Only a RoomListScreen is flagged; any other target screen is left unchanged.
        if (screen instanceof RoomListScreen) {
            ((RoomListScreen) screen).windowFlag = true;
        }
    }
    protected void showLoading(boolean atOnce){
        // The guard stops a second timer from being scheduled when several sends happen before a
        // reply.
        if(!isLoading){
            isLoading = true;
            timer = new Timer();
            // The dialog is added only after 1000 ms, so replies within a second show no dialog;
            // the add is posted because the timer thread must not touch the stage.
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            stage.addActor(loadingDialog);
                        }
                    });

                }
            },1000);
        }
    }

    protected void hideLoading(){
        if(isLoading){
            isLoading = false;
            if(timer!=null)
                timer.cancel();
            // Removal is also posted to the render thread, so it runs after any add the timer task
            // has already posted.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.remove();
                }
            });
        }
    }
    @Override
    public void beforeSend(){
        showLoading(false);
    }
	@Override
	public void beforeReceive() {
        hideLoading();
	}

    @Override
    public void error(Object msg){

    }

	/**
	 * 设置监听，侦听返回键
	 */
    protected void initInputMultiplexer(final Screen screen){
    	// The adapter is added before the stage, so it sees each event first; returning true from
    	// keyDown keeps the back key from reaching the stage.
    	final InputMultiplexer inputMultiplexer = new InputMultiplexer();
    	// Stops the Android back key from going to the system so keyDown can handle it.
    	Gdx.input.setCatchBackKey(true);
    	inputMultiplexer.addProcessor(new InputAdapter() {
    		@Override
    		public boolean keyDown(int keycode) {
    			boolean retFlag = false;
    			if (screen != null  && isEnableBackKey()) {
	    			if (keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_DOWN) {
                        // A subclass can consume the key by overriding handleKeyBack; otherwise
                        // the screen switches and stops observing, while flushFloat runs in both
                        // cases.
                        if(!handleKeyBack()) {
                            LLK.game.setScreen(screen);
                            removeObserver();
                        }

                        flushFloat(screen);
    	    			retFlag = true;
	    			}
    			}
    			return retFlag;
    		}

    		@Override
    		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
    			// The super calls return false, so each touch still reaches the stage after the
    			// floating window sees it.
    			moveFlag = FloatWindow. getFloat().floatDown(screenX, screenY, stage);


    			return super.touchDown(screenX, screenY, pointer, button);
    		}


    		@Override
    		public boolean touchDragged(int screenX, int screenY, int pointer) {
    			if(moveFlag ) 	{
    			FloatWindow.getFloat().floatDragged(screenX, screenY, stage);
    		    }

    			return super.touchDragged(screenX, screenY, pointer);
    		}

    		@Override
    		public boolean touchUp(int screenX, int screenY, int pointer, int button) {

    			if(moveFlag){
    				FloatWindow.getFloat().floatUp(screenX, screenY, stage);

    				moveFlag = false;
    	    		    		}

    			return super.touchUp(screenX, screenY, pointer, button);


    		}

    	});

    	inputMultiplexer.addProcessor(stage);
    	Gdx.input.setInputProcessor(inputMultiplexer);
    }



    /**
     * Each call adds a new MessageDialog, tinted with the given color, on top of the stage.
     */
    protected void showMessage(String message, Color color){
    	MessageDialog dialog = new MessageDialog();
    	dialog.setColor(color);
    	dialog.setMessage(message);
        stage.addActor(dialog);
    }
	/**
	 * 返回键处理
	 */
	protected boolean handleKeyBack() {
		// Returning false lets the key handler switch to the previous screen; an override
		// returning true keeps this screen.
		return false;
	}

    /**
     * 创建一个按钮
     * @param source1 按钮弹起状态
     * @param source2 按钮按下状态
     * @param fromLocal true:本地路径，false:assets路径
     * @return 实例
     */
    protected AudioButton makeButton(String source1, String source2, boolean fromLocal){
        Texture t1;
        // Local textures belong to this screen and go into disposeCache; asset-manager textures
        // are shared and are not added to it.
        if(fromLocal) {
            t1 = new Texture(Gdx.files.internal(source1));
            disposeCache.add(t1);
        }
        else
            t1 = LLK.assetManager.get(source1, Texture.class);
        // Linear filtering smooths the textures when the stretch viewport scales them.
        t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Texture t2;
        if(fromLocal) {
            t2 = new Texture(Gdx.files.internal(source2));
            disposeCache.add(t2);
        }
        else
            t2 = LLK.assetManager.get(source2, Texture.class);
        t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return new AudioButton(new SpriteDrawable(new Sprite(t1)),new SpriteDrawable(new Sprite(t2)));
    }
    /**
     * 创建一个图片
     * @param source1 本地路径
     * @param fromLocal true:本地路径，false:assets路径
     * @return 实例
     */
    protected Image makeImage(String source1,boolean fromLocal){
        Texture t1;
        // Same ownership rule as makeButton: only the locally loaded texture is cached for
        // disposal.
        if(fromLocal) {
            t1 = new Texture(Gdx.files.internal(source1));
            disposeCache.add(t1);
        }
        else
            t1 = LLK.assetManager.get(source1, Texture.class);
        t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return new Image(t1);
    }


    @Override
    public void render(float delta) {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);

		
		// The return value is discarded; the two groups are read from FloatWindow's static fields.
		FloatWindow.getFloat();
		Group image = FloatWindow.image;
		Group bigSay = FloatWindow.bigSay;
		  // windowFlag starts true and is set again by flushFloat. Adding the groups to this stage
		  // takes them from the stage they were on, and the flag clears so this happens once.
		  if (windowFlag) {
			
			stage.addActor(bigSay);
			stage.addActor(image);
			
			windowFlag  = false;
			
		}
		  int size = stage.getActors().size;
		  // If image is not the top actor, both groups are moved to the end. With 5 actors,
		  // bigSay.setZIndex(5) puts it last, then image.setZIndex(6) puts image after it, so
		  // image ends up above bigSay.
		  if (image != null&&(size-1)!= image.getZIndex()) {
			  
			  
			  System.out.println(size+", in: "+image.getZIndex());
			  
			  bigSay.setZIndex(size);//提到最顶层
			  image.setZIndex(size+1);
			  stage.act();
			
		}
		
		
		
		
		// Actions advance by the graphics frame time, not by the delta argument.
		stage.act(Gdx.graphics.getDeltaTime());

        if (stage != null) {
            stage.draw();
        }

    }
    


	@Override
    public void dispose() {
        // Frees the textures from makeButton, makeImage and subclasses, then the stage, then
        // unregisters so the screen stops receiving updates.
        for(Disposable actor:disposeCache){
            actor.dispose();
        }
        stage.dispose();
        removeObserver();
    }

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {
		
	}

    @Override
    public void resume() {
        // The null check covers the case where the static label has not been set; otherwise the
        // label shows the gamer's current coins.
        if(RoomListBottomBar.labelCoins!=null) {
            RoomListBottomBar.labelCoins.setText(Gamer.getGamer().getGameMoney() + "");// 更新金币数据
            System.out.println("resume()  RoomListBottomBar.labelCoins 更新金币");
        }
    }

	public boolean isEnableBackKey() {
		return enableBackKey;
	}

	public void setEnableBackKey(boolean enableBackKey) {
		this.enableBackKey = enableBackKey;
	}
    /**
     * Does nothing by default; subclasses can override it to react to a payment result.
     */
    public void notifyPayResult(int result){

    }

}
