/*
 * Keeps the user's location and per-game account-binding state in the shared preferences file
 * "ct_location", reached through one lazily created instance. Each getter reads straight from
 * preferences with a fixed default, and each setter commits at once, so values survive restarts.
 * Binding and nickname entries are keyed per game and per account type, so one game can hold
 * several account types side by side.
 */
package com.uc108.mobile.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.appdata.bean.Location;

public class DataCenterHelper {

    private final static String KEY_ACCOUNT_BIND_TYPE = "key_account_bind_type";
    private final static String KEY_THIRD_NICKNAME = "key_third_nickname";

    private SharedPreferences mSharedPreferences;
    private volatile static DataCenterHelper mInstance;

    private DataCenterHelper() {
        // CtGlobalDataCenter.applicationContext must already be set before the first getInstance
        // call, or this line throws a NullPointerException.
        mSharedPreferences = CtGlobalDataCenter.applicationContext.getSharedPreferences("ct_location",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Double-checked locking: the volatile field lets a second thread see the fully built instance
     * without taking the lock.
     */
    public static DataCenterHelper getInstance() {
        if (mInstance == null) {
            synchronized (DataCenterHelper.class) {
                if (mInstance == null) {
                    mInstance = new DataCenterHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keys that were never saved come back as "", so this never returns null, only a Location with
     * empty fields.
     */
    public Location getLocation() {
        Location location = new Location();
        location.setCityName(mSharedPreferences.getString("cityName", ""));
        location.setDistrictName(mSharedPreferences.getString("districtName",
                ""));
        location.setProvinceName(mSharedPreferences.getString("provinceName",
                ""));
        return location;
    }

    /**
     * A null location is ignored; commit writes the three fields synchronously as one edit.
     */
    public void setLocation(Location location) {
        if (location != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("cityName", location.getCityName());
            editor.putString("districtName", location.getDistrictName());
            editor.putString("provinceName", location.getProvinceName());
            editor.commit();
        }
    }

    /**
     * Key is gameId + name + "_" + type, e.g. gameId "1001" with type 2 gives
     * "1001key_account_bind_type_2"; unknown keys read as false.
     */
    public boolean getKeyAccountBind(String gameId, int accountType) {
        return mSharedPreferences
                .getBoolean(gameId + KEY_ACCOUNT_BIND_TYPE + "_" + accountType,
                        false);
    }

    public void setKeyAccountBind(String gameId, boolean isBind,
            int accountType) {
        mSharedPreferences.edit()
                .putBoolean(gameId + KEY_ACCOUNT_BIND_TYPE + "_" + accountType,
                        isBind).commit();
    }

    public void setThirdNickName(String gameId, String nick, int accountType) {
        mSharedPreferences
                .edit()
                .putString(gameId + KEY_THIRD_NICKNAME + "_" + accountType,
                        nick).commit();
    }

    /**
     * Uses the same key layout as the binding flag but with the nickname name; a missing entry
     * yields "".
     */
    public String getThirdNickName(String gameId, int accountType) {
        return mSharedPreferences.getString(gameId + KEY_THIRD_NICKNAME + "_"
                + accountType, "");
    }

}
