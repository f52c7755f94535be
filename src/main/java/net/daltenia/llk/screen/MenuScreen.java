/*
 * Builds the main menu on an 800x480 stretched stage: a background, one or two mode buttons
 * depending on Settings.showOnline, drifting clouds, a pulsing title and an exit dialog. A key
 * handler placed ahead of the stage shows or hides that dialog on Back or down-arrow. The dialog's
 * OK exits the app, and the mode buttons open the level screen or room list with this menu as
 * their return screen. Textures loaded here are kept in cache so dispose can free them.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;
import java.util.Random;

import net.daltenia.llk.LLK;
import net.daltenia.llk.Settings;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Tools;

public class MenuScreen implements Screen {
	/**游戏按钮**/
	private Button onlineBtn;
	/**
	 * The local button is always created. The online one is created only when Settings.showOnline
	 * is set, and stays null otherwise.
	 */
	private Button localBtn;
	
	private Stage stage;
	
	private ConfirmDialog confirmDialog;
	
	private Image titleImage;
	
	private ArrayList<Texture> cache = new ArrayList<Texture>();
	
	/**
	 * Five clouds, each with its own endless drift action.
	 */
	private Image[] cloud = new Image[5];
	
	/**
	 * Shared by the mode buttons and the dialog's buttons, which it tells apart by the listener
	 * actor.
	 */
	private ClickListener buttonListener = new ClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			if(actor.equals(localBtn)){
				
				MusicController.getController().playButtonClick();
				
				// A new target screen is built on every press.
				LLK.game.setScreen(new LevelScreen(MenuScreen.this));
				
			}else if(actor.equals(onlineBtn)){
				
				MusicController.getController().playButtonClick();
				
				LLK.game.setScreen(new RoomListScreen(MenuScreen.this));
				
			}else if(actor.equals(confirmDialog.getCancelButton())){
				
				confirmDialog.hide();
				
			}else if(actor.equals(confirmDialog.getOkButton())){
				
				LLK.envBridge.exitApp();
				
			}
			super.clicked(event, x, y);
		}
	};
	public MenuScreen(){
		// Lays out everything in fixed 800x480 coordinates and stretches it to the window size.
		stage = new Stage(new StretchViewport(800, 480));
	}
	@Override
	public void render(float delta) {
		// glClear uses the colour set earlier, so the glClearColor after it applies from the next
		// frame's clear.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		
		JTexture t = new JTexture("data/menu/menu_bg.png");
		cache.add(t);
		Image image = new Image(t);
		stage.addActor(image);
		
		if(Settings.showOnline){
			showTwoButton();
		}else{
			showOneButton();
		}
		// Actors draw in the order they are added, so the clouds cover the buttons and the title
		// and dialog cover the clouds.
		initCloud();
		
		JTexture t1 = new JTexture("data/menu/title.png");
		cache.add(t1);
		titleImage = new Image(t1);
		titleImage.setPosition((800 - t1.getWidth())/2, 480 - 45 - t1.getHeight());
		setTitleImageAction();
		stage.addActor(titleImage);
		
		confirmDialog = new ConfirmDialog();
		confirmDialog.setFontSize(22);
		confirmDialog.setMessage("您真的忍心退出吗？");
		confirmDialog.setButtonListener(buttonListener);
		stage.addActor(confirmDialog);
		
		initInputMultiplexer();
	}
	/**
	 * 两个按钮的显示
	 */
	private void showTwoButton(){
		localBtn = Tools.makeButton("data/menu/local.png", "data/menu/local1.png");
		localBtn.setPosition(116, 110);
		localBtn.addListener(buttonListener);
		stage.addActor(localBtn);
		
		onlineBtn = Tools.makeButton("data/menu/online.png", "data/menu/online1.png");
		// x is 684 minus the local button's width, e.g. 484 for a 200 px wide button.
		onlineBtn.setPosition(634 - localBtn.getWidth() + 50, 110);
		onlineBtn.addListener(buttonListener);
		stage.addActor(onlineBtn);
	}
	/**
	 * 一个按钮的出现
	 */
	private void showOneButton(){
		localBtn = Tools.makeButton("data/menu/local.png", "data/menu/local1.png");
		localBtn.setPosition((800 - localBtn.getWidth())/2, 110);
		localBtn.addListener(buttonListener);
		stage.addActor(localBtn);
	}
	
	/**
	 * 初始化云层
	 */
	private void initCloud(){
		final int[] topGaps = new int[]{
				49, 111, 9, 106, 10
		};
		final Random r = new Random();
		for (int i = 0; i < cloud.length; i++) {
			JTexture t = new JTexture("data/menu/cloud"+(i+1)+".png");
			cache.add(t);
			cloud[i] = new Image(t);
			final int index = i;
			// topGaps[i] is the distance from the top edge to the cloud's top; e.g. 49 puts the top at
			// y=431.
			final float y = 480 - topGaps[i] - cloud[i].getHeight();
			// Each cloud starts just past the left edge.
			cloud[i].setPosition(-cloud[i].getWidth(), y);
			// The 26 to 35 second duration is picked once per cloud, so each cloud keeps its own
			// speed on every pass.
			MoveToAction mta = Actions.moveTo(800, y, r.nextInt(10) + 26);
			// The delay sits inside the repeated sequence, so cloud i waits i*8 seconds (0 to 32)
			// before every pass, not only the first.
			DelayAction da = Actions.delay(i * 8, mta);
			SequenceAction sequence = Actions.sequence(da, Actions.run(new Runnable() {
				
				@Override
				public void run() {
					// Resets the cloud up to 99 px further left, and the move restarts from this x
					// on the next repeat.
					cloud[index].setPosition(-cloud[index].getWidth() - r.nextInt(100), y);
				}
			}));
			RepeatAction ra = Actions.forever(sequence);
			cloud[i].addAction(ra);
			stage.addActor(cloud[i]);
		}
	}
	
	private void initInputMultiplexer(){
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// The platform no longer handles Back itself, so the handler below receives it.
		Gdx.input.setCatchBackKey(true);
		// Added before the stage so these keys are seen first, and returning true keeps them from
		// the stage.
		inputMultiplexer.addProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				//返回键或者是方向下键
				if(keycode == Keys.BACK || keycode == Keys.DPAD_DOWN){
					if(confirmDialog.isVisible()){
						confirmDialog.hide();
					}else{
						confirmDialog.show();
					}
					return true;
				}
				return false;
			}
		});
		inputMultiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMultiplexer);
	}
	/**
	 * 设置标题图片的显示状态
	 */
	private void setTitleImageAction(){
		// Clearing first keeps a repeat call from stacking a second loop.
		titleImage.clearActions();
		// A centre origin makes the title scale about its middle rather than its lower-left
		// corner.
		titleImage.setOrigin(titleImage.getWidth()/2, titleImage.getHeight()/2);
		DelayAction da1 = Actions.delay(2);
		ScaleToAction sta1 = Actions.scaleTo(1.1f, 1.1f, 0.1f);
		ScaleToAction sta2 = Actions.scaleTo(0.9f, 0.9f, 0.1f);
		ScaleToAction sta3 = Actions.scaleTo(1.05f, 1.05f, 0.1f);
		ScaleToAction sta4 = Actions.scaleTo(0.95f, 0.95f, 0.1f);
		ScaleToAction sta5 = Actions.scaleTo(1f, 1f, 0.1f);
		DelayAction da2 = Actions.delay(3);
		
		// Each loop is a 2 s wait, five 0.1 s scale steps (1.1, 0.9, 1.05, 0.95, back to 1) and a
		// 3 s wait, 5.5 s in all.
		SequenceAction sequence = Actions.sequence(da1,sta1,sta2,sta3,sta4,sta5,da2);
		RepeatAction ra = Actions.forever(sequence);
		titleImage.addAction(ra);
	}
	/**
	 * 制作简单的按钮
	 */
	private Button makeButton(String f1,String f2){
		Texture t1 = new Texture(Gdx.files.internal(f1));
		// Linear filtering smooths the texture when it is drawn scaled.
		t1.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		Texture t2 = new Texture(Gdx.files.internal(f2));
		t2.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		cache.add(t1);
		cache.add(t2);
		return new Button(new SpriteDrawable(new Sprite(t1)),new SpriteDrawable(new Sprite(t2)));
	}
	
	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// Frees only the textures collected in cache.
		for (Texture t : cache) {
			t.dispose();
		}
	}
}
