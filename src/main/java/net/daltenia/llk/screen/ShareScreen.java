/*
 * A share screen showing a background, a back button and a row of five share buttons. Share
 * buttons pass a channel string to envBridge.changeScreen, and the back button returns to the
 * screen that opened this one.
 */
package net.daltenia.llk.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Observable;

import net.daltenia.llk.EnvBridge;
import net.daltenia.llk.LLK;
import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

/**
 * Share menu. Each button passes a channel string to envBridge.changeScreen with code 21.
 */
public class ShareScreen extends GameScreen {
	private Screen screen;
	private Button backButton, qq, wb, dx, wx, wxq;
	private Label label;

	public ShareScreen(Screen screen) {
		this.screen = screen;
	}

	@Override
	public void show() {
		JTexture t = new JTexture("share/share_bg.png");
		// Registered in disposeCache so the texture is released along with the screen's other
		// cached resources.
		disposeCache.add(t);
		Image image = new Image(t);

		stage.addActor(image);

		// 返回按钮
		backButton = Tools.makeButton(Assets.getButtonRegion("back1"), Assets.getButtonRegion("back2"));
		// Placed 52 px from the left and 21 px below the top of the 480 px high stage.
		backButton.setPosition(52, 480 - backButton.getHeight() - 21);
		backButton.addListener(listener);
		stage.addActor(backButton);

		// Buttons share the row at y 50, starting at x 66, each one 50 px right of the previous
		// button's right edge.
		float pad = 50;
		float y = pad;
		qq = Tools.makeButton("share/qq.png", "share/qq1.png");
		qq.setPosition(66, y);
		qq.addListener(listener);
		stage.addActor(qq);

		wx = Tools.makeButton("share/wx.png", "share/wx1.png");
		wx.setPosition(qq.getX() + qq.getWidth() + pad, y);
		wx.addListener(listener);
		stage.addActor(wx);

		wxq = Tools.makeButton("share/wxq.png", "share/wxq1.png");
		wxq.setPosition(wx.getX() + wx.getWidth() + pad, y);
		wxq.addListener(listener);
		stage.addActor(wxq);

		wb = Tools.makeButton("share/wb.png", "share/wb1.png");
		wb.setPosition(wxq.getX() + wxq.getWidth() + pad, y);
		wb.addListener(listener);
		stage.addActor(wb);

		dx = Tools.makeButton("share/dx.png", "share/dx1.png");
		dx.setPosition(wb.getX() + wb.getWidth() + pad, y);
		dx.addListener(listener);
		stage.addActor(dx);

		setEnableBackKey(true);

		initInputMultiplexer(screen);
	}

	@Override
	public void update(Observable o, Object arg) {

	}

	private ClickListener listener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			if (actor.equals(backButton)) {
				musicController.playButtonClick();
				LLK.game.setScreen(screen);
				// After switching back, flushFloat is called with the returned screen.
				flushFloat(screen);
			} else if (actor.equals(qq)) {
				LLK.envBridge.changeScreen(EnvBridge.SHARE, "qq");
			} else if (actor.equals(wb)) {
				LLK.envBridge.changeScreen(EnvBridge.SHARE, "wb");
			} else if (actor.equals(dx)) {
				LLK.envBridge.changeScreen(EnvBridge.SHARE, "dx");
			} else if (actor.equals(wx)) {
				// Both WeChat buttons use the "wx" prefix; "wxtrue" and "wxfalse" are the only
				// strings that tell the two apart.
				LLK.envBridge.changeScreen(EnvBridge.SHARE, "wxtrue");
			} else if (actor.equals(wxq)) {
				LLK.envBridge.changeScreen(EnvBridge.SHARE, "wxfalse");
			}
		}
	};
}
