/*
 * Holds one shared CtSharedPreferencesHelper bound to the "ct108sdkdata" store, created when the
 * class loads, plus the key name used for a nickname entry.
 */
package com.ct108.sdk.usils;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class Ct108sdkSharedPreferencesHelper {

    private static CtSharedPreferencesHelper ctSharedPreferencesHelper= new CtSharedPreferencesHelper("ct108sdkdata");
    public static final String QZ_NICKNAME ="nickname";
    public final static CtSharedPreferencesHelper getInstance(){
        return ctSharedPreferencesHelper;
    }
}
