package net.daltenia.llk.tools;

/**
 * Scrambles a frame body in place: the bits of the whole array, read from the high bit of byte 0
 * on, are rotated by key mod (8 * length). shiftRight with the same key undoes shiftLeft.
 */
public class BitUtils {

	public static void shiftLeft(byte[] data, int key) {
		int bits = data.length * 8;
		if (bits == 0) {
			return;
		}
		rotate(data, Math.floorMod(key, bits));
	}

	public static void shiftRight(byte[] data, int key) {
		int bits = data.length * 8;
		if (bits == 0) {
			return;
		}
		rotate(data, (bits - Math.floorMod(key, bits)) % bits);
	}

	// Rotates left by n bits, 0 <= n < 8 * length
	private static void rotate(byte[] data, int n) {
		int len = data.length;
		int step = n / 8;
		int bit = n % 8;
		byte[] src = data.clone();
		for (int i = 0; i < len; i++) {
			int hi = src[(i + step) % len] & 0xff;
			int lo = src[(i + step + 1) % len] & 0xff;
			data[i] = (byte) ((hi << bit) | (lo >>> (8 - bit)));
		}
	}
}
