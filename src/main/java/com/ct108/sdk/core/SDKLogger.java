/*
 * Writes warnings to the Android log under one shared tag.
 */
package com.ct108.sdk.core;

import android.util.Log;

public class SDKLogger {

	private static final String TAG = "CT108SDK";

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}
}
