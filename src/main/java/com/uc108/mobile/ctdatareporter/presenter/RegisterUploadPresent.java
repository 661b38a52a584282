/*
 * Posts register messages so that a failed send leaves a copy on disk. A new message gets a random
 * id and is saved to a file before posting, and only a successful response removes it. A resend
 * reuses the id and data already held in the RegisterData given to the constructor, so it is not
 * saved a second time.
 */
package com.uc108.mobile.ctdatareporter.presenter;

import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdatareporter.model.RegisterData;
import com.uc108.mobile.ctdatareporter.tools.CtDataRepoterFileUtils;
import com.uc108.mobile.ctdatareporter.tools.ReportRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class RegisterUploadPresent {
	/**
	 * Name of the file in the app's files directory that holds every unsent register message,
	 * keyed by message id.
	 */
	public static final String UPLOAD_FILE = "/classcom.uc108.mobile.ctdatareporter.model.RegisterData";

	private final RegisterData registerData;

	public RegisterUploadPresent() {
		this(new RegisterData());
	}

	public RegisterUploadPresent(RegisterData registerData) {
		this.registerData = registerData;
	}

	/** 注册消息先存入文件，服务器收到后再删除；重发的消息用自己保存的数据 */
	public void uploadMessage(HashMap<String, Object> hashMap) {
		// For a resend the hashMap argument is ignored, so registerData must already carry its
		// messageId and data.
		if (!registerData.isresend) {
			registerData.messageId = UUID.randomUUID().toString();
			registerData.data = hashMap;
			CtDataRepoterFileUtils.saveUpLoadData(UPLOAD_FILE, registerData.messageId, registerData);
		}
		ReportRequest.postMessage(ReportRequest.REGISTER_URL, registerData.data, new BaseListener.Listener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
				// On error nothing is removed, so the saved entry remains in the file.
				CtDataRepoterFileUtils.removeUpLoadData(UPLOAD_FILE, registerData.messageId);
			}

			@Override
			public void onError(int code, Exception e, BaseResponse baseResponse) {
			}
		});
	}
}
