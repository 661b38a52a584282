/*
 * Builds share links by Base64-encoding JSON, URL-encoding the result and appending an MD5-based
 * signature, and parses such query strings back after checking that signature. The base URL comes
 * from ShareUrlJsonReader, looked up under a debug or release key in init, or under a game code
 * per call. Calling init first matters: it stores the context that the reader's one-time load uses
 * to open the config from assets, and it caches the default URL.
 */
package com.uc108.mobile.ctdataprocessing;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShareDataUtil {
	/**
	 * Mixed into both MD5 rounds of getSignKey, so links made and links checked must use the same
	 * value or every signature check fails.
	 */
	private static final int KEY = 123456;
	public static Context context;
	public static void init(Context context, boolean isDebug) {
		ShareDataUtil.context = context;
		// The context is stored before getInstance so that, if the reader is created here, it
		// reads its config through the context's assets.
		url = ShareUrlJsonReader.getInstance().getShareUrl(isDebug?"default_debug":"default_release");
	}
	
	/**
	 * Stays null until init runs; it is also null if the config has no such key.
	 */
	private static String url;
	
	/**
	 * <p>接口名称:生成第三方的邀请链接</>
	 */
	public static String getThirdPartyInvitationShareUrl(String jsonData) throws UnsupportedEncodingException{
		// Falls back to the release entry when init was never called or the debug entry is absent
		// or empty.
		if(url == null || url.equals("")){
			url = ShareUrlJsonReader.getInstance().getShareUrl("default_release");
		}
		return getThirdPartyInvitationShareUrl(url, jsonData);
	}
	
	/**
	 * <p>接口名称:生成第三方的邀请链接</>
	 */
	public static String getThirdPartyInvitationShareUrl(String urltemp, String jsonData) throws UnsupportedEncodingException{
		String result = null;
		// Returns null when either the URL or the JSON is null or empty.
		if(jsonData != null && !jsonData.equals("") && urltemp != null && !urltemp.equals("")){
			String data = Base64.encodeToString(jsonData.getBytes(), Base64.NO_WRAP);
			// Base64 output can hold '+', '/' and '='; URL-encoding keeps them inside one query
			// value, and the signature is taken over this encoded text.
			data = URLEncoder.encode(data, "utf-8");
			String signkey = getSignKey(data);
			result = urltemp+"?data="+data+"&signkey="+signkey;
		}
		return result;
	}

	/**
	 * <p>接口名称:根据分享的游戏生成第三方的邀请链接</>
	 */
	public static String getThirdPartyInvitationShareUrlWithGame(String jsonData, String gameCode) throws UnsupportedEncodingException{
		String result = null;
		if(jsonData != null && !jsonData.equals("") && gameCode != null && !gameCode.equals("")){
			// This local shadows the static url; a game code with no config entry yields null.
			String url = ShareUrlJsonReader.getInstance().getShareUrl(gameCode);
			if (url == null) {
				return result;
			}
			String data = Base64.encodeToString(jsonData.getBytes(), Base64.NO_WRAP);
			data = URLEncoder.encode(data, "utf-8");
			String signkey = getSignKey(data);
			result = new StringBuilder(url).append("?data=").append(data).append("&signkey=").append(signkey).toString();
		}
		return result;
	}

	/**
	 * Signature is md5(KEY + md5(data + KEY)), with KEY joined as its decimal text.
	 */
	private static String getSignKey(String data){
		String signkey = MD5.md5(data + KEY);
		signkey = MD5.md5(KEY + signkey);
		return signkey;
	}

	/**
	 * <p>接口名称:校验邀请链接参数并解析出分享数据</>
	 */
	public static String getDataFromThirdPartyInvitationData(String urldata) throws UnsupportedEncodingException{
		String result = null;
		if(urldata != null && !urldata.equals("")){
			// Expects "data=...&signkey=..." with data first and signkey second; later parameters
			// are ignored.
			String[] uriDatas = urldata.split("&");
			if(uriDatas != null && uriDatas.length >= 2){
				String[] sharedata = uriDatas[0].split("=");
				String[] signdata = uriDatas[1].split("=");
				// Encoded data has no raw '=', so a valid pair splits into exactly two parts;
				// "data=" splits into one part and is rejected.
				if(sharedata != null && sharedata.length == 2
						 && signdata != null && signdata.length == 2){
					String realdata = sharedata[1];
					// Recomputed over the still URL-encoded value, matching how the link was
					// signed; decoding happens only after a match.
					String realdatasingkey = getSignKey(realdata);
					if(realdatasingkey.equals(signdata[1])){
						realdata = URLDecoder.decode(realdata, "utf-8");
						result = new String(Base64.decode(realdata, Base64.NO_WRAP));
					}
				}
			}
		}
		// Null for empty or malformed input or a signature mismatch.
		return result;
	}
	

}
