/*
 * Covers the play panel with a clickable, non-modal dialog holding one picture and three smaller
 * ones that grow in one after another. Each click on the dialog fades the three smaller images a
 * step further, and the dialog removes itself once the fade passes a threshold.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.PlayPanel;
import net.daltenia.llk.screen.OnlineScreen;

public class PreventDialog extends Dialog {

	/**
	 * Shared by every instance and built once, with the default font and an empty background
	 * drawable, so the dialog draws no frame of its own.
	 */
	private static Window.WindowStyle winStyle;
	
	private Image imgYu, imgM1, imgM2, imgM3;
	private boolean can = true;
	private int clickTime;
	private float alpha = 1;
	
	private ClickListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			clickTime ++;
			// Starting at 1 and dropping 0.1 per click, alpha falls below 0.2 around the eighth or
			// ninth click, depending on float rounding.
			alpha -= 0.1f;
			imgM1.addAction(Actions.alpha(alpha));
			imgM2.addAction(Actions.alpha(alpha));
			imgM3.addAction(Actions.alpha(alpha));
			if (alpha < 0.2) {
				// This is the dialog's own remove, so the whole overlay is detached from its
				// parent.
				remove();
			}
			System.out.println("alpha = "+alpha);
		}
	};
	
	static {
		if (winStyle == null) {
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE, new BaseDrawable());
		}
	}
	
	public PreventDialog(OnlineScreen parent) {
		super("", winStyle);
		setModal(false);
		
		PlayPanel panel = parent.getPlayPanel();
		// The dialog reaches 30 beyond the panel's top and bottom edges.
		setSize(panel.getWidth(), panel.getHeight()+60);
		setPosition(panel.getX(), panel.getY()-30);
		
		addListener(listener);
		
		Texture texYu = LLK.assetManager.get("data/play/moyu/yu.png", Texture.class);
		texYu.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgYu = new Image(texYu);
		// Centred in the dialog, then moved 250 left and 50 down.
		imgYu.setPosition(panel.getX()+(getWidth()-imgYu.getWidth())/2-250, panel.getY()+(getHeight()-imgYu.getHeight())/2-50);
		addActor(imgYu);
		
		Texture texM1 = LLK.assetManager.get("data/play/moyu/m1.png", Texture.class);
		texM1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgM1 = new Image(texM1);
		// Scaling from 0.3 to 1 about this centre makes each image grow out from its middle.
		imgM1.setOrigin(imgM1.getWidth()/2, imgM1.getHeight()/2);
		imgM1.setPosition(imgYu.getX()+90, imgYu.getY()-100);
		imgM1.setScale(0.3f);
		addActor(imgM1);
		
		Texture texM2 = LLK.assetManager.get("data/play/moyu/m1.png", Texture.class);
		texM2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgM2 = new Image(texM2);
		imgM2.setOrigin(imgM1.getWidth()/2, imgM1.getHeight()/2);
		imgM2.setPosition(imgYu.getX()+260, imgYu.getY()-20);
		imgM2.setScale(0.3f);
		addActor(imgM2);
		
		Texture texM3 = LLK.assetManager.get("data/play/moyu/m1.png", Texture.class);
		texM3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		imgM3 = new Image(texM3);
		imgM3.setOrigin(imgM1.getWidth()/2, imgM1.getHeight()/2);
		imgM3.setPosition(imgYu.getX()+150, imgYu.getY()+120);
		imgM3.setScale(0.3f);
		addActor(imgM3);
		
		// Timed from when the dialog starts acting: m1 grows over 0.4 s and then shows m2, which
		// after its 0.5 s delay finishes growing at 0.9 s and shows m3, which finishes at 1.4 s.
		// Actions run on hidden actors too, so the delays count from the start, not from when each
		// image appears.
		ScaleToAction scaleM1 = Actions.scaleTo(1, 1, 0.4f);
		SequenceAction seqM1 = Actions.sequence(scaleM1, Actions.run(new Runnable() {
			@Override
			public void run() {
				imgM2.setVisible(true);
			}
		}));
		imgM1.addAction(seqM1);
		
		imgM2.setVisible(false);
		ScaleToAction scaleM2 = Actions.scaleTo(1, 1, 0.4f);
		SequenceAction seqM2 = Actions.sequence(Actions.delay(0.5f), scaleM2, Actions.run(new Runnable() {
			@Override
			public void run() {
				imgM3.setVisible(true);
			}
		}));
		imgM2.addAction(seqM2);
		
		imgM3.setVisible(false);
		ScaleToAction scaleM3 = Actions.scaleTo(1, 1, 0.4f);
		SequenceAction seqM3 = Actions.sequence(Actions.delay(1), scaleM3);
		imgM3.addAction(seqM3);
		
	}
}
