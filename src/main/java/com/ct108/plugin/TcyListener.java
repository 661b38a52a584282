/*
 * Callback a game registers with TcyListenerWrapper to get forwarded channel results.
 */
package com.ct108.plugin;

import java.util.HashMap;

public interface TcyListener {
    void onCallback(int code, String msg, HashMap<String, Object> data);
}
