/*
 * Loads three native libraries when the class is first initialized; init(Context) sets up the HTTP
 * DNS helper with the context, then logs a build label.
 */
package com.uc108.mobile.libmc;

import android.content.Context;
import android.util.Log;

import com.uc108.httpdnsmodule.AliHttpDNSUtils;

public class CommSo {

    private static final String TAG = CommSo.class.getSimpleName();
    static {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("protobuf");
        System.loadLibrary("mc5");
    }

    public static void init(){
        Log.i(TAG,"BuildConfig @1.10.20180430.0");
    }

    public static void init(Context context){
        AliHttpDNSUtils.init(context);
        init();
    }
}
