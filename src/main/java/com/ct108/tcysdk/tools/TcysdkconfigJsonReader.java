/*
 * Lazily created singleton that reads the asset config once, on first getInstance, using Tcysdk's
 * activity. Any failure leaves an empty object, and because the instance is cached, the file is
 * never read again.
 */
package com.ct108.tcysdk.tools;

import com.ct108.tcysdk.Tcysdk;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 读取assets/tcysdkconfig.json配置
 */
public class TcysdkconfigJsonReader {

	private static TcysdkconfigJsonReader instance;

	private JSONObject jsonConfig = new JSONObject();

	private TcysdkconfigJsonReader() {
		try {
			InputStream in = Tcysdk.getInstance().getActivity().getAssets().open("tcysdkconfig.json");
			// The \A delimiter makes the Scanner return the whole stream as one token. An empty
			// file makes next() throw, which the catch below handles.
			jsonConfig = new JSONObject(new Scanner(in, "utf-8").useDelimiter("\\A").next());
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized TcysdkconfigJsonReader getInstance() {
		if (instance == null) {
			instance = new TcysdkconfigJsonReader();
		}
		return instance;
	}

	public boolean isChatImage() {
		// Absent or unreadable config gives false.
		return jsonConfig.optBoolean("chat_image");
	}
}
