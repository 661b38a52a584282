/*
 * Wraps one named SharedPreferences file, opened from the global application context on first use
 * and reused afterwards. Setters call commit, which writes synchronously, so the value is stored
 * when the call returns; string reads give null for an absent key.
 */
package com.uc108.mobile.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class CtSharedPreferencesHelper {
    private final String name;
    private final int mode;
    private SharedPreferences mSharedPreferences;

    public CtSharedPreferencesHelper(String name) {
        this(name, Context.MODE_PRIVATE);
    }

    public CtSharedPreferencesHelper(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    /**
     * Synchronized, so threads racing on first use see a single opened instance;
     * CtGlobalDataCenter.applicationContext must be set before the first get or set call.
     */
    protected synchronized SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = CtGlobalDataCenter.applicationContext.getSharedPreferences(name, mode);
        }
        return mSharedPreferences;
    }

    public String getStringValue(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public void setStringValue(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public int getIntValue(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).commit();
    }
}
