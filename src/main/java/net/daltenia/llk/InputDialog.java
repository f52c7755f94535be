/*
 * Shows native Android text-input dialogs and hands the typed text to an
 * EnvBridge.InputBackListener. The three variants differ only in title and icon: a general prompt,
 * an untitled chat box, and a paid broadcast box. Each call builds a fresh dialog, and the last
 * submitted text is also kept for getContent. The methods create views, so they must run on a
 * Looper thread, as AndroidBridge's handler provides.
 */
package net.daltenia.llk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class InputDialog {
	private Context mContext;

	public InputDialog(Context c) {
		mContext = c;
	}

	/**
	 * Latest text submitted from any of the three dialogs. It is null until the first send, and
	 * cancelling does not change it.
	 */
	private String content;

	public void show(final EnvBridge.InputBackListener backListener) {
		final EditText editText = new EditText(mContext);
		editText.setSingleLine(false);
		// Multi-line input. IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its
		// full-screen editor in landscape.
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请输入").setIcon(android.R.drawable.ic_menu_edit)
				.setView(editText)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						content = editText.getText().toString();
						// The listener is optional; with null, the text is only stored in content.
						if (backListener != null) {
							backListener.inputBack(content);
						}
					}
				});
		// The cancel button has no listener, so it only closes the dialog and nothing is reported.
		builder.setPositiveButton("取消", null);
		builder.show();
	}

	public void showSay(final EnvBridge.InputBackListener backListener) {
		final EditText editText = new EditText(mContext);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setSingleLine(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(editText).setNegativeButton("发送",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						content = editText.getText().toString();
						if (backListener != null) {
							backListener.inputBack(content);
						}
					}
				});
		builder.setPositiveButton("取消", null);
		builder.show();
	}

	public void showBigSay(final EnvBridge.InputBackListener backListener) {
		final EditText editText = new EditText(mContext);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setSingleLine(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("世界喇叭消耗(5千金币),您说的话将置顶60秒")
				.setIcon(android.R.drawable.ic_menu_edit)
				.setView(editText)
				.setNegativeButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						content = editText.getText().toString();
						if (backListener != null) {
							backListener.inputBack(content);
						}
					}
				});
		builder.setPositiveButton("取消", null);
		builder.show();
	}

	public String getContent() {
		return content;
	}
}
