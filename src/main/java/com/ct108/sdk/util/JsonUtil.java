/*
 * Reads a string field, giving null instead of an empty string when the key is absent.
 */
package com.ct108.sdk.util;

import org.json.JSONObject;

public class JsonUtil
{
    public static String getString(JSONObject json, String key)
    {
        return json.optString(key, null);
    }
}
