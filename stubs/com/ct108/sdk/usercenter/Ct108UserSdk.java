// Stand-in for the account and sign-in service: never signed in; the two Show calls open a plain dialog.
package com.ct108.sdk.usercenter;

import android.app.AlertDialog;

import com.ct108.sdk.CT108SDKManager;

public class Ct108UserSdk {
    public static String GetUserId() {
        return null;
    }

    public static String GetUserName() {
        return null;
    }

    public static boolean GetIsLogined() {
        return false;
    }

    public static void ShowModifyNameDialog() {
        show("Modify name: not signed in");
    }

    public static void ShowUserCenter() {
        show("User center: not signed in");
    }

    private static void show(String message) {
        new AlertDialog.Builder(CT108SDKManager.getInstance().getTopContext())
                .setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
