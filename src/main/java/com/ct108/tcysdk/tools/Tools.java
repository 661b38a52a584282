/*
 * Small static helpers: a check that external storage is mounted, and an alert dialog built around
 * a given view.
 */
package com.ct108.tcysdk.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

public class Tools {

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 界面只由DialogMananger关闭，不可取消
	 */
	public static Dialog createAlertDialog(Context context, View view) {
		// Because the dialog cannot be cancelled, back and outside touches do not dismiss it; the
		// code must close it.
		return new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
	}
}
