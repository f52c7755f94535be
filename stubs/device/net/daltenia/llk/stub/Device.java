package net.daltenia.llk.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import net.daltenia.llk.LLK;
import net.daltenia.llk.MainActivity;
import net.daltenia.llk.Settings;
import net.daltenia.llk.actor.client.MarqueeText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device: does the GL thread's part (surface created and changed at 800x480,
 * then a frame about every 33 ms of real time with the main looper idled between frames), and
 * delivers touches and keys through the real view, as a user's finger would.
 */
public class Device {
	public static final float FRAME = 1 / 30f;
	public MainActivity activity;
	private AndroidGraphics graphics;
	private GL10 gl;
	private int toasts;
	private PrintStream out = System.out;

	/** Starts the stand-in servers, then boots the real MainActivity and its first frame. */
	public Device() {
		UpdateServer.start();
		GameServer.start();
		Settings.server_ip = GameServer.HOST;
		// Media never reaches its end: a looping player's restart at the end doubles its pending
		// events in Robolectric's MediaPlayer, so a looping 1 s clip would stall the run in ~20 s.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the phone's IMEI, which the client sends when it registers
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000007");
		// and an SD card, where the avatar picker writes its crop
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		graphics = (AndroidGraphics) activity.getGraphics();
		gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL10.class },
				(o, m, a) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
		graphics.onSurfaceCreated(gl, null);
		Gdx.gl = Gdx.gl20 = StandInGL.create();
		graphics.onSurfaceChanged(gl, 800, 480);
		frame();
	}

	/** One frame: the main looper's due messages, then the game's render. */
	public void frame() {
		long start = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		graphics.onDrawFrame(gl);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		long left = 33 - (System.nanoTime() - start) / 1000000;
		try {
			if (left > 0)
				Thread.sleep(left);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public void waitFor(float seconds) {
		for (int i = 0; i < Math.max(1, Math.round(seconds / FRAME)); i++)
			frame();
	}

	/** Runs frames until the current screen is of the given class, for at most maxSeconds. */
	public boolean until(Class<? extends Screen> screen, float maxSeconds) {
		for (int i = 0; i < maxSeconds / FRAME && !screen.isInstance(screen()); i++)
			frame();
		return screen.isInstance(screen());
	}

	/** Runs frames until the condition holds, for at most maxSeconds. */
	public boolean until(BooleanSupplier condition, float maxSeconds) {
		for (int i = 0; i < maxSeconds / FRAME && !condition.getAsBoolean(); i++)
			frame();
		return condition.getAsBoolean();
	}

	/** Touches the stage point (x, y) of the 800x480 stage, origin bottom-left. */
	public void tap(float x, float y) {
		View view = graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 480 - y, 0));
		frame();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 480 - y, 0));
		frame();
		frame();
	}

	/** Drags from stage point (x1, y1) to (x2, y2) in ten moves, one frame each. */
	public void drag(float x1, float y1, float x2, float y2) {
		View view = graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 480 - y1, 0));
		frame();
		for (int i = 1; i <= 10; i++) {
			float x = x1 + (x2 - x1) * i / 10, y = y1 + (y2 - y1) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 33 * i, MotionEvent.ACTION_MOVE, x, 480 - y, 0));
			frame();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 363, MotionEvent.ACTION_UP, x2, 480 - y2, 0));
		frame();
		frame();
	}

	public void back() {
		View view = graphics.getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frame();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
		frame();
	}

	/** The newest Android dialog that is showing, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public void dialog(boolean yes) {
		AlertDialog d = (AlertDialog) dialog();
		d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		frame();
	}

	public void text(String words) {
		type(words);
		dialog(true);
	}

	/** Types words into the newest Android dialog's text field, pressing no button. */
	public void type(String words) {
		AlertDialog d = (AlertDialog) dialog();
		findEdit(d.getWindow().getDecorView()).setText(words);
	}

	private static EditText findEdit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEdit(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	public Screen screen() {
		return LLK.game.getScreen();
	}

	/** The stage of the current screen. */
	public Stage stage() {
		Screen s = screen();
		for (Class<?> c = s.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getType() == Stage.class) {
					f.setAccessible(true);
					try {
						return (Stage) f.get(s);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
		return null;
	}

	/** The visible actor whose name or Label text is the given one, or null. */
	public Actor find(String nameOrText) {
		return find(stage().getRoot(), nameOrText);
	}

	private static Actor find(Actor a, String key) {
		if (!a.isVisible())
			return null;
		if (key.equals(a.getName()) || a instanceof Label && key.contentEquals(((Label) a).getText()))
			return a;
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				Actor f = find(c, key);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Taps the middle of an actor. */
	public void tap(Actor a) {
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		tap(p.x, p.y);
	}

	/** The current screen's class, then every visible actor of its stage in stage coordinates. */
	public String print() {
		StringBuilder sb = new StringBuilder("screen " + screen().getClass().getSimpleName() + "\n");
		// An actor without a name is shown under the name of the screen's field that holds it.
		Map<Actor, String> names = new IdentityHashMap<Actor, String>();
		for (Class<?> c = screen().getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (Actor.class.isAssignableFrom(f.getType()) && !Modifier.isStatic(f.getModifiers()))
					try {
						f.setAccessible(true);
						names.putIfAbsent((Actor) f.get(screen()), f.getName());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
		Stage stage = stage();
		if (stage != null)
			for (Actor a : stage.getRoot().getChildren())
				print(sb, a, "  ", names);
		out.print(sb);
		return sb.toString();
	}

	private static void print(StringBuilder sb, Actor a, String indent, Map<Actor, String> names) {
		if (!a.isVisible())
			return;
		Vector2 p = a.localToStageCoordinates(new Vector2());
		String name = a.getName() != null ? a.getName() : names.get(a);
		sb.append(indent).append(a.getClass().getSimpleName()).append(' ').append(name).append(' ')
				.append(Math.round(p.x)).append(' ').append(Math.round(p.y)).append(' ')
				.append(Math.round(a.getWidth())).append(' ').append(Math.round(a.getHeight()));
		if (a instanceof Label)
			sb.append(" \"").append(((Label) a).getText()).append('"');
		if (a instanceof MarqueeText)
			sb.append(" \"").append(((MarqueeText) a).getMessage()).append('"');
		// An image cut from a sheet shows where: the slot reels' symbols are told apart by it.
		if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
			TextureRegion r = ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion();
			if (r.getRegionWidth() < r.getTexture().getWidth())
				sb.append(" region ").append(r.getRegionX()).append(' ').append(r.getRegionY());
		}
		sb.append('\n');
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren())
				print(sb, c, indent + "  ", names);
	}
}
