/*
 * Validates dotted IPv4 address text.
 */
package com.uc108.gamecenter.commonutils.utils;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIp(String str) {
        return str != null && IPV4.matcher(str).matches();
    }
}
