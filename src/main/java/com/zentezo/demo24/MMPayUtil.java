/*
 * Holds one process-wide wrapper around the purchase SDK, created by the first getMMPay call and
 * bound to that call's Activity. The first mmInit call stores the credentials, creates the
 * IAPHandler and IAPListener, initializes the SDK and shows a progress dialog. A later call to the
 * four-argument mmInit, with purchase already set, places an order instead. Orders use the stored
 * paycode and quantity, and IAPListener reports the results to the static Revert and dismisses the
 * dialog.
 */
package com.zentezo.demo24;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import mm.purchasesdk.Purchase;

public class MMPayUtil{
	private ProgressDialog mProgressDialog;
	private IAPListener mListener;
	private String APPID = "YOUR_APP_ID";
	private String APPKEY = "YOUR_APP_KEY"; 
	public String LEASE_PAYCODE = "YOUR_PAYCODE"; 
	private static MMPayUtil instance;
	/**
	 * Static so that IAPListener can reach it without an instance; setRevert overwrites any
	 * earlier one.
	 */
	public static Revert revert;
	public Purchase purchase=null;
	private Activity context; 
	private int num=0;
	public MMPayUtil(Activity context) {  
		this.context = context;
	}
	/**
	 * Later calls ignore their context argument and return the instance created first.
	 */
	public static MMPayUtil getMMPay(Activity context){
		if(instance==null){
			instance = new MMPayUtil(context);
		}
		return instance;
	}
	
	public void setRevert(Revert revert) {
		MMPayUtil.revert = revert;
	}
	public static Revert getRevert() {
		return revert;
	}
	/**
	 * Quantity and paycode are stored on every call, so the setBuy() branch orders with the values
	 * just passed in.
	 */
	public void mmInit(String APP_ID,String APP_KEY,String LEASE_PAYCODE,int num){
		this.num=num;
		this.APPID = APP_ID;
		this.APPKEY = APP_KEY; 
		this.LEASE_PAYCODE=LEASE_PAYCODE;
		// purchase is null until an init attempt and is set back to null when setAppInfo or init
		// throws, so the next call retries initialization instead of ordering.
		if(purchase==null){
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("\u8bf7\u7a0d\u5019...");
			// init sdk
			IAPHandler iapHandler = new IAPHandler(context);
			  // add iapListener 	
			mListener = new IAPListener(context, iapHandler);
			// invoke init method
			purchase = Purchase.getInstance();
			// 应用ID和Key到Purchase
			try {
				purchase.setAppInfo(APPID, APPKEY);
			} catch (Exception e2) {
				Toast.makeText(context, "\u521d\u59cb\u5316ID\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				purchase = null;
				e2.printStackTrace();
			}
			// 增加监听器、初始化
			try {
				purchase.init(context, mListener);
			} catch (Exception e) {
				Toast.makeText(context, "\u521d\u59cb\u5316\u4e0d\u6210\u529f\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				purchase = null;
				e.printStackTrace();
				return;
			}
			// 显示ProgressDialog等待初始化结果
			showProgressDialog();

		}else{
			setBuy();
		}
		
	}
	/**
	 * This variant never orders and shows no dialog. It sets payAfterInit to false and keeps
	 * purchase set even when setAppInfo or init throws, so later calls skip initialization.
	 */
	public void mmInit(String APP_ID,String APP_KEY){
		this.APPID = APP_ID;
		this.APPKEY = APP_KEY; 
		if(purchase==null){
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			// init sdk
			IAPHandler iapHandler = new IAPHandler(context);
			iapHandler.payAfterInit=false;
			  // add iapListener 	
			mListener = new IAPListener(context, iapHandler);
			// invoke init method
			purchase = Purchase.getInstance();
			// 应用ID和Key到Purchase
			try {
				purchase.setAppInfo(APPID, APPKEY);
			} catch (Exception e2) {
				Toast.makeText(context, "\u521d\u59cb\u5316ID\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				e2.printStackTrace();
			}
			// 增加监听器、初始化
			try {
				purchase.init(context, mListener);
			} catch (Exception e) {
				Toast.makeText(context, "\u521d\u59cb\u5316\u4e0d\u6210\u529f\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
    /**
     * Needs a completed mmInit, which creates purchase and mListener; the order string is passed
     * to the SDK as given.
     */
    public void setBuy(String paycode,String order,int num){
    	this.LEASE_PAYCODE=paycode;
    	this.num=num;
    	purchase.order(context,LEASE_PAYCODE,num,order,true,mListener);
    }
    /**
     * 按当前计费点和数量下单
     */
    public void setBuy(){
    	// Uses a fixed order string, with the paycode and quantity from the last mmInit or setBuy
    	// call.
    	purchase.order(context,LEASE_PAYCODE,num,"h w",true,mListener);
    }
    public int getNum() {
		return num;
	}
	/**
	 * 显示ProgressDialog
	 */
	private void showProgressDialog() {
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("\u8bf7\u7a0d\u5019.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 撤销已显示的ProgressDialog
	 */
	public void dismissProgressDialog() {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
