/*
 * Builds a task list screen. It shows a background, a title and a back button, then asks the
 * server for the player's tasks. Replies arrive through update: a TaskList builds one TaskItem row
 * per task inside a scroll pane, and a TaskAward updates the matching row and shows the server's
 * message in a dialog. Clicking a row's award button sends an award request for that task id. The
 * row textures are created once, shared by all rows and registered in disposeCache.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.MessageDialog;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class TaskScreen extends GameScreen {
	
	/**
	 * Every TaskItem built so far, in list order; the click listener and handleTaskAward search it
	 * by award button or task id.
	 */
	private ArrayList<TaskItem> items = new ArrayList<TaskItem>();
	/**
	 * Screen to return to on back; initInputMultiplexer and flushFloat also receive it.
	 */
	private Screen screen ;
	
	private JTexture bgTexture, doneTexture, notDoneTextureNor, notDoneTextureSel;
	private Button backButton;
	private Label.LabelStyle taskStyle, taskStyle2;
	
	public TaskScreen(Screen screen) {
		this.screen = screen;
	}

	@Override
	public void show() {
		//bg
		JTexture lbg = new JTexture("data/lobbyBg.png");
		disposeCache.add(lbg);
		Image lImage = new Image(lbg);
		stage.addActor(lImage);

		JTexture titleTex = new JTexture("data/task/TaskTitle.png");
		disposeCache.add(titleTex);
		Image title = new Image(titleTex);
		// Centres the title horizontally, 2 px left, with its top edge at 464; a 200 px wide title
		// lands at x = 298.
		title.setPosition((800 - title.getWidth()) / 2 - 2, 464 - title.getHeight());
		stage.addActor(title);

		backButton = Tools.makeButton(Assets.getButtonRegion("back1"), Assets.getButtonRegion("back2"));
		backButton.setPosition(52, 480 - backButton.getHeight() - 21);
		backButton.addListener(listener);
		stage.addActor(backButton);

		// The rows are built later, when the TaskList reply reaches update, so the screen starts
		// with only these three actors.
		sender.sendTaskList(gamer.getId());

		initInputMultiplexer(screen);
	}
	
	@Override
	public void update(Observable observable, Object arg) {
		if(arg instanceof ServerAction.TaskList){
			this.initTaskList((ServerAction.TaskList) arg);
		}else if(arg instanceof ServerAction.TaskAward){
			this.handleTaskAward((ServerAction.TaskAward) arg);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
	private ClickListener listener = new ClickListener(){
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			// The back button is checked first; any other actor is matched against the award
			// buttons in items, stopping at the first hit. Rows that cannot claim have a null
			// awardButton and never match.
			if(actor.equals(backButton)){
				musicController.playButtonClick();
				LLK.game.setScreen(screen);
				removeObserver();
				flushFloat(screen);
			}else{
				for(TaskItem item : items){
					if(actor.equals(item.awardButton)){
						musicController.playButtonClick();
						sender.sendTaskAward(gamer.getId(), item.getId());
						break;
					}
				}
			}
		}
	};
	
	private void initTaskList(final ServerAction.TaskList taskList) {
		// Posting the work runs the actor changes on the render thread, where the stage is drawn.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Table table = new Table();
				ScrollPane scrollPane = new ScrollPane(table);
				TaskItem ti = null;
				// Must come before the loop, because each TaskItem constructor reads taskStyle and
				// taskStyle2.
				makeTaskLabelStyle(taskList.getTaskList());
				for(Common.TaskObject to : taskList.getTaskList()){
					ti = new TaskItem(to);
					table.row();
					table.add(ti).padBottom(10f);//此处添加，让任务与任务之间垂直有一个空白。
					items.add(ti);
				}
				// The pane takes the width of the last row, since all rows share one background.
				// With an empty list it keeps its default size and is placed at x = 400.
				if(ti != null)scrollPane.setSize(ti.getWidth(), 350);
				table.setHeight(350);
				scrollPane.setPosition((800 - scrollPane.getWidth()) / 2, 35);
				stage.addActor(scrollPane);
			}
		});
	}
	
	private void handleTaskAward(final ServerAction.TaskAward taskAward){
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				// Match and row state change only on success. The dialog below is shown either
				// way.
				if(taskAward.getIsOk()){
					gamer.setMatch(taskAward.getMatch());
					for(TaskItem item : items){
						if(item.getId() == taskAward.getTaskId()){
							item.setState(taskAward.getStateTitle());
							item.showDoneImage();
							break;
						}
					}
				}
				MessageDialog md = new MessageDialog();
				md.setMessage(taskAward.getResponseMsg());
				stage.addActor(md);
			}
		});
	}
	
	private  class TaskItem extends Group {
		
		private Button awardButton;
		private Label titleLabel, awardLabel, stateLabel, progressLabel;
		private Common.TaskObject taskObject;
		
		/**
		 * Positions below are relative to the row's background image, which also sets the row's
		 * size in the table.
		 */
		public TaskItem(Common.TaskObject obj){
			taskObject = obj;
			
			if(bgTexture == null){
				bgTexture = new JTexture("data/task/TaskTagBg.png");
				disposeCache.add(bgTexture);
			}
			
			if(notDoneTextureNor == null){
				notDoneTextureNor = new JTexture("data/task/TaskReceiveNor.png");
				disposeCache.add(notDoneTextureNor);
			}
			
			if(notDoneTextureSel == null){
				notDoneTextureSel = new JTexture("data/task/TaskReceiveSel.png");
				disposeCache.add(notDoneTextureSel);
			}
			
			Image bg = new Image(bgTexture);
			setSize(bg.getWidth(), bg.getHeight());
			addActor(bg);
			
			titleLabel = new Label(obj.getTitle(), taskStyle);
			titleLabel.setPosition(162, 16);
			addActor(titleLabel);

			awardLabel = new Label(obj.getAwardTitle(), taskStyle);
			awardLabel.setPosition(162, 54);
			addActor(awardLabel);
			
			progressLabel = new Label(obj.getProgress(), taskStyle2);
			progressLabel.setPosition(495, 60);
			addActor(progressLabel);
			
			setState(obj.getStateTitle());
			
			// A claimable task gets a two-state button at (440, 4). Otherwise showDoneImage puts
			// the done image in the same spot.
			if(obj.getCanGet()){
				awardButton = new Button(new SpriteDrawable(
						new Sprite(notDoneTextureNor)), 
						new SpriteDrawable(new Sprite(notDoneTextureSel)));
				awardButton.setPosition(440, 4);
				awardButton.addListener(listener);
				addActor(awardButton);
				
			}else{
				showDoneImage();
			}
		}
		
		public void setState(String title){
			// Removes the previous label first, so repeated calls replace the state text instead
			// of stacking labels.
			if(stateLabel != null)stateLabel.remove();
			stateLabel = new Label(title, taskStyle2);
			stateLabel.setPosition(432, 60);
			addActor(stateLabel);
		}
		
		public void showDoneImage(){
			// Drops the claim button before the done image covers its spot.
			if(awardButton != null)awardButton.remove();
			
			if(doneTexture == null){
				doneTexture = new JTexture("data/task/TaskReceiveDone.png");
				disposeCache.add(doneTexture);
			}
			
			Image done = new Image(doneTexture);
			done.setPosition(440, 4);
			addActor(done);
		}
		
		public int getId(){
			return taskObject.getTaskId();
		}
		
	}
	
	private void makeTaskLabelStyle(List<Common.TaskObject> task){
		// Joins a fixed prefix with every task's title, award, state and progress text, and feeds
		// the result to Tools.getTextData for both sizes (19 and 17).
		StringBuffer sb = new StringBuffer();
		sb.append("已经");
		for(Common.TaskObject entry : task){
			sb.append(entry.getTitle()).append(entry.getAwardTitle()).append(entry.getStateTitle()).append(entry.getProgress());
		}
		taskStyle = new Label.LabelStyle(Tools.getTextData(19, sb.toString()), 
				new Color(0x01 / 255f, 0x62 / 255f, 0x8d / 255f, 1));
		taskStyle2 = new Label.LabelStyle(Tools.getTextData(17, sb.toString()), Color.WHITE);		
	}
	
}
