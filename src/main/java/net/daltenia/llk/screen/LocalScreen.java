/*
 * Runs one timed level of a tile-linking puzzle. show() builds an 800x480 stage with the
 * background, back and pause buttons, a progress bar, a clock, the play panel and a result dialog.
 * A java.util.Timer adds elapsed time every 200 ms and fills the progress bar. The game ends when
 * the bar is full or the observed GameModel reports no cells left; gameEnd then posts the star
 * rating to the render thread. Pausing cancels the timer and continuing creates a new one, so
 * useTime carries over.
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
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.AudioButton;
import net.daltenia.llk.actor.CellLink;
import net.daltenia.llk.actor.PlayPanel;
import net.daltenia.llk.actor.ProgressBar;
import net.daltenia.llk.actor.ResultDialog;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.api.LevelModel;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class LocalScreen implements Screen ,Observer{
	
	private Button btnPause,btnContinue,backButton;
	private Stage stage;
	private MusicController musicController;
	
	private int minLevel=5;
	private int maxLevel=16;
	/**
	 * Level length in seconds; progress is useTime/totalTime, so 35 s elapsed shows 0.5.
	 */
	private float totalTime=60+10;
	private float useTime=0;
	private Timer gameTimer;
	
	/**
	 * One listener serves both the back and pause buttons and tells them apart by the actor it is
	 * attached to.
	 */
	private ClickListener listener=new ClickListener(){
		public void clicked (InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			if(actor.equals(backButton)){
				musicController.playButtonClick();
				LLK.game.setScreen(screen);
			}else if(actor.equals(btnPause)){
				musicController.playButtonClick();
				gamePause();
				dialog.showPause();
				
			}
		}
	};
	
	private PlayPanel playPanel;
	private ProgressBar progressBar;
	private Screen screen;
	private ResultDialog dialog;
	private Integer[] levelData;
	private GameModel gameModel;
	
	/**
	 * level needs at least two entries: [0] is the level and [1] the sub-level. update() uses
	 * playPanel and stage, which exist only once show() has run.
	 */
	public LocalScreen(Screen screen,Integer[] level){
		this.levelData=level;
		gameModel=new GameModel(6,11,22);
		gameModel.setLevel(levelData[0]);
		gameModel.setSubLevel(levelData[1]);
		gameModel.start();
		gameModel.addObserver(this);
		this.screen=screen;
		musicController=MusicController.getController();
	}
	
	@Override
	public void render(float dt) {
		// The clear colour is set after glClear, so it takes effect on the next frame's clear.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
	}

	public void show() {
		stage=new Stage(new StretchViewport(800, 480));
		Image bg=new Image(LLK.assetManager.get("data/play/bg.png",Texture.class));
		stage.addActor(bg);
		
		backButton=Tools.makeButton(Assets.getButtonRegion("back1"), Assets.getButtonRegion("back2"));
		backButton.setPosition(48, 480-backButton.getHeight()-6);
		backButton.addListener(listener);
		stage.addActor(backButton);
		
		playPanel=new PlayPanel(gameModel,"images/cells1.png");
		stage.addActor(playPanel);
		playPanel.setPosition((800-playPanel.getWidth())/2, (480-playPanel.getHeight())/2-30);
		
		initTopBar();
		startGame();
		dialog=new ResultDialog(this);
		dialog.setVisible(false);
		stage.addActor(dialog);
		initInputMultiplexer();
	}

	private void initInputMultiplexer(){
		
		InputMultiplexer im=new InputMultiplexer();
		// The key processor comes before the stage, so Android BACK returns to the previous screen
		// before stage actors see it.
		Gdx.input.setCatchBackKey(true);
		im.addProcessor(new InputAdapter(){

			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.BACK) {
					LLK.game.setScreen(screen);
					return true;
				}
				return false;
			}
			
		});
		im.addProcessor(stage);
		Gdx.input.setInputProcessor(im);
	}
	
	private void initTopBar(){
		progressBar=new ProgressBar("data/play/progress1.png", "data/play/progress2.png");
		progressBar.setPosition(180, 480-progressBar.getHeight()-15);
		stage.addActor(progressBar);
		
		JTexture tex=new JTexture("data/play/clock.png");
		// Registered so dispose() releases this texture.
		disposeCache.add(tex);
		Image clock=new Image(tex);
		clock.setPosition(progressBar.getX()+progressBar.getWidth()+20, progressBar.getY()+8);
		stage.addActor(clock);
		
		btnPause=makeButton("data/play/pause1.png", "data/play/pause2.png",true);
		btnPause.setPosition(700, 480-btnPause.getHeight()-6);
		btnPause.addListener(listener);
		stage.addActor(btnPause);
	}
	
	
	private void startGame(){
		// A cancelled java.util.Timer cannot be rescheduled, so every start makes a new one. After
		// a 1 s delay, each 200 ms tick adds 0.2 s. With 70 s that takes 350 ticks to fill the
		// bar, and the tick after that calls gameEnd. The alarm sounds once useTime reaches 60.
		// Ticks run on the timer thread.
		gameTimer=new Timer();
		gameTimer.schedule(new TimerTask(){
			public void run(){
				if(progressBar.getProgress()<1){
					useTime+=0.2;
					progressBar.setProgress(useTime/totalTime);
					
					if((totalTime-useTime)<=10)
						musicController.playAlarm();
				}else{
					gameEnd();
				}
			}
		}, 1000,200);
	}
	
	private void gameEnd(){
		
		// The UI work is posted with postRunnable so it runs on the render thread.
		gameTimer.cancel();
		musicController.pauseAlarm();
		Gdx.app.postRunnable(new Runnable(){

			@Override
			public void run() {
				// Stars come from the seconds remaining: above 50 gives 3, above 30 gives 2, above
				// 0 gives 1, otherwise the level is lost. Finishing at useTime 25 leaves 45, which
				// earns 2 stars.
				int count=0;
				float time=totalTime-useTime;
				if(time>threeStarTime)
					count=3;
				else if(time>twoStarTime)
					count=2;
				else if(time>0)
					count=1;
				
				if(count>0){
					Gamer gamer=Gamer.getGamer();
					gamer.addPassLevel(gameModel.getLevel()+"|"+gameModel.getSubLevel(), count);
					dialog.showResult(count);
					// On three stars, if this is the highest won level, LevelModel steps forward
					// to record the next level with 0 stars, then steps back so the current level
					// is unchanged.
					if(count>2){
						LevelModel lm=LevelModel.getModel();
						if(lm.hasNextLevel() && lm.getCurrentLevel()==lm.getWinLevel()){
							lm.setWinLevel(lm.getCurrentLevel()+1);
							lm.nextLevel();
							int[] data=lm.getLevelData();
							Gamer.getGamer().addPassLevel(data[0]+"|"+data[1], 0);
							lm.prevLevel();
						}
					}
				}else{
					dialog.showLose();
				}
				
			}
			
		});
	}
	
	/**
	 * Does nothing when there is no next level. Otherwise it resets the timing before restarting
	 * the model and the timer.
	 */
	public void nextLevel(){
		LevelModel lm=LevelModel.getModel();
		if(lm.hasNextLevel()){
			useTime=0;
			progressBar.setProgress(0);
			lm.nextLevel();
			int[] data=lm.getLevelData();
			gameModel.setLevel(data[0]);
			gameModel.setSubLevel(data[1]);
			gameModel.start();
			playPanel.refresh();
			startGame();
		}
	}
	public void backToMenu(){
		LLK.game.setScreen(screen);
	}
	public void replay(){
		useTime=0;
		progressBar.setProgress(0);
		gameModel.start();
		playPanel.refresh();
		// Shown again because gamePause hides the panel.
		playPanel.setVisible(true);
		startGame();
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void hide() {
		System.out.println("----hide----");
		// Only pauses; resources are released in dispose().
		gamePause();
	}

	public void pause() {
		System.out.println("---pause---");
		gamePause();
		dialog.showPause();
	}
	@Override
	public void resume() {}

	public void dispose() {
		dialog.dispose();
		for(Disposable d:disposeCache){
			d.dispose();
		}
		progressBar.dispose();
		stage.dispose();
	}
	/**
	 * Textures this screen created itself. Textures from assetManager are never added, because the
	 * manager owns them.
	 */
	protected ArrayList<Disposable> disposeCache=new ArrayList<Disposable>();	
	/**
	 * When isLocal is true, both textures are loaded from internal files and cached for disposal;
	 * otherwise they come from assetManager.
	 */
	protected AudioButton makeButton(String btnUp_path,String btnDown_path,boolean isLocal){
		Texture btnUp;
		if(isLocal){
			btnUp=new Texture(Gdx.files.internal(btnUp_path));
			disposeCache.add(btnUp);
		}else{
			btnUp=LLK.assetManager.get(btnUp_path,Texture.class);
		}
		btnUp.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		Texture btnDown;
		if(isLocal){
			btnDown=new Texture(Gdx.files.internal(btnDown_path));
			disposeCache.add(btnDown);
		}else{
			btnDown=LLK.assetManager.get(btnDown_path,Texture.class);
		}
		btnDown.setFilter(TextureFilter.Linear,TextureFilter.Linear);
		
		return new AudioButton(new SpriteDrawable(new Sprite(btnUp)),
				new SpriteDrawable(new Sprite(btnDown)));
	}

	@Override
	public void update(Observable observable, Object data) {
		// An ArrayList payload is the path of a matched pair. After it is drawn, zero cells
		// remaining ends the game. String payloads request panel updates.
		if(data instanceof ArrayList<?>){
			@SuppressWarnings("unchecked")
			ArrayList<Vector2> ps=(ArrayList<Vector2>)data;
			showLine(ps);
			
			if(gameModel.getLeave()==0){
				gameEnd();
			}
		}else if(data instanceof String){
			if(data.equals("resizeLast")){
				playPanel.resizeLast();
			}else if(data.equals("refresh")){
				playPanel.refresh();
			}
		}
	}
	/**
	 * Hiding the board stops play while the clock is stopped. gameContinue keeps useTime, so no
	 * elapsed time is lost.
	 */
	public void gamePause(){
		
		playPanel.setVisible(false);
		gameTimer.cancel();
		musicController.pauseAlarm();
	}
	public void gameContinue(){
		playPanel.setVisible(true);
		startGame();
	}
	/**
	 * Both thresholds are measured in seconds remaining, not seconds used.
	 */
	private final float twoStarTime=30;
	private final float threeStarTime=50;
	
	/**
	 * The link line is drawn in stage coordinates from the origin, over the panel, while the panel
	 * removes the matched cells.
	 */
	private void showLine(ArrayList<Vector2> ps){
		MusicController.getController().playLink();
		CellLink line=new CellLink(playPanel,gameModel,ps);
		line.setPosition(0, 0);
		stage.addActor(line);
		playPanel.showDelete(ps);
	}
}
