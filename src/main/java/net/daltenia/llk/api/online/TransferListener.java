/*
 * Callbacks for one transfer: error reporting, plus hooks before sending and receiving.
 */
package net.daltenia.llk.api.online;

public interface TransferListener {
	public void error(Object caller);
	public void beforeSend();
	public void beforeReceive();
}
