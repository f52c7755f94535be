/*
 * Callback that receives the paycode, SDK result code, quantity and context after each billing
 * attempt.
 */
package com.zentezo.demo24;

import android.content.Context;

public interface Revert {
	public void result(String paycode,int state,int num,Context context);
}
