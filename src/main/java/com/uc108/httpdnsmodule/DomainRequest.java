/*
 * Fetches the host list and lookup time limit from a config endpoint and saves them to
 * multi-process shared preferences, where AliHttpDNSUtils reads them during init. The request is
 * asynchronous. The response is stored only when Code is 0 and the Sign field equals the lowercase
 * MD5 of Content followed by SignCode; request errors are ignored.
 */
package com.uc108.httpdnsmodule;

import android.content.Context;
import android.net.Uri;

import com.tcy365.m.cthttp.RequestManager;
import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.listener.JsonListener;
import com.tcy365.m.cthttp.request.JsonRequest;
import com.tcy365.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdataprocessing.MD5;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取域名解析配置
 */
public class DomainRequest {
    /**
     * Preference name and keys shared with AliHttpDNSUtils.setGamePreResolveHosts; changing them
     * here cuts off that reader.
     */
    static final String SP_NAME_HTTPDNS = "sp_name_httpdns";
    static final String KEY_DOMAIN_LIST = "key_domain_list";
    static final String KEY_MAX_RETURN_TIME = "key_max_return_time";

    private static final String DomainUrl = "http://config.portal.example";

    private static final String SignCode = "SIGN_CODE_PLACEHOLDER";

    static void getDomainData() {
        Uri.Builder uriBuilder = Uri.parse(DomainUrl).buildUpon();
        uriBuilder.appendEncodedPath("api/domainConfig/GetDomainList");
        String requestUrl = uriBuilder.build().toString();

        sendGetJsonRequestWithHeaders(requestUrl, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                if (jsonObject != null) {
                    int code = jsonObject.optInt("Code");
                    // Code:0，成功。
                    if (code == 0) {
                        JSONObject dataJsonObject = jsonObject.optJSONObject("Data");
                        if (dataJsonObject != null) {
                            try {
                                String sign = dataJsonObject.optString("Sign");
                                String content = dataJsonObject.optString("Content");
                                // Content is kept as a string so the signature covers its exact
                                // text; it is parsed as JSON only after the check passes, and a
                                // parse failure is caught below before anything is saved.
                                if (sign.equals(MD5.md5(content + SignCode).toLowerCase())) {
                                    JSONObject contentJsonObject = new JSONObject(content);
                                    JSONArray domainListJsonArray = contentJsonObject.optJSONArray("DomainList");
                                    //域名解析最大超时时间
                                    int maxReturnTime = contentJsonObject.optInt("MaxReturnTime");
                                    //保存域名解析
                                    CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper(SP_NAME_HTTPDNS, Context.MODE_MULTI_PROCESS);
                                    // String.valueOf stores the array's JSON text, or "null" when
                                    // DomainList is missing; a missing MaxReturnTime is saved as 0
                                    // because optInt defaults to 0.
                                    mPreferences.setStringValue(KEY_DOMAIN_LIST, String.valueOf(domainListJsonArray));
                                    //保存域名解析超时时间
                                    mPreferences.setIntValue(KEY_MAX_RETURN_TIME, maxReturnTime);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int i, Exception e, BaseResponse baseResponse) {

            }
        });
    }

    /**
     * Returns at once after queueing a GET through the RequestManager singleton; results reach the
     * given listener through the JsonListener wrapper.
     */
    private static void sendGetJsonRequestWithHeaders(String url, BaseListener.Listener<JSONObject> listener) {
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(url, new JsonListener(listener));
        request.setRequestMethod("GET");
        RequestManager.getInstance().sendAsyncRequest(request);
    }
}
