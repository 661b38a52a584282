/*
 * Relays channel login and pay outcomes to the game through TcyListenerWrapper. Login codes pass
 * through unchanged, while pay codes are narrowed to two values.
 */
package com.ct108.plugin;

import java.util.HashMap;

public class TcyPlugin {
    public static final int PAY_SUCCEEDED = 1;
    public static final int PAY_FAILED = 2;

    private static TcyPlugin instance = new TcyPlugin();

    public static TcyPlugin getInstance() {
        return instance;
    }

    public void onChannelLogined(int code, String msg, HashMap<String, Object> data) {
        TcyListenerWrapper.getInstance().onCallback(code, msg, data);
    }

    public void onChannelPayed(int code, String msg, HashMap<String, Object> data) {
        // Any code other than 1 becomes PAY_FAILED. For example, 0 or 3 both reach the game as 2.
        TcyListenerWrapper.getInstance().onCallback(code == PAY_SUCCEEDED ? PAY_SUCCEEDED : PAY_FAILED, msg, data);
    }
}
