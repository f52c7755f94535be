/*
 * A pause, win and lose dialog drawn over a full-screen shade, with a centred group holding the
 * background, a title image, a star image and up to three buttons. showPause, showResult and
 * showLose each swap which title, star and right-hand button are in the group, set the button
 * layout, and then slide the group in from the top. All four buttons share one click listener,
 * which hides the dialog, plays the click sound and calls the matching LocalScreen method. Every
 * texture this class loads is put in disposeCache and released together in dispose.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.screen.LocalScreen;

public class ResultDialog extends Dialog implements Disposable {

	/**
	 * Shared style with the default font and an empty background drawable, so the dialog draws no
	 * frame or title of its own.
	 */
	private static Window.WindowStyle winStyle;
	static {
		if (winStyle == null)
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
					new BaseDrawable());
	}
	private LocalScreen screen;
	private Group group;
	private Button btnContinue;
	private Button btnNext;
	private Image notNext;
	private Button btnReplay;
	private Button btnMenu;
	private Image imgPause;
	private Image imgOver;
	private Image imgStar;
	/**
	 * One listener serves all four buttons and tells them apart by the actor it is attached to;
	 * the dialog hides before the screen callback runs.
	 */
	private ClickListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			setVisible(false);
			MusicController.getController().playButtonClick();
			if (actor.equals(btnContinue)) {
				screen.gameContinue();
			} else if (actor.equals(btnNext)) {
				screen.nextLevel();
			} else if (actor.equals(btnReplay)) {
				screen.replay();
			} else if (actor.equals(btnMenu)) {
				screen.backToMenu();
			}
		}
	};
	/**
	 * Holds every texture loaded by this dialog, including a new star texture for each showResult
	 * call, until dispose.
	 */
	private ArrayList<Disposable> disposeCache = new ArrayList<>();

	public ResultDialog(LocalScreen screen) {
		super("", winStyle);
		this.screen = screen;
		// 800x480 matches the Shade size and the constants addAnim uses to place the group.
		setSize(800, 480);
		Shade shade = new Shade();
		addActor(shade);
		group = new Group();
		JTexture t;
		t = new JTexture("data/play/dialog/bg_result.png");
		disposeCache.add(t);
		Image bg = new Image(t);
		// The group takes the background's size, so every position inside it is measured from the
		// background's corners.
		group.setSize(bg.getWidth(), bg.getHeight());
		group.addActor(bg);
		btnContinue = makeButton("data/play/dialog/continue1.png",
				"data/play/dialog/continue2.png");
		btnContinue.addListener(this.listener);
		// Continue and next share the same spot, 50 px from the right and 40 px up; neither is
		// added here, because each show method adds the one it needs.
		btnContinue.setPosition(group.getWidth() - btnContinue.getWidth() - 50,
				40);
		btnNext = makeButton("data/play/dialog/next1.png",
				"data/play/dialog/next2.png");
		btnNext.addListener(this.listener);
		btnNext.setPosition(group.getWidth() - btnNext.getWidth() - 50, 40);
		t = new JTexture("data/play/dialog/notnext.png");
		disposeCache.add(t);
		notNext = new Image(t);
		btnReplay = makeButton("data/play/dialog/replay1.png",
				"data/play/dialog/replay2.png");
		group.addActor(btnReplay);
		btnReplay.addListener(this.listener);
		btnMenu = makeButton("data/play/dialog/menu1.png",
				"data/play/dialog/menu2.png");
		group.addActor(btnMenu);
		btnMenu.addListener(this.listener);
		group.setPosition((getWidth() - group.getWidth()) / 2,
				(getHeight() - group.getHeight()) / 2);
		addActor(group);
		// Default layout: menu at the left, replay centred.
		setBtnPos1();
	}

	public void showPause() {
		if (imgOver != null) {
			imgOver.remove();
			if (imgStar != null)
				imgStar.remove();
		}
		// Each title image is loaded once, then reused and re-added on later calls.
		if (imgPause == null) {
			JTexture t = new JTexture("data/play/dialog/title_pause.png");
			disposeCache.add(t);
			imgPause = new Image(t);
			imgPause.setPosition((group.getWidth() - imgPause.getWidth()) / 2,
					group.getHeight() - imgPause.getHeight() - 40);
		}
		group.addActor(imgPause);
		// Removing an actor that has no parent does nothing, so these calls are harmless whatever
		// was shown before.
		btnNext.remove();
		notNext.remove();
		setBtnPos1();
		group.addActor(btnContinue);
		setVisible(true);
		addAnim();
	}

	public void showResult(int star) {
		if (imgPause != null) {
			imgPause.remove();
		}
		if (imgOver == null) {
			JTexture t = new JTexture("data/play/dialog/title_over.png");
			disposeCache.add(t);
			imgOver = new Image(t);
			imgOver.setPosition((group.getWidth() - imgOver.getWidth()) / 2,
					group.getHeight() - imgOver.getHeight() - 40);
		}
		group.addActor(imgOver);
		btnContinue.remove();
		// Only 3 stars or more unlock the next button: star 3 adds btnNext, while star 2 adds the
		// notNext image at the same spot, placed using btnNext's width.
		if (star > 2) {
			btnNext.setPosition(group.getWidth() - btnNext.getWidth() - 50, 40);
			group.addActor(btnNext);
		} else {
			notNext.setPosition(group.getWidth() - btnNext.getWidth() - 50, 40);
			group.addActor(notNext);
		}
		setBtnPos1();
		if (imgStar != null)
			imgStar.remove();
		// The star image is chosen by the star count, for example star 2 loads star2.png, and is
		// placed 15 px below the over title.
		JTexture t = new JTexture("data/play/dialog/star" + star + ".png");
		disposeCache.add(t);
		imgStar = new Image(t);
		imgStar.setPosition((group.getWidth() - imgStar.getWidth()) / 2,
				imgOver.getY() - imgStar.getHeight() - 15);
		group.addActor(imgStar);
		setVisible(true);
		addAnim();
	}

	public void showLose() {
		if (imgPause != null) {
			imgPause.remove();
		}
		if (imgOver == null) {
			JTexture t = new JTexture("data/play/dialog/title_over.png");
			disposeCache.add(t);
			imgOver = new Image(t);
			imgOver.setPosition((group.getWidth() - imgOver.getWidth()) / 2,
					group.getHeight() - imgOver.getHeight() - 40);
		}
		group.addActor(imgOver);
		btnContinue.remove();
		btnNext.remove();
		notNext.remove();
		// With no right-hand button, menu and replay spread out to 80 px from each edge.
		setBtnPos2();
		if (imgStar != null)
			imgStar.remove();
		setVisible(true);
		addAnim();
	}

	public void setBtnPos1() {
		btnMenu.setPosition(40, 40);
		btnReplay.setPosition((group.getWidth() - btnReplay.getWidth()) / 2, 40);
	}

	public void setBtnPos2() {
		btnMenu.setPosition(80, 40);
		btnReplay.setPosition(group.getWidth() - btnReplay.getWidth() - 80, 40);
	}

	private void addAnim() {
		// Starts the group at y=480, just above the screen, and moves it to the centre in 0.8 s
		// with a bounce; clearing old actions first means a quick re-show restarts the slide
		// cleanly.
		group.setPosition((800 - group.getWidth()) / 2, 480);
		final MoveToAction mta = Actions.moveTo(
				(800 - group.getWidth()) / 2,
				(480 - group.getHeight()) / 2, 0.8f, Interpolation.bounceOut);
		group.clearActions();
		group.addAction(mta);
	}

	private Button makeButton(String path1, String path2) {
		JTexture t1 = new JTexture(path1);
		JTexture t2 = new JTexture(path2);
		disposeCache.add(t1);
		disposeCache.add(t2);
		// The first texture is the button's up image and the second its down image.
		return new Button(new SpriteDrawable(new Sprite(t1)),
				new SpriteDrawable(new Sprite(t2)));
	}

	@Override
	public void dispose() {
		// After this the dialog's images point at released textures, so it must not be drawn
		// again.
		for (Disposable d : disposeCache) {
			d.dispose();
		}
	}
}
