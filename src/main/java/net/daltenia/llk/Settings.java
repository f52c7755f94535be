/*
 * Holds shared static flags and persists the diamond count and first-online flag in LLK.prefs,
 * flushing after every write. It also maps prices to the four RMB pay codes.
 */
package net.daltenia.llk;

public class Settings {
	public static final String RMB1 = "30000838534601";				;
	public static final String RMB2 = "30000838534602";                ;
	public static final String RMB3 = "30000838534603";				;
	public static final String RMB4 = "30000838534605";				;

	/**
	 * Written by MainActivity.postResponse from the update server's reply.
	 */
	public static boolean showOnline = false;
	public static String server_ip = "203.0.113.148";
	public static boolean isOpenExitDialog = false;

	public static int getDiamond() {
		return LLK.prefs.getInteger("_diamond", 0);
	}

	public static boolean getIsFirstOnline() {
		return LLK.prefs.getBoolean("isFirstOnline", true);
	}

	public static void saveIsFirstOnline(boolean b) {
		LLK.prefs.putBoolean("isFirstOnline", b);
		LLK.prefs.flush();
	}

	public static void saveDiamond(int diamond) {
		LLK.prefs.putInteger("_diamond", diamond);
		LLK.prefs.flush();
	}

	/**
	 * 1 gives RMB1, 5 gives RMB2 and 0 gives RMB4. Any other price, such as 10 or 3, gives RMB3.
	 */
	public static String getPayCode(int price) {
		return (price == 1 ? RMB1 : (price == 5 ? RMB2 : 
		(price == 0 ? RMB4 :RMB3)));
	}
	
	/**
	 * This is the inverse for three codes: RMB3 yields 10. RMB4 and unknown codes yield 0, and a
	 * null payCode throws.
	 */
	public static int getPrice(String payCode) {
		return (payCode.equals(RMB1) ? 1: (payCode.equals(RMB2) ? 5 :
				(payCode.equals(RMB3) ? 10:0)));
	}
}
