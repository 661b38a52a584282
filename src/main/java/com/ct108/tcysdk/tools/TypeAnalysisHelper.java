/*
 * Text codes for chat emotions, 27 entries from [e0] to [e26], with index N holding "[eN]".
 */
package com.ct108.tcysdk.tools;

public class TypeAnalysisHelper {

	/**
	 * 表情的文本编码，下标与emotion0..26对应
	 */
	public static final String[] emotion_String = {
			"[e0]", "[e1]", "[e2]", "[e3]", "[e4]", "[e5]", "[e6]", "[e7]", "[e8]",
			"[e9]", "[e10]", "[e11]", "[e12]", "[e13]", "[e14]", "[e15]", "[e16]", "[e17]",
			"[e18]", "[e19]", "[e20]", "[e21]", "[e22]", "[e23]", "[e24]", "[e25]", "[e26]"
	};
}
