/*
 * One shared instance bound to the "tcy_log_sdk" preferences file, which adds long values to the
 * string and int accessors it inherits.
 */
package tcy.log.sdk.libs;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class TcySharedPreferencesHelper extends CtSharedPreferencesHelper {
    private static final TcySharedPreferencesHelper instance = new TcySharedPreferencesHelper();

    private TcySharedPreferencesHelper() {
        super("tcy_log_sdk");
    }

    public static TcySharedPreferencesHelper getInstance() {
        return instance;
    }

    public void setLongValue(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).commit();
    }

    /**
     * An absent key reads as 0.
     */
    public long getLongValue(String key) {
        return getSharedPreferences().getLong(key, 0);
    }
}
