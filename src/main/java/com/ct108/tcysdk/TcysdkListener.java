/*
 * Callback type broadcast to by TcysdkListenerWrapper.
 */
package com.ct108.tcysdk;

import java.util.HashMap;

public interface TcysdkListener {
	void onCallback(int resultCode, String msg, HashMap<String, Object> data);
}
