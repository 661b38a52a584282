/*
 * Lazily created holder of the game's activity and the floating-window flag. init must be called
 * first: getActivity stays null until then, and runOnUiThread and FloatingWindow depend on that
 * activity.
 */
package com.ct108.tcysdk;

import android.app.Activity;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;

public class Tcysdk {

	private static Tcysdk instance;

	private Activity activity;
	private boolean needFloatingWindow;

	public static synchronized Tcysdk getInstance() {
		if (instance == null) {
			instance = new Tcysdk();
		}
		return instance;
	}

	/**
	 * 游戏启动时调用：游戏的activity、登录用户名、是否显示悬浮窗
	 */
	public void init(Activity activity, String userName, boolean needFloatingWindow) {
		this.activity = activity;
		this.needFloatingWindow = needFloatingWindow;
		// Stored in a static field, so a later init with another user replaces the name for all
		// readers.
		GlobalData.UserBasicInfo.userName = userName;
		// The activity is assigned above first, because FloatingWindow reads it from this
		// singleton.
		if (needFloatingWindow) {
			FloatingWindow.getInstance().showFloatingWindow();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void runOnUiThread(Runnable runnable) {
		// Throws NullPointerException if called before init.
		activity.runOnUiThread(runnable);
	}

	public boolean isNeedFloatingWindow() {
		return needFloatingWindow;
	}
}
