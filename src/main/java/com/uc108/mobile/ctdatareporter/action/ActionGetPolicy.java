/*
 * Fetches the reporting policy with a GET request and stores the returned JSON as text in shared
 * preferences. The stored value uses this class's public file-name and key constants, so other
 * code can read it back with the same pair.
 */
package com.uc108.mobile.ctdatareporter.action;

import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdatareporter.tools.ReportRequest;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONObject;

/**
 * 获取上报策略表并保存
 */
public class ActionGetPolicy {
	public static final String SP_NAME_POLICY = "sp_name_ctdatareporter";
	public static final String KEY_POLICY = "key_policy";

	public void getPolicy() {
		ReportRequest.get(ReportRequest.POLICY_URL, new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
				if (jsonObject != null) {
					// A null body is skipped and errors are ignored, so in both cases the
					// previously stored policy stays in place.
					new CtSharedPreferencesHelper(SP_NAME_POLICY).setStringValue(KEY_POLICY, jsonObject.toString());
				}
			}

			@Override
			public void onError(int code, Exception e, BaseResponse baseResponse) {
			}
		});
	}
}
