/*
 * Shows toasts through the shared application context. The NoRepeat methods share one cached
 * Toast: the first call creates it, and later calls change its text and duration and show it
 * again. A new message therefore reuses that toast instead of adding another to the queue. The
 * showToast methods build a fresh Toast on each call, so quick calls queue one after another.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.widget.Toast;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class ToastUtils {

    /**
     * Created on the first NoRepeat call and kept for the life of the process. Each call
     * overwrites the duration set by the one before.
     */
    private static Toast mToast;

    public static void showToastNoRepeat(String str) {
        if (mToast != null) {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(CtGlobalDataCenter.applicationContext, str, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLongToastNoRepeat(String str) {
        if (mToast != null) {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast = Toast.makeText(CtGlobalDataCenter.applicationContext, str, Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void showLongToastNoRepeat(int res) {
        if (mToast != null) {
            mToast.setText(res);
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast = Toast.makeText(CtGlobalDataCenter.applicationContext, res, Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void showToastNoRepeat(int res) {
        if (mToast != null) {
            mToast.setText(res);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(CtGlobalDataCenter.applicationContext, res, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(String msg, int duration) {
        Toast.makeText(CtGlobalDataCenter.applicationContext, msg, duration)
             .show();
    }

    /**
     * The id is first turned into text with getString, which throws Resources.NotFoundException
     * for an unknown id.
     */
    public static void showToast(int msgid, int duration) {
        Toast.makeText(CtGlobalDataCenter.applicationContext, CtGlobalDataCenter.applicationContext.getString(msgid),
                duration)
             .show();
    }
}
