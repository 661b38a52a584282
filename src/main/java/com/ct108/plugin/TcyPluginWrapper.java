/*
 * Replaces the calling activity with the game activity named in the SDK config.
 */
package com.ct108.plugin;

import android.app.Activity;
import android.content.Intent;

import com.ct108.sdk.CT108SDKManager;

public class TcyPluginWrapper {
    public static void SwitchToGameActivity(Activity activity) {
        Intent intent = new Intent();
        // Needs CT108SDKManager.init to have run first; before that getConfigurator is null and
        // this line throws.
        intent.setClassName(activity, CT108SDKManager.getInstance().getConfigurator().getGameActivityName());
        activity.startActivity(intent);
        activity.finish();
    }
}
