package com.zentezo.demo24;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the billing listener's messages on the thread that built it. 10000: init finished.
 */
public class IAPHandler extends Handler {
	/**
	 * When true, the stored order is placed as soon as init finishes.
	 */
	public boolean payAfterInit = true;
	private Activity context;

	public IAPHandler(Activity context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			System.out.println(msg.obj);
			MMPayUtil.getMMPay(context).dismissProgressDialog();
			if (payAfterInit) {
				MMPayUtil.getMMPay(context).setBuy();
			}
			break;
		}
	}
}
