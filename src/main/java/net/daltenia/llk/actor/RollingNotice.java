package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.action.Common;
import net.daltenia.llk.tools.Tools;

/**
 * Notice list that scrolls upward without stopping.
 */
public class RollingNotice extends Group {
	private Table table;
	private Label.LabelStyle style;
	private ScrollPane scrollPane;
	private Timer timer;
	float y=0;
	int i=0;

	public void show(List<Common.MessageItem> list) {
		table=new Table();
		// bottom | left
		table.align(Align.bottomLeft);
		scrollPane=new ScrollPane(table);
		scrollPane.setBounds(0, 0, getWidth(), getHeight());
		StringBuffer buffer=new StringBuffer();
		int i=0;
		while(i<list.size()){
			buffer.append(list.get(i).getContent());
			i++;
		}
		// One font built from all message text serves every label created below.
		BitmapFont font=Tools.getTextData(16,buffer.toString()+"插入的");
		style=new Label.LabelStyle(font, Color.WHITE);
		i=0;
		while(i<list.size()){
			Label label=new Label(list.get(i).getContent(), style);
			table.add(label).width(scrollPane.getWidth()).height(label.getHeight()).padBottom(6).row();
			// Padding equal to the pane height at both ends lets the text start below the view and
			// scroll fully out before wrapping.
			if(i == 0){
				table.padTop(getHeight());
			}
			if(i == list.size()-1){
				table.padBottom(getHeight());
			}
			i++;
		}
		addActor(scrollPane);
		// Ticks every 100ms and moves 1px each time (10px/s). The change is posted to the render
		// thread because scene2d is not thread-safe. A later show replaces the earlier ticks.
		if(timer!=null)
			timer.cancel();
		timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						y=scrollPane.getScrollY();
						y +=1;
						if(y>=scrollPane.getMaxY()){
							y=-10;
						}
						scrollPane.setScrollY(y);
					}
				});
				
			}
		}, 0, 100);
	}

	/**
	 * show() must be called first, because table is null until then. The notice gets a font of
	 * its own characters.
	 */
	public void addNotice(String nt) {
		Label label=new Label(nt, new Label.LabelStyle(Tools.getTextData(16,nt), Color.WHITE));
		table.add(label).width(scrollPane.getWidth()).height(label.getHeight()).padBottom(6).row();
		table.addActorAt(0, label);
	}
}
