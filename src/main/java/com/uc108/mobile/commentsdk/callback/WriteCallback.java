/*
 * FileUtils reports each write through exactly one of these two methods.
 */
package com.uc108.mobile.commentsdk.callback;

public interface WriteCallback {

	void onSuccess();

	void onError(int errorCode, String errorMsg);
}
