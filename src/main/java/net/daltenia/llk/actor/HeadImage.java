/*
 * Shows a player avatar chosen by the prefix of the avatar string: "f:" picks a bundled region by
 * key, an http URL loads the image over the network, and anything else picks a random bundled
 * avatar. For a URL, a placeholder shows until response decodes the downloaded bytes on the render
 * thread. When the URL names the current player, the bytes are kept in the player's pic field and
 * reused later without a request.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.Random;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.http.HttpRequest;
import net.daltenia.llk.http.HttpResponseListener;
import net.daltenia.llk.tools.Assets;

public class HeadImage extends Image implements HttpResponseListener {


	private String id;

	public HeadImage(String avatar) {

		System.out.println("avatar : " + avatar);
		TextureRegion region = null;
		byte pic[] = Gamer.getGamer().pic;

		if (avatar.startsWith("f:")) {
			String key = avatar.substring(2);
			region = Assets.getPlayerRegion(key);
		} else if (avatar.startsWith("http")) {

			// the file name of the avatar URL is the player id
			id = avatar
					.subSequence((avatar.lastIndexOf("/")) + 1, avatar.length())
					.toString().replace(".jpg", "");
			if (id.equals(String.valueOf(Gamer.getGamer().getId())) && pic != null) {
				System.out.println("本人头像，已保存 : ");
				Pixmap pixmap = new Pixmap(pic, 0, pic.length);
				setDrawable(new SpriteDrawable(new Sprite(new TextureRegion(new Texture(pixmap)))));
				pixmap.dispose();
				return;
			}

			setDrawable(new SpriteDrawable(new Sprite(LLK
					.getTexture("data/image_load.png"))));
			new HttpRequest(avatar, this).connect();
		} else {
			Random r = new Random();
			// nextInt(6)+1 gives keys "1" to "6".
			String key = String.valueOf(r.nextInt(6) + 1);
			region = Assets.getPlayerRegion(key);
		}
		if (region != null) {
			setDrawable(new SpriteDrawable(new Sprite(region)));
		}

	}

	@Override
	public void response(int code, final byte[] body, int flag) {
		// Creating a Texture needs the GL context of the render thread, so decoding is posted
		// there.
		Gdx.app.postRunnable( new Runnable() {
			@Override
			public void run() {
				Pixmap pixmap = new Pixmap(body, 0, body.length);
				setDrawable(new SpriteDrawable(new Sprite(new TextureRegion(
						new Texture(pixmap)))));
				pixmap.dispose();
				
				if (id.equals(String.valueOf(Gamer.getGamer().getId()))){
					Gamer.getGamer().pic = body;
				}
			}
		});
	}
}
