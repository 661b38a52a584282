/*
 * Minimal modal dialog with an untitled window that shows only a spinning ProgressBar.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载界面
 */
public class DialogProgressBar {

	private Dialog dialog;

	public DialogProgressBar(Context context) {
		dialog = new Dialog(context);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
	}

	public void show() {
		dialog.show();
	}

	public void close() {
		dialog.dismiss();
	}
}
