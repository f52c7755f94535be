/*
 * libGDX root object. The constructor stores the platform bridge. create opens the preferences
 * store, queues textures, atlases, sounds and music into one AssetManager, then shows
 * WelcomeScreen and starts background music. create only queues assets; loading must finish
 * through the manager before getTexture can return them, and AssetManager.get throws for an asset
 * that is not loaded.
 */
package net.daltenia.llk;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.screen.WelcomeScreen;

/**
 * Root game object. prefs, assetManager and game are set in create, and envBridge in the
 * constructor. Do not read them earlier.
 */
public class LLK extends Game {
	public static Preferences prefs;
	public static AssetManager assetManager;
	/**
	 * Fetches a loaded texture and sets linear filtering on every call, so textures taken this way
	 * are smoothed when the screen scales them.
	 */
	public static Texture getTexture(String key)
	{
		Texture texture = assetManager.get(key, Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}
	
	/**
	 * Assigned near the end of create, so it is null until then.
	 */
	public static LLK game;
	public static EnvBridge envBridge;
	public LLK(EnvBridge envBridge) {
		super();
		LLK.envBridge = envBridge;
	}

	@Override
	public void create() {
		// This store name must stay the same, or saved credentials, the music setting and level
		// stars would be read from an empty store.
		prefs = Gdx.app.getPreferences("sh-llk");
		// 管理纹理资源
		assetManager = new AssetManager();
		assetManager.load("images/cells1.png", Texture.class);
		assetManager.load("data/play/bg.png", Texture.class);
		assetManager.load("data/hand.png", Texture.class);
		assetManager.load("data/cell_link.png", Texture.class);
		assetManager.load("data/play/prop_anim.png", Texture.class);
		assetManager.load("data/play/notice.png", Texture.class);

		assetManager.load("data/dialog/bg.png", Texture.class);
		assetManager.load("data/dialog/close1.png", Texture.class);
		assetManager.load("data/dialog/close2.png", Texture.class);
		assetManager.load("data/dialog/share_bg.png", Texture.class);
		assetManager.load("data/dialog/share1.png", Texture.class);
		assetManager.load("data/dialog/share2.png", Texture.class);
		assetManager.load("data/lock.png", Texture.class);
		assetManager.load("data/loading.png", Texture.class);
		assetManager.load("data/shade.png", Texture.class);
		assetManager.load("data/coins.png", Texture.class);
		assetManager.load("data/diamond_blue.png", Texture.class);
		assetManager.load("data/level/icon1.png", Texture.class);
		assetManager.load("data/level/icon2.png", Texture.class);
		assetManager.load("data/level/next1.png", Texture.class);
		assetManager.load("data/level/next2.png", Texture.class);
		assetManager.load("audio/g_fire.ogg", Sound.class);

		assetManager.load("audio/p1.mp3", Sound.class);
		assetManager.load("audio/p2.mp3", Sound.class);

		assetManager.load("audio/p3.mp3", Sound.class);
		assetManager.load("audio/p5.mp3", Sound.class);
		assetManager.load("audio/p6.mp3", Sound.class);
		assetManager.load("audio/play_bg.ogg", Music.class);
		assetManager.load("audio/tama1.mp3", Sound.class);
		assetManager.load("data/play/waiting.png", Texture.class);

		// Queues level digits 0.png to 9.png, and star0.png to star3.png while i is below 4.
		for (int i = 0; i < 10; i++) {
			assetManager.load("data/level/" + i + ".png", Texture.class);
			if (i < 4) {
				assetManager.load("data/level/star" + i + ".png", Texture.class);
			}
		}

		assetManager.load("button/pack", TextureAtlas.class);
		assetManager.load("pay/pack", TextureAtlas.class);
		assetManager.load("data/bg.png", Texture.class);
		assetManager.load("data/image_load.png", Texture.class);

		// 0x10 is 16, so game_face_1.ogg to game_face_16.ogg; the chat face images below use the
		// same 1 to 16 range.
		for (int i = 1; i <= 0x10; i++) {
			assetManager.load("audio/game_face_" + i + ".ogg", Sound.class);
		}
		// The online screens read these from the asset manager too.
		assetManager.load("room/pack", TextureAtlas.class);
		assetManager.load("goods/pack", TextureAtlas.class);
		assetManager.load("playerinfo/pack", TextureAtlas.class);
		assetManager.load("fruit/pack", TextureAtlas.class);
		assetManager.load("float/bigsay_bg.png", Texture.class);
		assetManager.load("data/ltdialog/bg.jpg", Texture.class);
		assetManager.load("data/guide.jpg", Texture.class);
		assetManager.load("tiger/cells1.png", Texture.class);
		String[] online = { "bg", "bg_num", "hp", "prop", "bomb_anim", "result_bg", "lianji", "lianji1",
				"lianji2", "changedesk1", "changedesk2", "prepare1", "prepare2", "down_default" };
		for (String name : online) {
			assetManager.load("data/play/online/" + name + ".png", Texture.class);
		}
		// Queues LV1 to LV9, plus t1 to t6 while i is at most 6.
		for (int i = 1; i <= 9; i++) {
			assetManager.load("data/play/online/LV" + i + ".png", Texture.class);
			if (i <= 6) {
				assetManager.load("data/play/online/t" + i + ".png", Texture.class);
			}
		}
		assetManager.load("data/play/moyu/yu.png", Texture.class);
		assetManager.load("data/play/moyu/m1.png", Texture.class);
		String[] say = { "say", "inputSayBg", "input", "chatting_emoji_icon_1", "chatting_emoji_icon_2",
				"chat_input_btn_1", "chat_input_btn_2" };
		for (String name : say) {
			assetManager.load("data/say/" + name + ".png", Texture.class);
		}
		for (int i = 1; i <= 16; i++) {
			assetManager.load("data/say/game_face" + i + ".png", Texture.class);
		}
		for (int i = 1; i <= 4; i++) {
			// Loaded as Music rather than Sound, so libGDX streams these tracks instead of holding
			// them fully in memory.
			assetManager.load("fruit/w" + i + ".ogg", Music.class);
		}
		assetManager.load("fruit/loop.ogg", Music.class);
		assetManager.load("fruit/s2.ogg", Sound.class);
		assetManager.load("fruit/downmoney.ogg", Sound.class);
		assetManager.load("fruit/run.mp3", Sound.class);
		assetManager.load("fruit/win.mp3", Sound.class);

		// game is set before setScreen, so the welcome screen already sees LLK.game during
		// creation.
		game = this;
		setScreen(new WelcomeScreen());
		MusicController.getController().playBgMusic();
	}

	@Override
	public void dispose() {
		// Disposing the manager frees every asset it loaded, so no texture from getTexture may be
		// used afterwards. The music controller then releases its music, and Game.dispose hides
		// the current screen.
		assetManager.dispose();
		// 音乐
		MusicController.getController().dispose();
		super.dispose();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void render() {
		super.render();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}
}
