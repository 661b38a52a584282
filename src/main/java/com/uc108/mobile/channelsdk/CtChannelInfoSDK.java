/*
 * Works out four channel identifiers for the running app (channel, promoter, pay channel, umeng
 * channel) and caches them in one eagerly built instance. init first parses a promoter from a file
 * on external storage, falling back to a private app file; either path then calls
 * readDataFromComment, which reads the APK comment. If the comment fails to parse,
 * readDataFromComment tries in turn a channel config reader, META-INF entry names and manifest
 * metadata. Getters return the cached field, run init once if needed, then fall back to debug or
 * release defaults. Whenever a promoter is known it is written back to both files.
 */
package com.uc108.mobile.channelsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.channelsdk.utils.ChannelInfoConfigReader;
import com.uc108.mobile.channelsdk.utils.FileUtils;
import com.uc108.mobile.commentsdk.CtCommentTool;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CtChannelInfoSDK {
	
	private static final String TCY_CHANNEL = "tcy_channel";
	private static final String TCY_PACKAGE = "tcy_package";
	private static final String TCY_PROMOTER = "tcy_promoter";
	private static final String TCY_PAY_CHANNEL = "tcy_pay_channel";
	private static final String TCY_UMENG_CHANNEL = "tcy_umeng_channel";
	/**
	 * Key of a promoter left in the legacy preferences file read by readoldTcyAppPromoter.
	 */
	private static final String TCY_NEW_RECOMMENDER = "new_recommender";
	
	private static final String DIR = "TCY";
	
	/**
	 * Paired with INFO by index: a name containing START_FLAG[i] is stored under INFO[i], so
	 * tcyrecommender_ fills tcy_channel and tcychannel_ fills tcy_pay_channel; reordering either
	 * array moves values to other fields.
	 */
	private static final String[] START_FLAG = { "META-INF/tcyrecommender_" ,
												   "META-INF/tcychannel_",
												   "META-INF/umengchannel_",
												   "META-INF/tcypromote_"};
	
	private static final String[] INFO = { TCY_CHANNEL ,
		   					   TCY_PAY_CHANNEL,
		   					   TCY_UMENG_CHANNEL,
		   					   TCY_PROMOTER};
	
	/**
	 * Used only when no source supplied a value; isDebug picks between this set and the _DEBUG set
	 * below.
	 */
	private static final String TCY_CHANNEL_DEFAULT = "123665370";
	private static final String TCY_PROMOTER_DEFAULT = "123665370";
	private static final String TCY_PAY_CHANNEL_DEFAULT = "100003";
	private static final String TCY_UMENG_CHANNEL_DEFAULT = "谁漏的";
	
	private static final String TCY_CHANNEL_DEFAULT_DEBUG = "310200";
	private static final String TCY_PROMOTER_DEFAULT_DEBUG = "310198";
	private static final String TCY_PAY_CHANNEL_DEFAULT_DEBUG = "10003";
	private static final String TCY_UMENG_CHANNEL_DEFAULT_DEBUG = "谁漏的";
	
	private static CtChannelInfoSDK channelSDK;
	/**
	 * Set true by every init branch, even when nothing was read, so the sources are scanned at
	 * most once per process.
	 */
	private boolean isInit = false;	
	private String tcyChannel; 
	private String tcyPromoter;
	private String tcyPayChannel;
	private String tcyUmengChannel;
	
	private boolean isDebug;
	/**
	 * Package name plus ".txt"; names both the private file and the external file built by
	 * getFilePath.
	 */
	private String filename;
	
	static {
		channelSDK = new CtChannelInfoSDK();
	}
	
	private CtChannelInfoSDK() {
		
	}
	
	public static CtChannelInfoSDK getInstance() {
		return channelSDK;
	}
	
	public boolean isInit(){
		return isInit;
	}
	
	public void init(Context context, boolean isDebug) {
		init(isDebug);
	}

	// 初始化sdk
	public void init(boolean isDebug) {
	    Log.d("dev_time_test","1");
		if (!isInit) {
			filename = CtGlobalDataCenter.applicationContext.getPackageName() + ".txt";
			this.isDebug = isDebug;
			// External storage is tried first; if it yields no promoter, the private copy is
			// parsed, and init ends initialized either way.
			if (findDataFromSDCard()) {
                Log.d("dev_time_test","2");
				isInit = true;
			}
			else {
				// sd卡没有读取到数据, 再从内存读
				if (findDataFromAppData()) {
					// 读取成功
					isInit = true;
				}
				else { 
					// 读取失败, 已在 readDataFromComment() 中尝试写入文件
					isInit = true;
				}
			}
		}
	}
	
	/**
	 * 获取渠道号
	 */
	public String getTcyChannel() {
		// The lazy init reuses the isDebug field, which is false until init(boolean) has been
		// called with true.
		if (tcyChannel != null) {
			return tcyChannel;
		}
		
		if(!isInit) {
			init(isDebug);
			if(tcyChannel != null) {
				return tcyChannel;
			}
		}

		return isDebug ? TCY_CHANNEL_DEFAULT_DEBUG : TCY_CHANNEL_DEFAULT;
	 }
	
	/**
	 * 获取推荐者id, 没有时退回渠道号
	 */
	public String getTcyPromoter() {
		if (tcyPromoter != null) {
			return tcyPromoter;
		}
		
		if(!isInit) {
			init(isDebug);
			if(tcyPromoter != null) {
				return tcyPromoter;
			}
		}
		
		// With no promoter, the channel id stands in before the defaults, so both getters can
		// return the same id.
		return tcyChannel != null ? tcyChannel : (isDebug ? TCY_PROMOTER_DEFAULT_DEBUG : TCY_PROMOTER_DEFAULT);
	}
	
	/**
	 * 获取umeng渠道
	 */
	public String getTcyUmengChannel() {
		// Same cache, lazy-init, default order as getTcyChannel.
		if (tcyUmengChannel != null) {
			return tcyUmengChannel;
		}
		
		if(!isInit) {
			init(isDebug);
			if(tcyUmengChannel != null) {
				return tcyUmengChannel;
			}
		}
		
		return isDebug ? TCY_UMENG_CHANNEL_DEFAULT_DEBUG : TCY_UMENG_CHANNEL_DEFAULT;
	}
	
	/**
	 * 获取支付渠道
	 */
	public String getTcyPayChannel() {
		// Same cache, lazy-init, default order as getTcyChannel.
		if (tcyPayChannel != null) {
			return tcyPayChannel;
		}
		
		if(!isInit) {
			init(isDebug);
			if(tcyPayChannel != null) {
				return tcyPayChannel;
			}
		}
		
		return isDebug ? TCY_PAY_CHANNEL_DEFAULT_DEBUG : TCY_PAY_CHANNEL_DEFAULT;
	}
	
	/**
	 * The given callback reports only the external write; a failed private write deletes that file
	 * instead.
	 */
	public void resetTcyPromoter(String promoterID, WriteCallback callback) {
		tcyPromoter = promoterID;
		writeLocalData(callback);
	}

	/**
	 * 写文件回调
	 */
	private WriteCallback writeCallback = new WriteCallback() {
		
		// No-op callback for background writes, whose outcome is ignored.
		@Override
		public void onSuccess() {
		}
		
		@Override
		public void onError(int errorCode, String errorMsg) {
		}
	};
	
	/**
	 * 从sd卡获取数据
	 * */
	private boolean findDataFromSDCard() {
		// 读文件内容
		String jsonString = FileUtils.readFile(getFilePath());
		Log.d("dev_time_test","3");
		// Fails when the file is missing, unreadable or has no promoter key, which sends init to
		// the private file.
		if (!parseLocalJSONString(jsonString)) {
			return false;
		}
		// Package sources are still read after a successful load; a promoter in the legacy
		// preferences replaces the one just parsed.
		Log.d("dev_time_test","4");
		// 读取推荐者的改变值
		readDataFromComment();
		Log.d("dev_time_test","5");
		// 看看内存有没有文件存在
		checkAppdataProcess();
		Log.d("dev_time_test","6");
		return true;
	}
	
	/***
	 * 检查内存有没有文件存在，没有的话直接重写一份数据
	 */
	private void checkAppdataProcess() {
		FileInputStream fileInputStream = null;
		try {
			// openFileInput throws when the file is absent, leaving the stream null; the check
			// below uses that null as "missing" and then writes a fresh copy.
			fileInputStream = CtGlobalDataCenter.applicationContext.openFileInput(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (fileInputStream == null) {
			writeAppData(writeCallback);
		}
	}
	
	/**
	 * 从内存获取数据
	 * */
	private boolean findDataFromAppData() {
		// Parses and merges like findDataFromSDCard but always returns false, so init's last
		// branch marks it initialized.
		String jsonString = FileUtils.readApplicationData(
				CtGlobalDataCenter.applicationContext, filename);
		parseLocalJSONString(jsonString);
		readDataFromComment();
		return false;
	}

	
	/**
	 * 从签名和渠道文件获取数据
	 * */
	private boolean readDataFromComment() {
		
		// 1.读签名信息
		String jsonString = null;
		try {
			// Any failure leaves jsonString null, so dealData fails and the fallback sources run.
			jsonString = CtCommentTool
					.getApkComment(CtGlobalDataCenter.applicationContext.getPackageCodePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 读取老版本遗留的推荐者
		readoldTcyAppPromoter();
		
		// Fallbacks run in order: readJsonChannelInfo replaces three fields outright, then
		// META-INF and the manifest fill only fields still null.
		if (!dealData(jsonString)) {
			// 2.读json渠道插件
			readJsonChannelInfo();
			
			// 3.读各渠道信息
			ApplicationInfo appinfo = CtGlobalDataCenter.applicationContext.getApplicationInfo();
			String sourceDir = appinfo.sourceDir;
			findDataFromMetaInfo(sourceDir);
			
			// 4.读AndroidManifest信息
			findDataFromAndroidManifest();
		}
		
		// The resolved promoter is rewritten to both files every time this runs, keeping external
		// and private copies in step.
		if (tcyPromoter != null) {
			// 重新写入
			writeLocalData(writeCallback);
		}
		return true;
	}
	
	/***
	 * 读取 com.uc108.mobile.gamecenter 配置里老版本留下的推荐者, 读完后清空
	 */
	private void readoldTcyAppPromoter() {
		SharedPreferences sp = CtGlobalDataCenter.applicationContext.getSharedPreferences("com.uc108.mobile.gamecenter", Context.MODE_PRIVATE);
		// An empty string counts as absent; after a value is taken it is overwritten with "", so
		// it is used only once.
		String temp = sp.getString(TCY_NEW_RECOMMENDER,  null);
		if (temp != null && !temp.equals("")) {
			tcyPromoter = temp;
			// 取完后清空
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(TCY_NEW_RECOMMENDER, "");
			edit.commit();
		} 
	}
	
	// 解析签名信息
	private boolean dealData(String jsonString) {
		// A null comment fails here without a parse attempt.
		return jsonString != null && parseCommentJSONString(jsonString);
	}
	
	// 写入本地sd卡跟内存数据
	private void writeLocalData(WriteCallback writeCallback) {
		writeSDCardData(writeCallback);
		writeAppData(new WriteCallback() {
			
			@Override
			public void onSuccess() {
			}
			
			@Override
			public void onError(int errorCode, String errorMsg) {
				// Removes the private file when its write fails.
				CtGlobalDataCenter.applicationContext.deleteFile(filename);
			}
		});
	}
	
	
	/**
	 * 写sd卡数据, 加入回调
	 * */
	private void writeSDCardData(WriteCallback writeCallback) {
		FileUtils.writeFile(getFilePath(), getContent(), writeCallback);
	}
	
	/**
	 * Only the promoter is saved, in HashMap.toString form: promoter "55" gives
	 * "{tcy_promoter=55}", and a null promoter gives "{tcy_promoter=null}".
	 */
	private String getContent() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(TCY_PROMOTER, tcyPromoter);
		return map.toString();
	}
	
	/**
	 * 写内存数据
	 * */
	private void writeAppData(WriteCallback writeCallback) {
		FileUtils.writeApplicationData(CtGlobalDataCenter.applicationContext,
				filename, getContent(), writeCallback);
	}

	
	// 获取要写入的文件路径
	private String getFilePath() {
		// With SD path "/sdcard" and package "a.b" the result is "/sdcard/TCY/.a.b.txt"; the
		// leading dot makes it a hidden file.
		StringBuffer path = new StringBuffer();
		path.append(FileUtils.getSDPath());
		path.append("/");
		path.append(DIR);
		path.append("/.");
		path.append(filename);
		return path.toString();
	}
	
	/**
	 * 解析签名
	 */
	private boolean parseCommentJSONString(String jsonString) {
		boolean isPaseSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The comment holds a JSON string under tcy_package that is parsed a second time; a
			// missing key throws, but fields set before the throw keep their values.
			String jstring = jsonObject.getString(TCY_PACKAGE);
			JSONObject jsonObj = new JSONObject(jstring);
			
			if (tcyChannel == null)
				tcyChannel = jsonObj.getString(TCY_CHANNEL);
			
			if (tcyPromoter == null)
				tcyPromoter = jsonObj.getString(TCY_PROMOTER);
			
			if (tcyPayChannel == null)
				tcyPayChannel = jsonObj.getString(TCY_PAY_CHANNEL);
			
			if (tcyUmengChannel == null)
				tcyUmengChannel = jsonObj.getString(TCY_UMENG_CHANNEL);
			isPaseSuccess = true;
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isPaseSuccess;
	}
	
	/**
	 * 读内存或者sd卡推荐者信息
	 */
	private boolean parseLocalJSONString(String jsonString) {
		boolean isParseSuccess = false;
		if (jsonString != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// getString throws on a missing key, leaving the result false and tcyPromoter as
				// it was.
				tcyPromoter = jsonObj.getString(TCY_PROMOTER);
				if (tcyPromoter != null) {
					isParseSuccess = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isParseSuccess;
	}
	
	// 获取meta-inf下的信息
	private void findDataFromMetaInfo(String sourceDir) {
		Map<String, String> map = new HashMap<String, String>();
		
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				
				// Matches with contains, keeps the text after the first "_" in the whole entry
				// name (e.g. "META-INF/tcypromote_77" gives "77"), and a later entry for the same
				// flag replaces an earlier one.
				for (int i = 0; i < START_FLAG.length; i++) {
					if (entryName.contains(START_FLAG[i])) {
						// 获取xxx_后面的内容
						int indexOf = entryName.indexOf("_");
						String substring = entryName.substring(indexOf + 1);
						map.put(INFO[i], substring);
						break;
					}
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// map.get gives null for flags never seen, so these lines only fill gaps and never clear a
		// value.
		if (tcyChannel == null)
			tcyChannel = map.get(TCY_CHANNEL);
		
		if (tcyPromoter == null)
			tcyPromoter = map.get(TCY_PROMOTER);
		
		if (tcyPayChannel == null)
			tcyPayChannel = map.get(TCY_PAY_CHANNEL);
		
		if (tcyUmengChannel == null)
			tcyUmengChannel = map.get(TCY_UMENG_CHANNEL);
	}
	
	// 获取manifest下的信息
	private void findDataFromAndroidManifest() {
		PackageManager pm = CtGlobalDataCenter.applicationContext.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(
					CtGlobalDataCenter.applicationContext.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				if (tcyChannel == null){
					// Channel and promoter both come from Self_RecommenderID; -1 is the not-found
					// marker, turned back into null, which also happens when Bundle finds a
					// non-int value.
					tcyChannel = appInfo.metaData.getInt("Self_RecommenderID", -1) + "";
					if (tcyChannel.equals("-1")) {
						tcyChannel = null;
					}
				}
				if (tcyPromoter == null) {
					tcyPromoter = appInfo.metaData.getInt("Self_RecommenderID", -1) + "";
					if (tcyPromoter.equals("-1")) {
						tcyPromoter = null;
					}
				}
				if (tcyPayChannel == null) {
					tcyPayChannel = appInfo.metaData.getInt("client_channel_id", -1) + "";
					if (tcyPayChannel.equals("-1")) {
						tcyPayChannel = null;
					}
				}
				if (tcyUmengChannel == null) {
					// May stay null when the metadata has no such string.
					tcyUmengChannel = appInfo.metaData.getString("UMENG_CHANNEL") ;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is logged and leaves every field unchanged.
			e.printStackTrace();
		}
	}
	
	/**
	 * Assigns whatever the reader returns, replacing channel values set by a partly parsed
	 * comment; the promoter is not touched.
	 */
	private void readJsonChannelInfo() {
		ChannelInfoConfigReader channelInfoConfigReader = new ChannelInfoConfigReader();
		tcyUmengChannel = channelInfoConfigReader.getUmengChannel(CtGlobalDataCenter.applicationContext);
		tcyChannel = channelInfoConfigReader.getRecommanderId(CtGlobalDataCenter.applicationContext);
		tcyPayChannel = channelInfoConfigReader.getPayChannelId(CtGlobalDataCenter.applicationContext);
	}
}
