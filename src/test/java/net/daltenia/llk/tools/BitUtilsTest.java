/*
 * Checks that BitUtils.shiftRight undoes shiftLeft in place for lengths 0 to 17 and keys including
 * 0, negatives and both int extremes, and that shiftLeft changes a small sample.
 */
package net.daltenia.llk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class BitUtilsTest {
	@Test
	public void shiftRightUndoesShiftLeftForEveryKeyAndLength() {
		// A fixed seed makes the random inputs the same on every run.
		Random random = new Random(7);
		int[] keys = { 0, 1, 7, 8, 9, 1023, -1, -9, Integer.MAX_VALUE, Integer.MIN_VALUE };
		for (int len = 0; len <= 17; len++) {
			byte[] plain = new byte[len];
			random.nextBytes(plain);
			for (int key : keys) {
				byte[] data = plain.clone();
				BitUtils.shiftLeft(data, key);
				assertEquals(len, data.length);
				BitUtils.shiftRight(data, key);
				assertArrayEquals("len " + len + " key " + key, plain, data);
			}
		}
	}

	@Test
	public void shiftLeftScramblesTheBody() {
		byte[] plain = { 0, 0, 0, 60, 1, 2, 3 };
		byte[] data = plain.clone();
		BitUtils.shiftLeft(data, 3);
		assertFalse(Arrays.equals(plain, data));
	}
}
