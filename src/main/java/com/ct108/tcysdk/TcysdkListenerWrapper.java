/*
 * Static broadcast list: onCallback passes each result to every registered listener, in the order
 * they were added.
 */
package com.ct108.tcysdk;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcysdkListenerWrapper {

	/**
	 * Copy-on-write, so a listener may add or remove listeners during a broadcast; the loop keeps
	 * walking the snapshot it began with. A listener added twice is called twice, and remove drops
	 * only one copy.
	 */
	private static final List<TcysdkListener> listeners = new CopyOnWriteArrayList<TcysdkListener>();

	public static void addListener(TcysdkListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(TcysdkListener listener) {
		listeners.remove(listener);
	}

	public static void onCallback(int resultCode, String msg, HashMap<String, Object> data) {
		for (TcysdkListener listener : listeners) {
			listener.onCallback(resultCode, msg, data);
		}
	}
}
