/*
 * Opens the system chooser for a square, cropped head image and returns where the crop is asked to
 * be saved. The image itself comes back later in the activity's result callback, under request
 * code CODE.
 */
package net.daltenia.llk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;

public class HeadPicUtil {
	public static int CODE = 16808;
	private File tempFile;
	private Activity activity;

	public HeadPicUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 本地选择图片
	 */
	public String clickPic(int width, int height) {
		// The crop extras ask for a 1:1 crop scaled to width by height, e.g. 100x100 as
		// AndroidBridge requests.
		Intent innerIntent = new Intent("android.intent.action.GET_CONTENT");
		innerIntent.putExtra("crop", "true");
		innerIntent.putExtra("aspectX", 1);
		innerIntent.putExtra("aspectY", 1);
		innerIntent.putExtra("outputX", width);
		innerIntent.putExtra("outputY", height);
		innerIntent.putExtra("aspectX", 1);
		innerIntent.setType("image/*");

		// Without mounted external storage no output extra is set, and a fresh instance returns
		// null.
		if (existSDCard()) {
			// The name is the current time in milliseconds, so separate picks get separate files.
			tempFile = new File("/sdcard/pic/"
					+ Calendar.getInstance().getTimeInMillis() + ".jpg");
			File picDir = new File("/sdcard/pic/");
			if (!picDir.exists()) {
				picDir.mkdir();
			}

			innerIntent.putExtra("output", Uri.fromFile(tempFile));
			innerIntent.putExtra("outputFormat", "JPEG");
		}
		Intent wrapperIntent = Intent.createChooser(innerIntent, "请摆选择你要上传的头像");
		activity.startActivityForResult(wrapperIntent, CODE);
		return tempFile == null ? null : tempFile.getAbsolutePath();
	}

	private boolean existSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;

		} else
			return false;
	}

}
