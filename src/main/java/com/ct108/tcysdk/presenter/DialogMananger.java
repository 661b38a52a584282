/*
 * Static helpers over GlobalData.dialogBaseList, where the last entry is the topmost dialog.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.base.DialogBase;

import java.util.ArrayList;

/**
 * 打开的界面列表管理
 */
public class DialogMananger {

	/**
	 * Uses equals via contains, so only the same dialog (or an equal one) counts as already open.
	 */
	public static boolean isNeedNewDialog(DialogBase dialog) {
		return !GlobalData.dialogBaseList.contains(dialog);
	}

	public static void openNewDialog(DialogBase dialog) {
		GlobalData.dialogBaseList.add(dialog);
	}

	public static void closeDialog(DialogBase dialog) {
		GlobalData.dialogBaseList.remove(dialog);
	}

	/**
	 * 无动画关闭最上面以外的界面并清空列表，最上面的界面由它自己关闭
	 */
	public static void closeAllDialog() {
		// Copy, then clear, so onClose calls that remove from the shared list cannot disturb this
		// loop.
		ArrayList<DialogBase> list = new ArrayList<DialogBase>(GlobalData.dialogBaseList);
		GlobalData.dialogBaseList.clear();
		// Stops before the last index. For example, with A, B, C, only A and B are closed and C is
		// left; an empty list gives a bound of -1 and nothing runs.
		for (int i = 0; i < list.size() - 1; i++) {
			list.get(i).onClose(false);
		}
	}
}
