/*
 * Creates scene2d buttons, labels and label styles through a shared instance. Textures loaded by
 * getButton and fonts loaded by getStyle go into one list, which dispose() releases together.
 * Fonts made for getLabel are not added to that list.
 */
package net.daltenia.llk.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import net.daltenia.llk.graphics.JTexture;

/*
 * 演员工厂类。
 * 
 * 		getButton : 构造一个button
 * 
 * 
 * 		getLabel : 通过字体大小和颜色生成Label
 * 		getStyle : 获得预设字体样式
 * 		changeLabelText : 用来改变文本内容。
 * 
 */
public class ActorFactory implements Disposable {
	private static ActorFactory	factory;
	private Label.LabelStyle			style;
	private ArrayList<Disposable>	cache = new ArrayList<Disposable>();

	// 存在线程安全问题
	public static ActorFactory instance() {
		if (factory == null) {
			factory = new ActorFactory();
		}
		return factory;
	}

	/*
	 * 将内建文件 btn1、btn2 合成为Button，纹理加入缓存
	 */
	public Button getButton(String btn1, String btn2) {
		JTexture t1 = new JTexture(Gdx.files.internal(btn1)), // 抬起
		t2 = new JTexture(Gdx.files.internal(btn2)); // 按下
		// 加入缓冲池
		cache.add(t1);
		cache.add(t2);

		TextureRegionDrawable tx1 = new TextureRegionDrawable(new TextureRegion(
				t1)), tx2 = new TextureRegionDrawable(new TextureRegion(t2));

		Button btn = new Button(tx1, tx2);
		return btn;
	}

	// 去除空白和重复字符
	public String delSpace(String str) {
		// The digits and '-' are appended before filtering, so each appears once in the result;
		// e.g. "1 1a" gives "1a023456789-".
		String s = str + "0123456789-";
		StringBuffer sb = new StringBuffer();
		String[] c = s.split("");
		for (String cell : c) {
			// Whitespace is dropped, and only the first occurrence of each character is kept.
			if (!"".equals(cell.trim()) && !" ".equals(cell)
					&& sb.indexOf(cell) == -1) {
				sb.append(cell);
			}
		}
		return sb.toString();
	}

	// size Label font size
	// text Label text
	// c Label Color
	public Label getLabel(int size, String text, Color c) {
		Label label = null;
		if (text != null) {
			// Each call overwrites the style field and generates a new font holding only the
			// characters of text plus the extras getTextData adds. A null text returns null.
			style = new Label.LabelStyle(Tools.getTextData(size, text), c);
			label = new Label(text, style);
		}
		return label;
	}

	// 获得预设样式
	public Label.LabelStyle getStyle() {
		// Loads a new font on every call, so each call adds one more entry to the cache.
		BitmapFont bf = new BitmapFont(Gdx.files.internal("fruit/numeric.fnt"),
				false);
		// 将字体加入缓存
		cache.add(bf);
		// 调整至线性滤镜
		bf.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		Label.LabelStyle style = new Label.LabelStyle(bf, new Color(1f, 0.4f, 0.0f, 1f));
		return style;
	}

	// @param label
	// set text
	public void changeLabelText(Label label, String text) {
		// A null text leaves the label unchanged.
		if (text != null) {
			label.setText(text);
		}
	}

	@Override
	public void dispose() {
		for (Disposable d : cache) {
			d.dispose();
		}
	}
}
