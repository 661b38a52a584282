/*
 * Singleton that, once initialised, registers itself for user data changes and queues startup work
 * on a worker thread: resending stored registration reports, fetching the policy table and
 * starting location. Login and registration events become upload tasks on worker threads. It also
 * holds the latest position, which getGpsarea turns into an area string.
 */
package com.uc108.mobile.ctdatareporter;

import android.content.Context;
import android.text.TextUtils;

import com.tcy365.m.ctthread.TaskBase;
import com.tcy365.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.ctdatareporter.action.ActionGetPolicy;
import com.uc108.mobile.ctdatareporter.action.ActionStartLocation;
import com.uc108.mobile.ctdatareporter.model.RegisterData;
import com.uc108.mobile.ctdatareporter.presenter.LoginUploadPresent;
import com.uc108.mobile.ctdatareporter.presenter.RegisterUploadPresent;
import com.uc108.mobile.ctdatareporter.tools.CtDataRepoterFileUtils;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;
import java.util.Set;

public class CtDataReporter implements UserDataChangeListener {
	private static CtDataReporter ctDataReport = new CtDataReporter();

	/**
	 * Makes later init calls do nothing, so the listener is registered and startup runs once.
	 */
	private boolean isInit = false;
	private CtDataReporter() {
	}
	
	public static CtDataReporter getInstance() {
		return ctDataReport;
	}
	
	@Deprecated
	public void init(final Context applicationContext) {
		init();
	}
	
	public void init() {
		if (!isInit) {
			isInit = true;
			UserDataChangeListenerWrapper.addUserDataChangeListener(ctDataReport);
			ThreadManager.getInstance().addTask(new TaskBase() {
				
				// resendRegisterMessage queues its own task rather than doing the resend inline
				// here.
				@Override
				public void run() {
					// 检查是否有需要重新发送的注册消息
					resendRegisterMessage();
					/**获取策略表*/
					new ActionGetPolicy().getPolicy();
					// 开启LBS定位
					ActionStartLocation.startLocation();
				}
			});
			
		}


	}
	
	@Override
	public void onUserDataChangeListener(final int result,final String msg,final HashMap<String, Object> hashMap) {
		ThreadManager.getInstance().addTask(new TaskBase() {

			@Override
			public void run() {
				// Result 1 uploads login data and 13 uploads registration data; all other codes
				// are ignored.
				if (result == 1) {
					new LoginUploadPresent().uploadMessage(hashMap);
				}else if (result == 13) {
					
					new RegisterUploadPresent().uploadMessage(hashMap);
				}
			}
		});

	}
	
	public Context getContext(){
		return CtGlobalDataCenter.applicationContext;
	}
	/**
	 * 检查是否有需要重新发送的注册消息，有则发送
	 */
	private void resendRegisterMessage(){
		ThreadManager.getInstance().addTask(new TaskBase() {
			
			@Override
			public void run() {
			/**
			 * 判断文件内是否有需要上传的数据
			 */
			HashMap<String, Object> reqDatas = CtDataRepoterFileUtils.readUpLoadFile("/classcom.uc108.mobile.ctdatareporter.model.RegisterData");
				if (reqDatas != null) {
					Set<String> set = reqDatas.keySet();
					
					for (String key : set) {
						
						/** key 为消息的唯一标记 */
						RegisterData registerData = (RegisterData) reqDatas.get(key);
						/** 重新赋值*/
						registerData.isresend = true;
						registerData.messageId = key;
						// Passes null because the data travels in the RegisterData given to the
						// constructor.
						new RegisterUploadPresent(registerData).uploadMessage(null);
						
					}
					
				}
			}
		});
		
	}
	
	/**
	 * Null until set, and while null getGpsarea returns an empty string.
	 */
	public PositionData data;
	
	/**
	 * 获取地区信息
	 */
	public static String getGpsarea(){
		PositionData positionData = CtDataReporter.getInstance().data;
		if(positionData==null){
			return "";
		}else{
			// Format is province_city_district, and empty parts keep their underscores: province
			// A, no city, district C gives "A__C".
			StringBuilder builder = new StringBuilder();
			builder.append(positionData.ProvinceName);
			/** 省份必填*/
			builder.append("_");
			
			if(!TextUtils.isEmpty(positionData.CityName)){
				builder.append(positionData.CityName);
			}
			
			builder.append("_");
			if(!TextUtils.isEmpty(positionData.DistrictName)){
				builder.append(positionData.DistrictName);
			}
			
			return builder.toString();
		}
	}
	
}
