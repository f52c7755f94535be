/*
 * Builds a splash screen group: an 800x480 background image with a logo centred horizontally and
 * 30 units below centre, and starts a slow spin on the logo. Both textures are created in the
 * constructor and owned by the group, so dispose must be called once the group is no longer drawn.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

public class FlashGroup extends Group implements Disposable
{
	private Texture bg, logo;

	public FlashGroup()
	{
		bg = new Texture(Gdx.files.internal("data/flash_bg.png"));
		bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image image_bg = new Image(bg);
		image_bg.setBounds(0, 0, 800, 480);
		this.addActor(image_bg);

		logo = new Texture(Gdx.files.internal("data/daltenia_logo.png"));
		logo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image image_logo = new Image(logo);
		image_logo.setPosition(400 - logo.getWidth() / 2, 240 - logo.getHeight()
				/ 2 - 30);
		this.addActor(image_logo);

		addLoadAnimation(image_logo);
	}

	private void addLoadAnimation(Actor actor)
	{
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
		// Turning to -10000 degrees over 76 seconds is about 27.8 full turns, roughly 132 degrees
		// per second; the negative angle makes it turn clockwise.
		int rotate = 10000;
		float rotateDuration = 76.0f;
		actor.addAction(Actions.rotateTo(-rotate, rotateDuration));
	}

	@Override
	public void dispose()
	{
		bg.dispose();
		logo.dispose();
	}

}
