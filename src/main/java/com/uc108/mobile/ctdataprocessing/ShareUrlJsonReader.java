/*
 * Loads shareurlconfig.json once into a static JSONObject and returns its top-level entries as
 * strings by key. The lazily made singleton reads the file in its constructor, from assets through
 * ShareDataUtil.context when that is set, otherwise from the classpath. A load failure is only
 * printed, which leaves jsonConfig null so every lookup returns null.
 */
package com.uc108.mobile.ctdataprocessing;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享链接
 * 
 */
public class ShareUrlJsonReader {

	private static JSONObject jsonConfig;

	private static ShareUrlJsonReader tcysdkJsonReader;
	
	private ShareUrlJsonReader(){
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static synchronized ShareUrlJsonReader getInstance() {

		// The config is read only on first creation; a context set later is never used to reload
		// it.
		if (tcysdkJsonReader == null) {
			tcysdkJsonReader = new ShareUrlJsonReader();
		}
		return tcysdkJsonReader;
	}

	private void init() throws Exception {
		InputStream in = null;
		if(ShareDataUtil.context != null){
			in = ShareDataUtil.context.getAssets().open("shareurlconfig.json");
		}else{
			in = ShareUrlJsonReader.class.getResourceAsStream("/assets/shareurlconfig.json");
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
		String line;
		StringBuffer stringBuffer = new StringBuffer();
		try {
			while ((line = br.readLine()) != null) {
				stringBuffer.append(line).append("\n");
			}
		} finally {
			br.close();
		}
		jsonConfig = new JSONObject(stringBuffer.toString());
	}
	
	public String getShareUrl(String key){

		return getJSONString(jsonConfig, key);
	}
	
	private String getJSONString(JSONObject response, String name) {
		String jsonString = null;
		// A missing key gives null; a non-string value, such as a number, is returned as its
		// toString text.
		if (response == null || !response.has(name)) {
			return jsonString;
		}
		try {
			jsonString = response.get(name).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
