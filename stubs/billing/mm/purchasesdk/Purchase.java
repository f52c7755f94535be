package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for the carrier billing SDK's Purchase: only the members the game calls. No payment
 * is made; callbacks come back on the main thread. Every order answers unpaid unless test code
 * sets paid.
 */
public class Purchase {
	private static final int INIT_OK = 100;
	private static final int ORDER_OK = 102;
	private static final int ORDER_UNPAID = 401;

	/**
	 * Only test code sets this; then orders answer paid.
	 */
	public static boolean paid = false;

	private static Purchase instance;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public void order(Context context, final String paycode, int num, String userData,
			boolean flag, final OnPurchaseListener listener) {
		final int code = paid ? ORDER_OK : ORDER_UNPAID;
		handler.post(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Paycode", paycode);
				listener.onBillingFinish(code, map);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case ORDER_OK:
			return "paid";
		case ORDER_UNPAID:
			return "not paid";
		default:
			return "code " + code;
		}
	}
}
