/*
 * Builds the per-friend folder path for chat images.
 */
package com.ctsnschat.tools;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;

public class IMPathUtils {

	/**
	 * 好友聊天图片的目录（外部存储）
	 */
	public static String getImagePath(String friendId) {
		// Needs CtGlobalDataCenter.applicationContext set first. For friend1 this gives <external
		// files>/ctsnschat/friend1/image, and the folder is not created here.
		return new File(CtGlobalDataCenter.applicationContext.getExternalFilesDir("ctsnschat"), friendId + "/image").getPath();
	}
}
