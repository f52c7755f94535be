/*
 * Downloads a file over HTTP on a background thread into a local path and shows its progress in a
 * status-bar notification. download() creates the empty target file and posts MSG_UNDOWN. The UI
 * handler then builds the notification and starts run() on a new thread. run() streams the
 * response into the file and posts MSG_DOWNING, MSG_FINISH or MSG_FAILURE back to the handler,
 * which shares progress, downloadedFile and the notification fields with it. When the download
 * finishes, the package is either opened for install at once or offered through a notification.
 */
package com.example.downnewversion;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadNewVersion implements Runnable {
	private Activity mContext;
	private String apkUrl;
	private String filePath;
	private File downloadedFile;
	private String title;
	/**
	 * Content-Length of the response, negative when the server sends none; completion is detected
	 * by comparing it with totalBytesRead.
	 */
	private long totalLength;
	private int totalBytesRead;
	private Thread thread;
	/**
	 * 下载失败
	 */
	public static final int MSG_FAILURE = 4;
	/**
	 * 下载完成
	 */
	public static final int MSG_FINISH = 3;

	/**
	 * 下载中
	 */
	public static final int MSG_DOWNING = 2;

	/**
	 * 未下载
	 */
	public static final int MSG_UNDOWN = 1;

	// 通知有关类
	private NotificationManager mNotifManager;
	private Notification mDownNotification;

	// 通知栏显示下载内容
	private RemoteViews mContentView;
	/**
	 * Percentage from 0 to 100, written by the download thread and read by the handler when it
	 * refreshes the notification.
	 */
	private int progress = 0;
	private PendingIntent mDownPendingIntent;
	/**
	 * Read only when MSG_FINISH is handled, so it can still be changed after download() has been
	 * called.
	 */
	private boolean autoInstall=false;

	public boolean isAutoInstall() {
		return autoInstall;
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * constructor must run on a thread with a Looper, normally the UI thread.
	 */
	private Handler mUiHandler = new Handler() {
		private final long UPDATE_INTERVAL =1000;
		// Starts at 0, so the first MSG_DOWNING always refreshes the notification.
		private long lastUpdateTime;
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UNDOWN:
				// 设置通知栏点击更新内容
				mDownNotification = new Notification(
						android.R.drawable.stat_sys_download, "正在下载",
						System.currentTimeMillis());
				mDownNotification.flags = Notification.FLAG_ONGOING_EVENT;
				mDownNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mContentView.setImageViewResource(
						R.id.downLoadIcon,
						android.R.drawable.stat_sys_download);
			// Content intent attached to the progress notification on every refresh.
			mDownPendingIntent = PendingIntent.getActivity(mContext, 0,
						new Intent(), 0);

				// 开始下载
			thread = new Thread(DownloadNewVersion.this);
				// The thread exists only from this point, so interrupt() can be used only after
				// MSG_UNDOWN has been handled.
				thread.start();
				break;

			case MSG_DOWNING:
				// 限制通知栏刷新频率
				if (System.currentTimeMillis()-lastUpdateTime>UPDATE_INTERVAL)
					{

						// Refreshes closer than one second apart are dropped, so the last
						// percentages before completion may never be shown; without a title, the
						// target file name is used.
						if(title!=null){
							mContentView.setTextViewText(R.id.dowloadTitle, title);
						}else{
							mContentView.setTextViewText(R.id.dowloadTitle, downloadedFile.getName());
						}
						
						mContentView.setTextViewText(R.id.progressPercent, progress + "%");
						mContentView.setProgressBar(R.id.downLoadProgress, 100,
								progress, false);
						mDownNotification.contentView = mContentView;
						mDownNotification.contentIntent = mDownPendingIntent;
						// Every refresh reuses the id R.id.downLoadIcon, so it replaces the
						// previous progress notification, and the cancel calls for finish and
						// failure remove it by that id.
						mNotifManager.notify(R.id.downLoadIcon, mDownNotification);
						lastUpdateTime=System.currentTimeMillis();
					}
				

				break;

			case MSG_FINISH:
				// 下载完成，通知安装
				mNotifManager.cancel(R.id.downLoadIcon);
				Notification completeNotification = new Notification(
						android.R.drawable.stat_sys_download_done, "下载完成",
						System.currentTimeMillis());
				completeNotification.flags = Notification.FLAG_ONGOING_EVENT;
				completeNotification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent installIntent = new Intent(
						Intent.ACTION_VIEW);
				installIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(Uri.fromFile(downloadedFile),
						"application/vnd.android.package-archive");
				// With autoInstall set, the installer opens directly; otherwise the user starts it
				// by tapping the completion notification.
				if(isAutoInstall()){
					mContext.startActivity(installIntent);
				}else{
					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 0, installIntent, 0);
				completeNotification.setLatestEventInfo(mContext,
						downloadedFile.getName() + "下载完成", null, contentIntent);
				// This notification uses a different id from the progress one, so it survives the
				// earlier cancel.
				mNotifManager.notify(R.drawable.ic, completeNotification);
				}
				
				break;
			case MSG_FAILURE:
				// 下载失败，通知用户
				mNotifManager.cancel(R.id.downLoadIcon);
				Notification failureNotification = new Notification(
						android.R.drawable.stat_sys_download_done, "下载失败",
						System.currentTimeMillis());
				failureNotification.flags = Notification.FLAG_AUTO_CANCEL;
				PendingIntent failureIntent = PendingIntent.getActivity(
						mContext, 0, new Intent(), 0);
				failureNotification.setLatestEventInfo(mContext,
						downloadedFile.getName() + "下载失败", null,
						failureIntent);
				mNotifManager.notify(R.drawable.ic, failureNotification);
				break;
			}
		};
	};

	@SuppressWarnings("deprecation")
	public DownloadNewVersion(Activity context, String url,
			String filepath) {

		this.apkUrl = url;
		this.filePath = filepath;
		totalBytesRead=0;
		this.mContext = context;
		mNotifManager = (NotificationManager) mContext
				.getSystemService(Activity.NOTIFICATION_SERVICE);
		mContentView = new RemoteViews(mContext.getPackageName(),
				R.layout.layout_download_notify);
	}
	
	
	public DownloadNewVersion(Activity context, String url,
			String filepath,String title) {
		this(context,url,filepath);
		this.title=title;
	}

	/**
	 * Returns false for a null or blank path. Any existing file is deleted first, so each download
	 * writes into a new, empty file.
	 */
	private boolean createFile() {
		boolean result = false;
		if (filePath == null || filePath.trim().length() == 0) {
			return false;
		}

		downloadedFile = new File(filePath);
		if (downloadedFile.exists()) {
			downloadedFile.delete();
		}
		try {
			result = downloadedFile.createNewFile();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public void delete() {
		downloadedFile.delete();
	} 

	/**
	 * If the file cannot be created, no message is posted and no notification appears.
	 */
	public void download() {
		if (createFile()) {			
			mUiHandler.sendEmptyMessage(MSG_UNDOWN);
		}
	}
	
	
	/**
	 * Stops the copy loop at its next check; a chunk that was already read is then not written.
	 */
	public void interrupt(){
		thread.interrupt();
	}
	@Override
	public void run() {
	
			HttpGet httpGet = null;
			HttpClient httpClient = null;
			HttpResponse httpResponse = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			InputStream inputStream = null;
			int lastProgress=-1;
			try {

				httpGet = new HttpGet(apkUrl);

				httpClient = new DefaultHttpClient();
				httpResponse = httpClient.execute(httpGet);

				// Any status other than 200 reports failure and leaves the target file empty.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					totalLength = (int) httpResponse.getEntity()
							.getContentLength();
					inputStream = httpResponse.getEntity().getContent();
					bis = new BufferedInputStream(inputStream);
					totalBytesRead=0;
					fos = new FileOutputStream(downloadedFile);
					byte[] buffer = new byte[2 * 1024];
					int count;
					// The read happens before the interruption check. After an interrupt, count
					// stays at a value other than -1, so no completion is reported.
					while ((count = bis.read(buffer)) != -1&&!Thread.interrupted()) {
						
						fos.write(buffer, 0, count);
						totalBytesRead += count;
						// For example, 5,120 of 10,240 bytes gives 50. Doubles are used so the
						// multiplication cannot overflow an int.
						if (totalLength > 0) progress=(int) (totalBytesRead*100.0/totalLength);
						synchronized (this) {
							// Completion is reported as soon as the byte count equals the
							// announced length, before the file is closed in finally.
							if(totalBytesRead==totalLength){//下载完成
								mUiHandler.sendEmptyMessage(MSG_FINISH);
							}
							else if(lastProgress!=progress){//下载过程中
								// Posted only when the whole percentage changes, which keeps
								// handler traffic to about one message per percent.
								mUiHandler.sendEmptyMessage(MSG_DOWNING);
								lastProgress=progress;
							}
						}
						
						
					}
					// Without a Content-Length (-1) the end of the stream is the end of the file.
					if (count == -1 && totalLength < 0) {
						mUiHandler.sendEmptyMessage(MSG_FINISH);
					}

				}else{
					//下载失败
					mUiHandler.sendEmptyMessage(MSG_FAILURE);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network, file and parsing errors all end up here as a failure notification.
				mUiHandler.sendEmptyMessage(MSG_FAILURE);
			}finally{
				// The streams are closed on every path, including the failure return; errors while
				// closing are ignored.
				try {
					if(inputStream!=null)inputStream.close();
					if(bis!=null)bis.close();
					if(fos!=null)fos.close();
				} catch (Exception e) {
					
				}
			}
		

		
	}
}
