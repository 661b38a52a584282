/*
 * Lazily created singleton owning one label over the game screen. It is attached to whichever
 * activity Tcysdk holds, and shown or hidden by changing visibility rather than by removing it.
 */
package com.ct108.tcysdk.floatingwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;

/**
 * 游戏界面上的悬浮窗
 */
public class FloatingWindow {

	private static FloatingWindow instance;

	private TextView view;

	public static synchronized FloatingWindow getInstance() {
		if (instance == null) {
			instance = new FloatingWindow();
		}
		return instance;
	}

	public void showFloatingWindow() {
		Activity activity = Tcysdk.getInstance().getActivity();
		// A new view is built only on first use or after Tcysdk switched to another activity.
		// Otherwise the existing view is reused, and the view left in an old activity stays there.
		if (view == null || view.getContext() != activity) {
			view = new TextView(activity);
			view.setText(R.string.tcysdk_floating);
			view.setTextColor(0xFFFFFFFF);
			view.setBackgroundResource(R.color.tcysdk_btn);
			// setPadding takes pixels, so the padding is 16 px whatever the screen density.
			view.setPadding(16, 16, 16, 16);
			// addContentView layers the label over the existing content, and the gravity pins it
			// to the right edge, vertically centred. This throws if Tcysdk.init has not supplied
			// an activity.
			activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Safe to call before any show; the view is made GONE, so it takes no layout space.
	 */
	public void hideFloatingWindow() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}
