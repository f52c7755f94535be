/*
 * Contract between the platform-independent game and its host. Integer request codes select what
 * changeScreen or getEnv does, and InputBackListener returns text typed into a native dialog.
 */
package net.daltenia.llk;

public interface EnvBridge {
	int SHOP = 0;
	int TOAST = 1;
	int WEB = 2;
	int TOAST2 = 3;
	int CHECK_NETWORK = 4;
	int GET_IMEI = 5;
	int GET_PHONE_TYPE = 6;
	int GET_PHONE_MAC = 7;
	int BAIDU = 8;
	int SMS = 14;
	int UNIONPAY = 15;
	int OPEN_INPUT = 16;
	int MMPay = 17;
	int OPEN_INPUT_SAY = 18;
	int INPUT_BIG_SAY = 19;
	int PIC_LOCAL = 20;
	int SHARE = 21;

	void changeScreen(int which, Object object);

	Object getEnv(int which);

	void showToast(String text);

	void aliPay(String url);

	String getChannel();

	void exitApp();

	interface InputBackListener {
		public void inputBack(String content);
	}
}
