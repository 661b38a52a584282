/*
 * Receives a user-data change as a result code, a message and a value map.
 */
package com.uc108.mobile.ctdatacenter.listener;

import java.util.HashMap;

public interface UserDataChangeListener {
	void onUserDataChangeListener(int result, String msg, HashMap<String, Object> hashMap);
}
