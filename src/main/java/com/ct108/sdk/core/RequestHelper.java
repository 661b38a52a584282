/*
 * Holds the service base URLs for one selected environment and sends asynchronous HTTP requests
 * whose JSON responses go to a caller-supplied listener. configure copies one set of URL constants
 * into five mutable fields of a single shared instance, and the getters return those fields, so
 * configure must run before they give non-null values. The send methods build a request, encode
 * map parameters as key=value pairs, and hand the request to the shared request manager. The
 * priority GET and URL-encoded POST senders also pass the URL through getIpUrl and keep the
 * original host in a Host header.
 */
package com.ct108.sdk.core;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.payment.UrlEncodingRequest;
import com.tcy365.m.cthttp.RequestManager;
import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.listener.JsonListener;
import com.tcy365.m.cthttp.request.JsonRequest;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RequestHelper {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null, but its URL fields
	 * stay null until configure runs.
	 */
	private static RequestHelper only = new RequestHelper();

	private final String SDK_BASE_URL_DEV = "http://sdk.svc-dev.example:1505/";
	private final String SDK_BASE_URL_DEV_1506 = "http://sdk.svc-dev.example:1506/";
	private final String SDK_BASE_URL_DEV_1507 = "http://sdk.svc-dev.example:1507/";
	private final String SDK_BASE_URL_PROD = "http://sdk.svc.example/";
    private final String ADVANCE_BASE_URL_PROD = "http://sdk1.svc.example:2505/";

	private final String DEBUG_REALNAME_CONFIG_URL = "http://rnrconfigapi.svc-dev.example:1505/";
	private final String DEBUG_REALNAME_CONFIG_URL_1506 = "http://rnrconfigapi.svc-dev.example:1506/";
	private final String DEBUG_REALNAME_CONFIG_URL_1507 = "http://rnrconfigapi.svc-dev.example:1507/";
	private final String REALASE_REALNAME_CONFIG_URL = "http://rnrconfigapi.svc.example/";
    private final String ADVANCE_REALNAME_CONFIG_URL = "http://rnrconfigapi.svc.example/";

	private final String OAUTH_HOST_URL_DEV = "http://oauthlogin.auth-dev.example:1505/";
	private final String OAUTH_HOST_URL_DEV_1506 = "http://oauthlogin.auth-dev.example:1506/";
	private final String OAUTH_HOST_URL_DEV_1507 = "http://oauthlogin.auth-dev.example:1507/";
	private final String OAUTH_HOST_URL_PROD = "https://oauthlogin.auth.example/";
    private final String ADVANCE_OAUTH_HOST_URL = "https://oauthlogin1.auth.example:2505/";

	private final String BIND_HARD_INFO_URL_DEV = "http://user.auth-dev.example:1906/mobile/UserBindAuthMobile.aspx";
	private final String BIND_HARD_INFO_URL_PROD = "https://user.auth.example/mobile/UserBindAuthMobile.aspx";
	private final String ADVANCE_BIND_HARD_INFO_URL = "https://user.auth.example/mobile/UserBindAuthMobile.aspx";

	private final String PAYMENT_BASE_URL_DEV = "http://payproxy.svc-dev.example:1505/";
	private final String PAYMENT_BASE_URL_DEV_1506 = "http://payproxy.svc-dev.example:1506/";
	private final String PAYMENT_BASE_URL_DEV_1507 = "http://payproxy.svc-dev.example:1507/";
	private final String PAYMENT_BASE_URL_PROD = "https://payproxy.svc.example/";
    private final String ADVANCE_PAYMENT_BASE_URL = "https://payproxy.svc.example:2505/";

	// 发行实网环境
	public final static int REALASE_URL = 0;
	// 联调开发环境
	public final static int DEBUG_URL = 1;
	//预发行环境
	public final static int ADVANCE_URL = 2;
	// 测试环境
	public final static int DEBUG_URL_1506 = 3;
	// 测试环境
	public final static int DEBUG_URL_1507 = 4;

	/**
	 * These five fields are written only by configure and read by the getters; because the
	 * instance is shared, a later configure call changes the URLs for every caller.
	 */
	private String sdkBaseUrl;
	private String realNameConfigUrl;
	private String oauthHost;
	private String bindHardInfoUrl;
	private String paymentBaseUrl;

	private RequestHelper() {
	}

	// 单例
	public static RequestHelper getInstance() {
		return only;
	}

	/**
	 * Each branch tests one environment constant, so at most one runs. A value outside 0 to 4
	 * matches none and leaves every field as it was. Both port-specific test setups reuse the dev
	 * bind URL, since there is no 1506 or 1507 variant of it.
	 */
	public void configure(int iUrlType) {
		if (iUrlType == DEBUG_URL) {
			realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL;
			sdkBaseUrl = SDK_BASE_URL_DEV;
			paymentBaseUrl = PAYMENT_BASE_URL_DEV;
			bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
			oauthHost = OAUTH_HOST_URL_DEV;
		}
		if (iUrlType == REALASE_URL) {
			realNameConfigUrl = REALASE_REALNAME_CONFIG_URL;
			sdkBaseUrl = SDK_BASE_URL_PROD;
			paymentBaseUrl = PAYMENT_BASE_URL_PROD;
			bindHardInfoUrl = BIND_HARD_INFO_URL_PROD;
			oauthHost = OAUTH_HOST_URL_PROD;
		}

        if (iUrlType == ADVANCE_URL){
            realNameConfigUrl = ADVANCE_REALNAME_CONFIG_URL;
            sdkBaseUrl = ADVANCE_BASE_URL_PROD;
            paymentBaseUrl = ADVANCE_PAYMENT_BASE_URL;
            bindHardInfoUrl = ADVANCE_BIND_HARD_INFO_URL;
            oauthHost = ADVANCE_OAUTH_HOST_URL;
        }

        if (iUrlType == DEBUG_URL_1506) {
			realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL_1506;
			sdkBaseUrl = SDK_BASE_URL_DEV_1506;
			paymentBaseUrl = PAYMENT_BASE_URL_DEV_1506;
			bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
			oauthHost = OAUTH_HOST_URL_DEV_1506;
		}

		if (iUrlType == DEBUG_URL_1507) {
			realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL_1507;
			sdkBaseUrl = SDK_BASE_URL_DEV_1507;
			paymentBaseUrl = PAYMENT_BASE_URL_DEV_1507;
			bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
			oauthHost = OAUTH_HOST_URL_DEV_1507;
		}
	}

	/**
	 * Sends the JSON object as a POST body unchanged; unlike the other priority senders, it
	 * neither swaps the host for an IP nor adds a Host header.
	 */
	public void sendPriorityPostJsonRequest(JSONObject jsonObject,
			String requestUrl, BaseListener.Listener<JSONObject> userListener) {
		JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(
				requestUrl, new JsonListener(userListener));
		request.setRequestData(jsonObject);
		request.setRequestMethod("POST");
		request.setPriority(3);
		RequestManager.getInstance().sendAsyncRequest(request);
	}

	public void sendPriorityURLEncodedRequest(Map<String, Object> params,
			String requestUrl, BaseListener.Listener<JSONObject> userListener)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		// Only values are URL-encoded; keys are appended raw, and pairs follow the map's key
		// iteration order. For example, a map holding a -> "x y" and b -> 1 yields a=x+y&b=1 when
		// iterated in that order. A null map or a null value throws NullPointerException.
		for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			String value = params.get(key).toString();
			value = URLEncoder.encode(value, "UTF-8");
			builder.append(key + "=" + value);
			if (it.hasNext()) {
				builder.append("&");
			}
		}

		// The host is read before getIpUrl rewrites the URL. If parsing fails it stays null and no
		// Host header is added.
		String origHost = null;
		try {
			URL url = new URL(requestUrl);
			origHost = url.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			// If getIpUrl throws, the assignment never happens, so the request goes to the
			// original URL.
			requestUrl = getIpUrl(requestUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		UrlEncodingRequest<JSONObject> request = new UrlEncodingRequest<JSONObject>(
				requestUrl, new JsonListener(userListener));
		request.setRequestData(builder.toString());
		request.setRequestMethod("POST");
		request.setContentType("application/x-www-form-urlencoded");
		request.setPriority(3);
		if (origHost != null) {
			// Keeps the original host name in the Host header when the URL now carries an IP
			// address instead.
			request.addRequestHeader("Host", origHost);
		}
		RequestManager.getInstance().sendAsyncRequest(request);
	}

	public void sendGetJsonRequest(Map<String, Object> params,
			String requestUrl, BaseListener.Listener<JSONObject> userListener) {
		JsonRequest<JSONObject> request = null;
		// A null map sends the URL unchanged. An empty map still appends "?", so the URL ends in a
		// bare question mark.
		if (params != null) {
			try {
				StringBuilder builder = new StringBuilder();
				for (Iterator<String> it = params.keySet().iterator(); it
						.hasNext();) {
					String key = it.next();
					String value = params.get(key).toString();
					value = URLEncoder.encode(value, "UTF-8");
					builder.append(key + "=" + value);
					if (it.hasNext()) {
						builder.append("&");
					}
				}

				// Assumes requestUrl has no query string yet, because the parameters are always
				// joined with a fresh "?".
				requestUrl = requestUrl + "?" + builder.toString();

			} catch (Exception e) {
				e.printStackTrace();
				SDKLogger.warn("sendGetJsonRequest failed");
				// An encoding failure or a null value is reported to the listener with code -1003,
				// and the method returns without sending anything.
				userListener.onError(-1003, e, null);
				return;
			}
		}

		// This GET is sent without a priority, IP substitution or Host header, unlike
		// sendPriorityGetJsonRequest.
		request = new JsonRequest<JSONObject>(requestUrl, new JsonListener(
				userListener));
		request.setRequestMethod("GET");
		RequestManager.getInstance().sendAsyncRequest(request);
	}

	public void sendPriorityGetJsonRequest(String requestUrl,
			BaseListener.Listener<JSONObject> userListener) {
		JsonRequest<JSONObject> request = null;

		// Uses the same host capture and IP rewrite as the URL-encoded sender; a failure in either
		// step leaves the request on the original URL with no Host header added when parsing
		// failed.
		String origHost = null;
		try {
			URL url = new URL(requestUrl);
			origHost = url.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			requestUrl = getIpUrl(requestUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		request = new JsonRequest<JSONObject>(requestUrl, new JsonListener(
				userListener));
		request.setRequestMethod("GET");
		request.setPriority(3);
		if (origHost != null) {
			request.addRequestHeader("Host", origHost);
		}
		RequestManager.getInstance().sendAsyncRequest(request);
	}

	// In the release environment the host of an http URL is replaced by an IP resolved through HTTP DNS;
	// an https URL keeps its host for the certificate check
	public String getIpUrl(String url) throws Exception {
		// The environment is read from the SDK configurator, not from the value last passed to
		// configure, so the two must agree for the rewrite to apply to the intended URLs. The
		// prefix test is case-sensitive.
		if (CT108SDKManager.getInstance().getConfigurator().getEnvironment() == REALASE_URL && url.startsWith("http:")) {
			URL url1 = new URL(url);
			String originHost = url1.getHost();
			String ip = AliHttpDNSUtils.getIpByHostCT(originHost);
			url = url.replaceFirst(originHost, ip);
		}
		return url;
	}

	/**
	 * Like the other getters, this returns null until configure has been called with one of the
	 * five environment constants.
	 */
	public String getSdkBaseUrl() {
		return sdkBaseUrl;
	}

	public String getRealNameConfigUrl() {
		return realNameConfigUrl;
	}

	public String getOauthHostUrl() {
		return oauthHost;
	}

	public String getBindHardInfoUrl() {
		return bindHardInfoUrl;
	}

	public String getPaymentBaseUrl() {
		return paymentBaseUrl;
	}
}
