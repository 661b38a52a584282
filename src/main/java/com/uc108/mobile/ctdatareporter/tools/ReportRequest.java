/*
 * Builds JSON requests for the report server's fixed endpoints and hands them to the shared
 * RequestManager's sendAsyncRequest. The caller's listener is wrapped in a JsonListener, which
 * receives the reply.
 */
package com.uc108.mobile.ctdatareporter.tools;

import com.tcy365.m.cthttp.RequestManager;
import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.listener.JsonListener;
import com.tcy365.m.cthttp.request.JsonRequest;
import com.uc108.mobile.ctdatareporter.CtDataReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class ReportRequest {
	private static final String BASE_URL = "http://datareport.svc.example/";
	public static final String LOGIN_URL = BASE_URL + "api/report/login";
	public static final String REGISTER_URL = BASE_URL + "api/report/register";
	public static final String POLICY_URL = BASE_URL + "api/report/policy";

	/** 上报消息，附带地区信息 */
	public static void postMessage(String url, HashMap<String, Object> message, BaseListener.Listener<JSONObject> listener) {
		// A null message posts an object that holds only gpsarea; otherwise every map entry
		// becomes a top-level field, and a gpsarea key already in the map is overwritten.
		JSONObject json = message == null ? new JSONObject() : new JSONObject(message);
		try {
			json.put("gpsarea", CtDataReporter.getGpsarea());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(url, new JsonListener(listener));
		request.setRequestMethod("POST");
		request.setRequestData(json);
		RequestManager.getInstance().sendAsyncRequest(request);
	}

	/**
	 * GET sends no body, so any parameters must already be in the url.
	 */
	public static void get(String url, BaseListener.Listener<JSONObject> listener) {
		JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(url, new JsonListener(listener));
		request.setRequestMethod("GET");
		RequestManager.getInstance().sendAsyncRequest(request);
	}
}
