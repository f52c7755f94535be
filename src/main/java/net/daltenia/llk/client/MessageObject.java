/*
 * Pairs a command number with its raw payload bytes.
 */
package net.daltenia.llk.client;

public class MessageObject {
	public int command;
	public byte[] data;
}
