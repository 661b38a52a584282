/*
 * Static state shared across the SDK: the stack of open dialogs and the user name that Tcysdk.init
 * sets.
 */
package com.ct108.tcysdk.data;

import com.ct108.tcysdk.dialog.base.DialogBase;

import java.util.ArrayList;

public class GlobalData {

	public static int numSDKDialog = 0;
	/**
	 * 打开的界面，最后一个在最上面
	 */
	public static ArrayList<DialogBase> dialogBaseList = new ArrayList<DialogBase>();

	public static class UserBasicInfo {
		/**
		 * Null until Tcysdk.init assigns it.
		 */
		public static String userName;

		public static String getUserName() {
			return userName;
		}
	}
}
