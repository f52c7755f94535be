/*
 * Looks up named regions in five texture atlases held by LLK.assetManager. Each atlas is fetched
 * on first use and kept in a static field, so the manager must have loaded that pack before the
 * first lookup.
 */
package net.daltenia.llk.tools;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import net.daltenia.llk.LLK;

/*
 * 所用图形管理器。
 * 
 * 		getRoomRegion : 房间用图
 * 		getButtonRegion : 按钮图
 * 		getPayRegion : 购买界面图
 * 		getPlayerRegion : 玩家信息图
 * 		getGoodsRegion : 商品图
 * 
 * 
 */
public class Assets {
	private static TextureAtlas	atlasButton, atlasGoods, atlasPay,
			atlasPlayer, atlasRoom;

	public static TextureRegion getRoomRegion(String name) {
		if (atlasRoom == null) {
			atlasRoom = LLK.assetManager.get("room/pack",
					TextureAtlas.class);
		}
		// findRegion returns null when no region has this name.
		TextureRegion t = atlasRoom.findRegion(name);
		return t;
	}

	public static TextureRegion getButtonRegion(String name) {
		if (atlasButton == null) {
			atlasButton = LLK.assetManager.get("button/pack",
					TextureAtlas.class);
		}
		TextureRegion t = atlasButton.findRegion(name);
		// 设置为线性滤镜
		t.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return t;
	}

	public static TextureRegion getPayRegion(String name) {
		if (atlasPay == null) {
			atlasPay = LLK.assetManager.get("pay/pack",
					TextureAtlas.class);
		}
		TextureRegion t = atlasPay.findRegion(name);
		return t;
	}

	public static TextureRegion getGoodsRegion(String name) {
		if (atlasGoods == null) {
			atlasGoods = LLK.assetManager.get("goods/pack",
					TextureAtlas.class);
		}
		TextureRegion t = atlasGoods.findRegion(name);
		return t;
	}

	public static TextureRegion getPlayerRegion(String name) {
		if (atlasPlayer == null) {
			atlasPlayer = LLK.assetManager.get("playerinfo/pack",
					TextureAtlas.class);
		}
		TextureRegion t = atlasPlayer.findRegion(name);
		return t;
	}

}
