// Stand-in for the statistics upload service, which is not here: each event goes to the Android log.
package com.uc108.mobile.ctstatistics;

import android.util.Log;

import java.util.Map;

public class CtStatistics {
    private static final String TAG = "CtStatistics";

    public static void customEvent(String key, long value, Map<String, String> extra) {
        Log.i(TAG, key + " " + value + (extra == null ? "" : " " + extra));
    }

    public static void reportError(String logId, String msg) {
        Log.e(TAG, logId + " " + msg);
    }
}
