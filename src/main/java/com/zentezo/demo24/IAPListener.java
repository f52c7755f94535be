/*
 * Receives the purchase SDK's callbacks for initialization, ordering, querying and unsubscribing,
 * and turns each result code into a text using Purchase.getReason. The init result is posted to
 * the IAPHandler. Billing results go to the Revert held by MMPayUtil, along with the current
 * paycode and quantity. Billing, query and unsubscribe results close the progress dialog that
 * MMPayUtil holds.
 */
package com.zentezo.demo24;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 响应请求操作的结果监听
 * <li>整个支付环节的监听，对应于OnPurchaseListener。
 * <li>该类与<b>IAPHandler</b>一起使用。
 */
public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";

	public IAPListener(Activity actContext, IAPHandler modeHandler) {
		this.context = actContext;
		this.iapHandler = modeHandler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		// obtainMessage ties message 10000 to iapHandler, and sendToTarget delivers it on that
		// handler's thread with the result text as obj.
		Message msg = iapHandler.obtainMessage(10000);
		String result = "\u521d\u59cb\u5316\u7ed3\u679c\uff1a" + Purchase.getReason(code);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "\u8ba2\u8d2d\u7ed3\u679c\uff1a\u8ba2\u8d2d\u6210\u529f";
		iapHandler.obtainMessage(10001);
		// getMMPay returns the existing shared instance, so the paycode and quantity passed on are
		// those of the last order.
		MMPayUtil mmpayUtil = MMPayUtil.getMMPay(context);
		if(MMPayUtil.getRevert()!=null){
		    MMPayUtil.getRevert().result(mmpayUtil.LEASE_PAYCODE, code, mmpayUtil.getNum(), context);		
		}

		// For codes 102 and 104 the initial text is kept; any other code gets the SDK's reason
		// text.
		if (code == 102 || code == 104) {
			// 什么也不做
		} else {
			result = "\u8ba2\u8d2d\u7ed3\u679c\uff1a" + Purchase.getReason(code);
		}
		
		// 去掉ProgressDialog
		MMPayUtil.getMMPay(context).dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "\u67e5\u8be2\u6210\u529f,\u8be5\u5546\u54c1\u5df2\u8d2d\u4e70";
		// For code 101 the text is extended with each non-blank LeftDay, OrderId and Paycode entry
		// from arg1; other codes get the reason text.
		if (code != 101) {
			result = "\u67e5\u8be2\u7ed3\u679c\uff1a" + Purchase.getReason(code);
		} else {
			 String LeftDay = (String)arg1.get("LeftDay");
			 String OrderId = (String)arg1.get("OrderId");
			 String Paycode = (String)arg1.get("Paycode");
			 
			 if(LeftDay!=null && LeftDay.trim().length()!=0){
				 result += ",\u5269\u4f59\u65f6\u95f4 \uff1a "+LeftDay;
			 }
			 if(OrderId!=null && OrderId.trim().length()!=0){
				 result += ",OrderID \uff1a "+OrderId;
			 }
			 if(Paycode!=null && Paycode.trim().length()!=0){
				 result += ",Paycode:"+Paycode;
			 }
		}
		System.out.println(result);
		MMPayUtil.getMMPay(context).dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		// Only reports the reason text and closes the dialog; nothing is sent to the handler or to
		// Revert.
		String result = "\u9000\u8ba2\u7ed3\u679c\uff1a" + Purchase.getReason(code);
		System.out.println(result);
		MMPayUtil.getMMPay(context).dismissProgressDialog();

	}

	/**
	 * IAP环境上下文对象。
	 */
	private Activity context;

	/**
	 * 软件内部消息回送对象。
	 */
	private IAPHandler iapHandler;
}
