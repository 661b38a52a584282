/*
 * Process-wide single slot for the game's TcyListener. TcyPlugin pushes its login and pay results
 * through onCallback.
 */
package com.ct108.plugin;

import java.util.HashMap;

public class TcyListenerWrapper {
    private static TcyListenerWrapper instance = new TcyListenerWrapper();

    private TcyListener listener;

    public static TcyListenerWrapper getInstance() {
        return instance;
    }

    public void setListener(TcyListener listener) {
        this.listener = listener;
    }

    public void onCallback(int code, String msg, HashMap<String, Object> data) {
        // A later setListener replaces the earlier listener, and results that arrive while the
        // slot is null are lost.
        if (listener != null) {
            listener.onCallback(code, msg, data);
        }
    }
}
