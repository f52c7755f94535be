/*
 * Android side of the EnvBridge interface. Calls to changeScreen and showToast, from any thread,
 * are wrapped in a Message and posted to a Handler, whose handleMessage then does the UI work:
 * toasts, purchase calls, input dialogs, the image picker and share intents. getEnv, getChannel
 * and exitApp act directly on the calling thread. All Android work goes through the static
 * MainActivity.activity, which must be set before the bridge is built.
 */
package net.daltenia.llk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.zentezo.demo24.MMPayUtil;
import com.badlogic.gdx.Gdx;

public class AndroidBridge implements EnvBridge {
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the bridge, so that
	 * thread decides where every case below runs. Each case reads msg.obj as the payload that
	 * changeScreen or showToast stored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TOAST2:
				Toast.makeText(MainActivity.activity, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			case MMPay:
				// The product code stays in the static rmbCode after this message. The second
				// setBuy argument is the player's id as text.
				rmbCode = msg.obj.toString();
				// 获取实例
				MMPayUtil MMsdk = MMPayUtil.getMMPay(MainActivity.activity);
				MMsdk.setBuy(msg.obj.toString(), String.valueOf(Gamer
						.getGamer().getId()), 1);
				break;
			case OPEN_INPUT: {
				// A null obj is accepted: the dialog still opens, and the typed text is only kept
				// inside InputDialog.
				EnvBridge.InputBackListener back = null;
				if (msg.obj != null) {
					back = (InputBackListener) msg.obj;
				}
				inputDialog.show(back);
				break;
			}
			case OPEN_INPUT_SAY: {
				EnvBridge.InputBackListener back = null;
				if (msg.obj != null) {
					back = (InputBackListener) msg.obj;
				}
				inputDialog.showSay(back);
				break;
			}
			case INPUT_BIG_SAY: {
				EnvBridge.InputBackListener back = null;
				if (msg.obj != null) {
					back = (InputBackListener) msg.obj;
				}
				inputDialog.showBigSay(back);
				break;
			}
			case PIC_LOCAL:
				HeadPicUtil headPic = new HeadPicUtil(MainActivity.activity);
				// clickPic returns the requested output path at once, or null without mounted
				// storage. The picked image arrives later through the activity result, so picPath
				// can name a file that does not exist yet.
				MainActivity.picPath = headPic.clickPic(100, 100);
				System.out.println("pic: " + MainActivity.picPath);
				break;
			case SHARE:
				// obj must be a non-null String naming the target. The id appended to downUrl
				// differs per target, e.g. "wb" links with id 4 and "dx" with id 5.
				String type = (String) msg.obj;
				String downUrl = "http://share.example/?r=game/link&id=";
				String shareText = "我发现一个超好玩的游戏,你来挑战我啊！赢了我请你吃饭！";
				if (type.equals("qq")) {

				} else if (type.equals("wb")) {
					setShare(downUrl + 4, shareText, "wb");
				} else if (type.equals("dx")) {
					setShare(downUrl + 5, shareText, "dx");
				} else if (type.equals("wxfalse")) {
				} else if (type.equals("wxtrue")) {
				}
				break;
			}
		}
	};
	public static String rmbCode = null;
	/**
	 * Built during field initialisation, so MainActivity.activity must already be set when the
	 * bridge is constructed.
	 */
	public InputDialog inputDialog = new InputDialog(MainActivity.activity);

	@Override
	public void changeScreen(int which, Object object) {
		// Only the six codes listed here are forwarded; any other value of which does nothing.
		// Each case passes object through unchanged as msg.obj.
		switch (which) {
		case MMPay:
			Message mmpay = new Message();
			mmpay.what = MMPay;
			mmpay.obj = object;
			handler.sendMessage(mmpay);
			break;
		case OPEN_INPUT:
			Message input = new Message();
			input.what = OPEN_INPUT;
			input.obj = object;
			handler.sendMessage(input);
			break;
		case OPEN_INPUT_SAY:
			Message say = new Message();
			say.what = OPEN_INPUT_SAY;
			say.obj = object;
			handler.sendMessage(say);
			break;
		case INPUT_BIG_SAY:
			Message bigSay = new Message();
			bigSay.what = INPUT_BIG_SAY;
			bigSay.obj = object;
			handler.sendMessage(bigSay);
			break;
		case PIC_LOCAL:
			Message pic = new Message();
			pic.what = PIC_LOCAL;
			pic.obj = object;
			handler.sendMessage(pic);
			break;
		case SHARE:
			Message share = new Message();
			share.what = SHARE;
			share.obj = object;
			handler.sendMessage(share);
			break;
		}
	}

	@Override
	public Object getEnv(int which) {
		// Starts as the empty string, so an unknown code returns "" rather than null.
		String result = "";
		switch (which) {
		case GET_IMEI:
			// 取手机IMEI(手机标识符)
			TelephonyManager tm = (TelephonyManager) MainActivity.activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = tm.getDeviceId();
			break;
		case GET_PHONE_TYPE:
			result = Build.MODEL;
			break;
		case GET_PHONE_MAC:
			WifiManager wm = (WifiManager) MainActivity.activity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			result = wi.getMacAddress();
			break;
		}
		return result;
	}

	@Override
	public void showToast(String text) {
		// Posted through the handler like changeScreen, so the toast is made on the handler's
		// thread even when the caller is the render thread.
		Message msg = new Message();
		msg.what = TOAST2;
		msg.obj = text;
		handler.sendMessage(msg);
	}

	@Override
	public void aliPay(String url) {
	}

	protected void goBuy(Message msg) {
		String code = msg.obj.toString();
		if (code.equals("30000838534601") || code.equals("30000838534602")
				|| code.equals("30000838534603")) {
		}
	}

	protected void goYdPay(Message msg) {
		String code = msg.obj.toString();
		if (code.equals("30000838534601") || code.equals("30000838534602")
				|| code.equals("30000838534603")) {
		}
	}

	/**
	 * Builds an explicit send intent for one component: "wb" targets one fixed package's edit
	 * activity, and every other target the platform messaging composer. If the launch throws, for
	 * example because the component is absent, a short toast is shown instead.
	 */
	protected void setShare(String downUrl, String shareText, String target) {
		try {
			Intent shareIntent = new Intent("android.intent.action.SEND");
			if (target.equals("wb")) {
				ComponentName cop = new ComponentName("com.sina.weibo",
						"com.sina.weibo.EditActivity");
				shareIntent.setComponent(cop);
			} else {
				ComponentName cop = new ComponentName("com.android.mms",
						"com.android.mms.ui.ComposeMessageActivity");
				shareIntent.setComponent(cop);
			}
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "点击下载：" + downUrl);
			// NEW_TASK is set because the intent is started from code that may run outside the
			// activity's own flow.
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MainActivity.activity.startActivity(shareIntent);
		} catch (Exception e) {
			Toast.makeText(MainActivity.activity, "您没有安装该应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getChannel() {
		// Reads the integer manifest meta-data entry "channel" and returns it as decimal text. If
		// the key is absent, getInt yields 0 and the result is "0". If the package lookup fails,
		// the fallback is "000000".
		try {
			ApplicationInfo appInfo = MainActivity.activity
					.getPackageManager()
					.getApplicationInfo(
							MainActivity.activity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				return String.valueOf(appInfo.metaData.getInt("channel"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "000000";
	}

	@Override
	public void exitApp() {
		Gdx.app.exit();
		// Gdx.app.exit only asks libGDX to finish, and System.exit(0) ends the process immediately
		// without waiting for that.
		System.exit(0);
	}
}
