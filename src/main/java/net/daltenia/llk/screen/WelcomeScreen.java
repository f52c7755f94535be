package net.daltenia.llk.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.FlashGroup;

public class WelcomeScreen implements Screen {

	private Stage stage;
	FlashGroup flashGroup;
	
	public WelcomeScreen() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		// Each call continues loading assets. The menu opens only after loading finishes and elapsed
		// passes 3.5.
		if(LLK.assetManager.update()){
			if(elapsed >3.5f)
				LLK.game.setScreen(new MenuScreen());
		}
		elapsed +=delta;
		// Only the first FlashGroup is removed once elapsed passes 3.5; the second stays on the stage.
		if(elapsed >3.5 && flashGroup!=null){
			flashGroup.remove();
			flashGroup=null;
		}
	}
	private float elapsed;

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		stage = new Stage(new StretchViewport(800, 480));
		flashGroup = new FlashGroup();
		stage.addActor(flashGroup);
		FlashGroup otherFlashGroup = new FlashGroup();
		stage.addActor(otherFlashGroup);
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
		
	}
}
