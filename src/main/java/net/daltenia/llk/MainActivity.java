/*
 * Starts the libGDX game on Android and connects it to the payment, update-check and image-picker
 * callbacks. onCreate stores this instance in the static activity field, registers it as the
 * payment callback, builds the game from an AndroidBridge and then starts the update check through
 * the handler. postResponse reads the update reply into Settings.showOnline. result credits
 * diamonds after a purchase. onActivityResult loads a picked avatar on the render thread.
 */
package net.daltenia.llk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.zentezo.demo24.MMPayUtil;
import com.zentezo.demo24.Revert;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.example.downnewversion.IResponseListener;
import com.example.downnewversion.UpDateApk;

import java.io.FileNotFoundException;

import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.screen.PlayerInfoScreen;

import org.json.JSONObject;

public class MainActivity extends AndroidApplication implements IResponseListener, Revert {

	public Game game;
	private String channelID;
	private String updateURL;
	public static String picPath="";
	public static MainActivity activity;
	/**
	 * The handler is built while the activity is constructed, so it runs on the main thread.
	 * Message 0 uses the static activity field, which onCreate sets before initUpdate sends that
	 * message. Message 1 shows msg.obj as a long toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					UpDateApk upDateApk = new UpDateApk(activity, getString(R.string.app_name));
					upDateApk.setResponseListener(activity);
					upDateApk.checkNewVersion(updateURL);
					System.out.println("检查是否需要更新");
					break;

				case 1 :
					Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity = this;
		 AndroidBridge bridge = new AndroidBridge();
		 channelID = bridge.getChannel();
		 MMPayUtil mm = MMPayUtil.getMMPay(this);
		mm.setRevert(this);
		mm.mmInit("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY");
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		game = new LLK(bridge);
		initialize(game, cfg);




		// Runs last because the update URL needs channelID, which is read from the bridge earlier
		// in onCreate.
		initUpdate();

	}
	private void initUpdate() {
		int sid = 16;
		int  VERSION = 6;
		// The query string carries the fixed sid and app version plus this install's channel.
		updateURL = "http://www.update.example/index.php?r=android/update&sid="+sid+"&appver="+VERSION+"&channel="+channelID+"&vvv=1&jd=1";
		handler.sendEmptyMessage(0);
	}

	@Override
	public void postResponse(String response) {
		try {
			// showOnline becomes true only when the reply's showOnline field equals 1. A reply
			// that fails to parse, or lacks that field, leaves the previous value and prints the
			// stack trace.
			Settings.showOnline = new JSONObject(response).getInt("showOnline") == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void result(String payCode, int i, int j, Context context) {
		// Any result code other than the two accepted ones posts a failure toast through the
		// handler and credits nothing.
		if (i != 104 && i != 102) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "充值没完成！！";
			handler.sendMessage(msg);
			return;
		}
		// Each of the five known pay codes maps to a diamond amount of 2, 5, 10, 20 or 40. An
		// unrecognised code leaves num at 0, so the stored count is rewritten unchanged and the
		// toast reports 0.
		int num = 0;
		if(payCode.equals("30000832362605")) {
			num = 2;
		}else if(payCode.equals("30000832362606")) {
			num = 5;
		}else if(payCode.equals("30000832362607")) {
			num = 10;
		}else if(payCode.equals("30000832362608")) {
			num = 20;
		}else if(payCode.equals("30000832362609")) {
			num = 40;
		}
		Settings.saveDiamond(Settings.getDiamond() + num);
		Toast.makeText(this, "充值"+num+"钻石成功！", Toast.LENGTH_LONG).show();
		// Resumes whatever screen the game is showing once the diamonds are saved.
		LLK.game.getScreen().resume();
		if("30000838534605".equals(payCode)) {
		}
		return;
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("rq: "+requestCode+" , rs : "+resultCode);
		// Texture creation needs the GL context, so the avatar is loaded inside
		// Gdx.app.postRunnable on the render thread.
		if(requestCode == HeadPicUtil.CODE && resultCode == RESULT_OK){  
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if(PlayerInfoScreen.avatarImage != null) {
						// Strips the /sdcard prefix so the file sits under libGDX's external
						// storage path. For example, "/sdcard/head.jpg" becomes that path followed
						// by "/head.jpg".
						String path = Gdx.files.getExternalStoragePath() + picPath.replace("/sdcard", "");
						// A picker that ignores the crop's output extra hands back a content uri: it is copied to path.
						if (!Gdx.files.absolute(path).exists() && data != null && data.getData() != null) {
							try {
								Gdx.files.absolute(path).write(getContentResolver().openInputStream(data.getData()), false);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						SpriteDrawable drawable = new SpriteDrawable(new Sprite(new JTexture(Gdx.files.absolute(path))));
						// The texture is already built when this check runs. If the screen's
						// fields are cleared, it returns without assigning the drawable or the
						// path.
						if (PlayerInfoScreen.avatarImage == null || PlayerInfoScreen.picPath == null) {
							return;
						}
						PlayerInfoScreen.avatarImage.setDrawable(drawable);
						PlayerInfoScreen.picPath = path;
					}
				}
			});

			}
		else if(requestCode == 10086){
			// For the other request code, a cancelled or failed result resets a non-null
			// PlayerInfoScreen.picPath to the empty string.
			if(resultCode != RESULT_OK) {
				if(PlayerInfoScreen.picPath != null)
					PlayerInfoScreen.picPath = "";
			}
		}
		
	}

	@Override
	public void onResume() {
		// Only delegates to AndroidApplication, which pauses and resumes the libGDX loop.
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
