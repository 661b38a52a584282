/*
 * Dialog key listener that reduces key handling to one back-button hook.
 */
package com.ct108.tcysdk.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

public abstract class OnAndroidBackKeyClickedListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the key-up of BACK fires the hook, so one press calls it once. Other keys return
		// false, leaving them to the dialog's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			return onBackKeyClicked();
		}
		return false;
	}

	public abstract boolean onBackKeyClicked();
}
