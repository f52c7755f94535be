/*
 * Shows the end-of-match results as a dialog. A background panel slides from the top edge to the
 * center in 0.4 s, with one Row per result and a speech image under each row that appears after i
 * + 1 seconds and bounces into place. It also copies the local gamer's money from that gamer's
 * result. A click removes the dialog and calls parent.resetGame, but only after a 2000 ms timer
 * has set canClick. The static rowFont is shared by all rows and rebuilt on each construction, and
 * the static dialog field holds the latest instance.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.action.Common;
import net.daltenia.llk.actor.Shade;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.screen.OnlineScreen;
import net.daltenia.llk.tools.Tools;

public class CensusDialog extends Dialog implements Disposable {

	private static Window.WindowStyle winStyle;
	private static BitmapFont rowFont;
	private Group group;
	public static CensusDialog dialog;
	private boolean canClick = false;
	private ArrayList<Disposable> disposeCache = new ArrayList<Disposable>();
	private OnlineScreen parent;

	public CensusDialog(final OnlineScreen parent, List<Common.Result> list) {
		// winStyle is created by the static block at class load, before any constructor runs.
		super("", winStyle);
		this.parent = parent;
		dialog = this;
		setSize(800, 480);
		Shade shade = new Shade();
		addActor(shade);

		// 添加内容
		group = new Group();
		Texture t = LLK.assetManager.get("data/play/online/result_bg.png", Texture.class);
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image bg = new Image(t);
		group.setSize(bg.getWidth(), bg.getHeight());
		group.addActor(bg);

		// 创建各个行的数据
		StringBuffer sb = new StringBuffer();
		for (Common.Result r : list) {
			sb.append(r.getPlayerName());
		}
		// The string given to Tools.getTextData holds every player name plus the digits and the
		// '-', 's' and '.' characters that the Row labels print.
		sb.append("0123456789-s.");
		rowFont = Tools.getTextData(20, sb.toString());

		int i = 0;
		for (final Common.Result r : list) {
			if (r.getPlayerId() == Gamer.getGamer().getId()) {
				Gamer.getGamer().setGameMoney(r.getTotalMoney());
			}

			String path = "end/v0.png";
			Row row;
			if (r.getIsWin()) {
				row = new Row(r, Color.YELLOW);
				path = "end/v" + Tools.getRandomInt(9, 1) + ".png";
			} else {
				row = new Row(r, Color.WHITE);
				// Losers keep end/v0.png unless isLike accepts an index; isLike leaves that
				// accepted value in the ran field, which the next line reads.
				if (isLike(Tools.getRandomInt(10, 1))) {
					path = "end/d" + ran + ".png";
				}
			}
			// Rows go down 80 units apart from 100 below the group top: with a group height of
			// 400, row 0 sits at 300 and row 1 at 220.
			row.setPosition(315, group.getHeight() - 100 - i * 80);
			group.addActor(row);

			final Image say = new Image(new JTexture(path));
			// The image starts 9 units below its final y, stays hidden for i + 1 seconds, then
			// rises to y over 1 second with a bounce.
			final float y = row.getY() - say.getHeight() - 12;
			say.setPosition(160, y - 9);
			say.setVisible(false);

			say.addAction(Actions.sequence(Actions.delay(i + 1), Actions.run(new Runnable() {

				@Override
				public void run() {
					say.setVisible(true);
				}
			}), Actions.moveTo(160, y, 1, Interpolation.bounceOut)));

			group.addActor(say);
			i++;
		}

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (canClick) {
					remove();
					parent.resetGame();
				}
			}
		});

		// 计算位置
		group.setPosition((getWidth() - group.getWidth()) / 2, getHeight());

		// The group starts at the dialog's top edge and ends centered: for a 600 x 400 group in
		// the 800 x 480 dialog, it moves from (100, 480) to (100, 40).
		MoveToAction mta = Actions.moveTo((getWidth() - group.getWidth()) / 2,
				(getHeight() - group.getHeight()) / 2, 0.4f, Interpolation.exp5Out);
		group.addAction(mta);
		addActor(group);

		startTimer();
	}

	/**
	 * Indices already given out in this dialog, so no two losing rows get the same d image.
	 */
	ArrayList<Integer> usedRans = new ArrayList<Integer>();
	int ran = 0;

	/**
	 * Draws again until it gets a value not in usedRans, records that value, and always returns
	 * true.
	 */
	private boolean isLike(int ran) {
		boolean result = true;
		this.ran = ran;
		if (usedRans.contains(ran)) {
			result = isLike(Tools.getRandomInt(10, 1));
		} else {
			usedRans.add(ran);
		}
		return result;
	}

	/**
	 * java.util.Timer runs the task on its own thread, 2000 ms after construction, and then ends
	 * that thread.
	 */
	private void startTimer() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				canClick = true;
				timer.cancel();
			}
		}, 2000);
	}

	@Override
	public void dispose() {
		for (Disposable d : disposeCache) {
			d.dispose();
		}
	}

	public void show() {
	}

	private static class Row extends Group {
		/**
		 * Each row has four 110-wide columns: the name cut to 10 characters, the time, the
		 * continue-click count and the game money.
		 */
		private Row(Common.Result result, Color color) {
			setSize(500, 75);

			Table table = new Table();

			Label.LabelStyle style = new Label.LabelStyle(rowFont, color);
			String s = result.getPlayerName();
			if (s.length() > 10) {
				s = s.substring(0, 10);
			}
			Label name = new Label(s, style);
			name.setAlignment(Align.center);
			table.add(name).width(110);

			Label label;
			if (result.getIsWin()) {
				// getSecond is in milliseconds; 12340 becomes "12.34s", and under one second
				// "#.00" drops the leading zero, so 500 becomes ".50s".
				double d = result.getSecond() / 1000d;
				DecimalFormat df = new DecimalFormat("#.00");
				label = new Label(df.format(d) + "s", style);
			} else {
				label = new Label("--", style);
			}
			label.setAlignment(Align.center);
			table.add(label).width(110);

			Label label1 = new Label(String.valueOf(result.getContinueClick()),
					style);
			label1.setAlignment(Align.center);
			table.add(label1).width(110);

			Label label2 = new Label(String.valueOf(result.getGameMoney()),
					style);
			label2.setAlignment(Align.center);
			table.add(label2).width(110);

			addActor(table);
		}
	}

	static {
		// Shared by every instance: a default BitmapFont, white title text and an empty drawable
		// as background.
		if (winStyle == null) {
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
					new BaseDrawable());
		}
	}

}
