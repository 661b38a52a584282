/*
 * Looks up single string values in a bundled JSON asset, with one public getter per key, each
 * passing its key to a shared private lookup. Every call reopens and reparses the whole asset, so
 * nothing is cached. A missing asset, a read or parse failure, an absent key and a JSON null all
 * come back as null.
 */
package com.uc108.mobile.channelsdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel values from assets/channelinfoconfig.json, which a channel build adds.
 */
public class ChannelInfoConfigReader {

	private static final String FILE_NAME = "channelinfoconfig.json";

	public String getUmengChannel(Context context) {
		return getValue(context, "umeng_channel");
	}

	public String getRecommanderId(Context context) {
		return getValue(context, "recommander_id");
	}

	public String getPayChannelId(Context context) {
		return getValue(context, "pay_channel_id");
	}

	private String getValue(Context context, String key) {
		try (BufferedReader br = new BufferedReader(
				new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8"))) {
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line).append("\n");
			}
			JSONObject json = new JSONObject(text.toString());
			// isNull is true both when the key is missing and when it maps to JSON null, so
			// getString is reached only for a present, non-null value.
			return json.isNull(key) ? null : json.getString(key);
		} catch (IOException | JSONException e) {
			return null;
		}
	}
}
