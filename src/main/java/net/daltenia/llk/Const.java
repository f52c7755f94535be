/*
 * Compile-time constants shared by the game: an 800x480 logical screen, 55-pixel cards spaced 5
 * apart, a server port, and the "f:"-prefixed avatar keys that Gamer.loadAvatar resolves from
 * bundled images.
 */
package net.daltenia.llk;

public class Const {
	public final static int GAME_VERSION = 1;
	public static final int CARD_WIDTH = 55;
	public static final int CARD_HEIGHT = 55;
	public static final int server_port = 13101;
	public final static int HEIGHT = 480;
	public final static int WIDTH = 800;
	public static final int CARD_SPACE = 5;
	public static final int PREVENT_CLICK_TIME = 12;
	public static final String manAvatar = "f:1";
	public static final String womanAvatar = "f:2";
	public static final int LOCK_MAX = 10;
	public static final int LOCK_TIME = 5000;
}
