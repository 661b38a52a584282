/*
 * Keeps one process-wide set of user-data listeners and passes each change to every one of them in
 * turn, on the caller's thread.
 */
package com.uc108.mobile.ctdatacenter.listener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class UserDataChangeListenerWrapper {
	/**
	 * Because this is a set, registering the same listener twice keeps one entry, and a listener
	 * added during a broadcast is not called by that broadcast.
	 */
	private static final CopyOnWriteArraySet<UserDataChangeListener> listeners = new CopyOnWriteArraySet<UserDataChangeListener>();

	public static void addUserDataChangeListener(UserDataChangeListener listener) {
		listeners.add(listener);
	}

	public static void onUserDataChange(int result, String msg, HashMap<String, Object> hashMap) {
		for (UserDataChangeListener listener : listeners) {
			listener.onUserDataChangeListener(result, msg, hashMap);
		}
	}
}
