/*
 * Eagerly created singleton holding the launching activity, its application context and the
 * ConfigInfo. init must run before any getter is useful, since each returns null until then. A
 * second init overwrites all three fields.
 */
package com.ct108.sdk;

import android.app.Activity;
import android.content.Context;

import com.ct108.plugin.ConfigInfo;
import com.ct108.sdk.core.RequestHelper;

public class CT108SDKManager {
    private static CT108SDKManager instance = new CT108SDKManager();

    /**
     * Holds a strong reference to the activity passed to init until the next init.
     */
    private Activity topContext;
    private Context applicationContext;
    private ConfigInfo configurator;

    public static CT108SDKManager getInstance() {
        return instance;
    }

    public void init(Activity activity, ConfigInfo config) {
        topContext = activity;
        applicationContext = activity.getApplicationContext();
        configurator = config;
        // The environment code is pushed to RequestHelper here, so changing it later in ConfigInfo
        // has no effect without another init.
        RequestHelper.getInstance().configure(config.getEnvironment());
    }

    public ConfigInfo getConfigurator() {
        return configurator;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Context getTopContext() {
        return topContext;
    }
}
