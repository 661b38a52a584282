package com.uc108.mobile.commentsdk;

import java.io.IOException;
import java.util.zip.ZipFile;

public class CtCommentTool {

	/**
	 * The APK's zip comment, null when it has none.
	 */
	public static String getApkComment(String apkPath) throws IOException {
		// A path that is not a readable zip throws, and the zip is closed either way.
		try (ZipFile zipFile = new ZipFile(apkPath)) {
			return zipFile.getComment();
		}
	}
}
