/*
 * JsonRequest variant that sends a raw string body with a content type chosen by the caller,
 * instead of serialized JSON.
 */
package com.ct108.sdk.payment;

import com.tcy365.m.cthttp.listener.JsonListener;
import com.tcy365.m.cthttp.request.JsonRequest;

public class UrlEncodingRequest<T> extends JsonRequest<T> {

	public UrlEncodingRequest(String url, JsonListener listener) {
		super(url, listener);
	}

	/**
	 * Any non-null body here makes execute open an output stream and send the body with
	 * contentType.
	 */
	public void setRequestData(String data) {
		requestBody = data;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
