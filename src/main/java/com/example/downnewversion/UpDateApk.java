/*
 * Checks a server for a newer app version and, when the reply names a download URL, asks the user
 * before downloading it into an apk folder on external storage. checkNewVersion appends device
 * parameters to the given URL and starts the request. The HTTP callback decodes the reply, passes
 * it to any listener and hands the URL to the handler, which shows the confirmation dialog on the
 * handler's thread.
 */
package com.example.downnewversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.dalbemex.android.http.HttpRequest;
import cn.dalbemex.android.http.HttpResponseListener;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

public class UpDateApk {
	private IResponseListener listener;
	private Context context;
	private String name;

	public UpDateApk(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * Bound to the Looper of the constructing thread; a message with what 0 carries the download
	 * URL to show in the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				confirmUpdate(msg.obj.toString());
				break;
			default:
				break;
			}

		};
	};

	public void setResponseListener(IResponseListener listener) {
		this.listener = listener;
	}

	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}



	/**
	 * 检查新版本，服务器返回下载地址时提示更新
	 */
	public void checkNewVersion(String url) {
		String checkUrl = url;
		// The parameters are joined with "&", so the given URL must already contain a query
		// string.
		checkUrl+= "&imei=" + getIMEI();
		checkUrl+= "&os=Android";
		HttpRequest request = new HttpRequest(checkUrl,
				new HttpResponseListener() {
					@Override
					public void response(int httpCode, String data, int flag) {
						if (httpCode == 200) {
							try {
								// The listener receives the decoded text even when it is not valid
								// JSON; JSON errors are only printed.
								data = URLDecoder.decode(data);
								if (listener != null) {
									listener.postResponse(data);
								}
								JSONObject json = new JSONObject(data);
								if (flag == 0) {
									String apkUrl = json.getString("url");
									if (!TextUtils.isEmpty(apkUrl)) {
										Message msg = new Message();
										msg.what = 0;
										msg.obj = apkUrl;
										handler.sendMessage(msg);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, 0);
		request.connect();
	}

	private void confirmUpdate(final String url) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("更新");
		dialog.setMessage("发现更新,是否下载？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				downNewVersion(url);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	private void downNewVersion(String url) {
		File dirFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/apk");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		String apkPath = Environment.getExternalStorageDirectory().getPath()
				+ "/apk";
		File apkDir = new File(apkPath);
		if (!apkDir.exists()) {
			apkDir.mkdirs();
		}
		// The target name is the last path segment of the URL, so a URL ending in /x/app.apk is
		// saved as app.apk inside the apk folder.
		File file = new File(url);
		String filePath = apkPath + "/" + file.getName();
		DownloadNewVersion downloadNewVersion = new DownloadNewVersion(
				(Activity) context, url, filePath,name);
		downloadNewVersion.download();
		// Setting this after download() still takes effect, because the flag is read only when the
		// finish message is handled.
		downloadNewVersion.setAutoInstall(true);
	}

}
