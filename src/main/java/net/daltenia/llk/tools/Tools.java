/*
 * Static helpers for fonts, strings, numbers, buttons, time and random messages. getTextData
 * builds a FreeType font limited to characters collected by delRepeatStr. getStrings fills the
 * loss messages that getLoseWord reads.
 */
package net.daltenia.llk.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class Tools {
	private static String[]	loseWords;

	/**
	 * Returns a new BitmapFont with glyphs only for s, the digits and a to g; other characters
	 * will not render. The caller owns the font.
	 */
	public static BitmapFont getTextData(int size, String s) {
		// 数字和字母添加到字符集中
		String chars = Tools.delRepeatStr(s + "0123456789abcdefg");
		System.out.println(chars);
		FreeTypeFontGenerator freetypeGenerator = new FreeTypeFontGenerator(
				Gdx.files.internal("font/YaHei.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		parameter.characters = chars;
		parameter.flip = false;
		FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = freetypeGenerator.generateData(parameter);
		// Destroys the font. This will free the used texture memory.
		freetypeGenerator.dispose();
		BitmapFont freetypeBitmapFont = new BitmapFont(fontData,
				fontData.regions, false);
		// 设置为线性滤镜
		freetypeBitmapFont.getRegion().getTexture()
				.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return freetypeBitmapFont;
	}

	// e.g. 工作日作日->工作日
	public static String delRepeatStr(String str) {
		StringBuffer sb = new StringBuffer();
		// Splits into single characters, skips whitespace and keeps the first occurrence of each.
		String[] s = str.split("");
		for (int i = 0; i < s.length; i++) {
			if (!s[i].trim().equals("") && sb.indexOf(s[i]) == -1) {
				sb.append(s[i]);
			}
		}
		return sb.toString();
	}

	/*
	 * judge null(isEmpty(null))
	 * judge empty(String empty)
	 *  return String is null or empty
	 */
	public static boolean isEmpty(String s) {
		// True for null, "" and whitespace-only strings such as "  ".
		return (s != null && s.trim().equals("")) || s == null
				|| "".equals(s);
	}

	/*
	 * 1->yi 11->shi yi 转换成汉字
	 */
	public static String transition(int num) {
		String[] numerals = new String[] { "", "一", "二", "三", "四", "五", "六", "七",
				"八", "九", "十" };
		String s = "";
		// Values 0 to 10 come straight from the table, with 0 giving "". Larger values split into
		// tens and units: 15 gives 十五, 23 gives 二十三, and 20 gives 二十.
		if (num < 11) {
			s = numerals[num];
		} else {
			int a = num / 10;
			int b = num % 10;
			if (a < 2) {
				s = "十" + numerals[b];
			} else {
				s = numerals[a] + "十" + numerals[b];
			}
		}
		return s;
	}

	/*
	 * 获得当前月份起始时间(GMT+8)，单位秒
	 */
	public static long getCurrentMonthTime() {
		DateFormat format = new SimpleDateFormat("yyyy-MM");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		long l = 0;
		try {
			// Parses year-month in GMT+8, giving midnight on the first of the current month there.
			// Dividing by 1000 turns milliseconds into seconds; a parse failure leaves 0.
			l = format.parse(cal.get(Calendar.YEAR) + "-"
					+ (cal.get(Calendar.MONTH) + 1)).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}

	/*
	 * 排序
	 */
	public static int[] order(int[] a) {
		// Sorts in place into descending order and returns the same array, e.g. {3, 1, 2} becomes
		// {3, 2, 1}.
		for (int i = 0; i < a.length - 1; i++) {
			for (int j = 0; j < a.length - i - 1; j++) {
				if (a[j] < a[j + 1]) {
					int swap = a[j];
					a[j] = a[j + 1];
					a[j + 1] = swap;
				}
			}
		}
		return a;
	}

	/*
	 * 数字转字符串
	 */
	public static String getString(final int[] a) {
		StringBuffer sb = new StringBuffer();
		// Numbers are joined with no separator, so {1, 23} and {12, 3} both give "123".
		for (int i : a) {
			sb.append(i);
		}
		return sb.toString();
	}

	/*
	 * Label -> int
	 */
	public static int getInt(Label label) {
		// A null label gives -1. Text that is not a whole number makes parseInt throw
		// NumberFormatException.
		return (label != null) && (label.getText().toString() != null) ? Integer
				.parseInt(label.getText().toString()) : -1;
	}

	/*
	 * 制作按钮(Texture)
	 */
	public static Button makeButton(Texture t1, Texture t2) {
		Button button = new Button(new TextureRegionDrawable(new TextureRegion(
				t1)), new TextureRegionDrawable(new TextureRegion(t2)));
		return button;
	}

	/*
	 * 制作按钮(TextureRegion)
	 */
	public static Button makeButton(TextureRegion t1, TextureRegion t2) {
		Button button = new Button(new TextureRegionDrawable(t1),
				new TextureRegionDrawable(t2));
		return button;
	}

	/*
	 * 制作按钮(file.string)
	 */
	public static Button makeButton(String f1, String f2) {
		// Creates two new textures per call that are not tracked anywhere, so the caller must
		// dispose them.
		Texture t1 = new Texture(f1);
		t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Texture t2 = new Texture(f2);
		t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		Button button = new Button(new SpriteDrawable(new Sprite(t1)),
				new SpriteDrawable(new Sprite(t2)));
		return button;
	}

	// 获得从min--max的随机数
	public static int getRandomInt(int max, int min) {
		// Math.random() is below 1, so for max 10 and min 3 the cast gives 3 to 9. Note that max
		// comes first.
		return (int) (Math.random() * (max - min) + min);
	}

	public static String getStrings() {
		// getLoseWord reads loseWords, which only this method sets, so this must run first.
		loseWords = new String[] { "有点背，再来！！", "1,2,3,4,再来一次！", "大爷给你跪了！！", "One more time ~~",
				"壕，你下得太少了~~" };
		StringBuffer buf = new StringBuffer();
		for (String s : loseWords) {
			buf.append(s);
		}
		return buf.toString();
	}

	/*
	 * 失败语
	 */
	public static String getLoseWord() {
		Random r = new Random();
		// Picks one message uniformly, with a new Random on each call.
		return loseWords[r.nextInt(loseWords.length)];
	}
}
