/*
 * Base of SDK views that grabs Tcysdk's activity as its context and binds clicks by looking up
 * child views. onExcuteClick maps a clicked view's id to its resource entry name and calls the
 * handler annotated with that same name.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.view.View;

import com.ct108.tcysdk.Tcysdk;

import java.lang.reflect.Method;

public class ViewOperator {

	/**
	 * Field initialiser, so the activity is captured once when the object is built; constructing
	 * one before Tcysdk.init leaves it null.
	 */
	protected Context context = Tcysdk.getInstance().getActivity();

	protected View findViewById(View view, int id) {
		return view.findViewById(id);
	}

	/**
	 * Throws NullPointerException if no child has this id.
	 */
	protected View setOnClickListener(View view, int id, View.OnClickListener listener) {
		View v = view.findViewById(id);
		v.setOnClickListener(listener);
		return v;
	}

	/**
	 * 调用object中name与id资源名相同的@InjectHandlerEvent方法
	 */
	protected void onExcuteClick(Object object, int id) {
		// Throws Resources.NotFoundException for an id without a resource name.
		String name = context.getResources().getResourceEntryName(id);
		// getDeclaredMethods sees only the runtime class itself, so handlers must be declared
		// there, not in a superclass. Private ones are included, hence setAccessible.
		for (Method method : object.getClass().getDeclaredMethods()) {
			InjectHandlerEvent event = method.getAnnotation(InjectHandlerEvent.class);
			if (event != null && event.name().equals(name)) {
				try {
					method.setAccessible(true);
					// Called with no arguments, so handlers must take none. Any failure is printed
					// and swallowed.
					method.invoke(object);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the first matching method runs; with no match, the click does nothing.
				return;
			}
		}
	}
}
