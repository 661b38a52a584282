/*
 * Posts a login message through ReportRequest, which adds the area field. Both listener callbacks
 * are empty, so a failed login report is neither retried nor stored, unlike a register message.
 */
package com.uc108.mobile.ctdatareporter.presenter;

import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdatareporter.tools.ReportRequest;

import org.json.JSONObject;

import java.util.HashMap;

public class LoginUploadPresent {

	public void uploadMessage(HashMap<String, Object> hashMap) {
		ReportRequest.postMessage(ReportRequest.LOGIN_URL, hashMap, new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
			}

			@Override
			public void onError(int code, Exception e, BaseResponse baseResponse) {
			}
		});
	}
}
