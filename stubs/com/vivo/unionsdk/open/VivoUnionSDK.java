// Stand-in for vivo's sign-in and billing SDK: answers cancelled and unpaid unless a test's own call sets an account or paid.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class VivoUnionSDK {
    private static VivoAccountCallback accountCallback;
    private static String username;
    private static String openid;
    private static String authtoken;
    private static boolean paid;
    private static VivoPayInfo lastPayInfo;

    // For tests: the account the next login answers with (null openid: cancelled).
    public static void setAccount(String name, String id, String token) {
        username = name;
        openid = id;
        authtoken = token;
    }

    // For tests: whether pay answers paid.
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static VivoPayInfo getLastPayInfo() {
        return lastPayInfo;
    }

    public static void initSdk(Context context, String appId, boolean debug) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (openid != null) {
            accountCallback.onVivoAccountLogin(username, openid, authtoken);
        } else {
            accountCallback.onVivoAccountLoginCancel();
        }
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.onExitConfirm())
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onExitCancel())
                .show();
    }

    public static void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        lastPayInfo = info;
        callback.onVivoPayResult(info.getTransNo(), paid, null);
    }
}
