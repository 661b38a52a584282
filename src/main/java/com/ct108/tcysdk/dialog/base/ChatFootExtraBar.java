/*
 * Controls the two panels under the chat input of a DialogChat: a tool panel with album and camera
 * buttons, and a panel of 27 emoticons. Each show method hides the other panel, so at most one is
 * visible, and two flags record the state for the getters. Tapping an emoticon appends its text
 * from TypeAnalysisHelper.emotion_String to the chat input. Tapping album or camera hides the tool
 * panel and starts an activity for result with request code 101 or 102.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.TcysdkconfigJsonReader;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;
import com.ctsnschat.tools.IMPathUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.io.File;

/**
 * 聊天窗口		底部加号和照相机界面的操作类
 */
public class ChatFootExtraBar extends DialogBase implements View.OnClickListener {
	
	private LinearLayout mainlayout;
	private LinearLayout footextra;
	private LinearLayout emotionextra;

	private boolean isfootextrashowing = false;
	private boolean isemotionextrashowing = false;
	
	private static final int EMOTION_COUNT = 27;
	private ImageView[] emotion = new ImageView[EMOTION_COUNT];
	
	private DialogChat dialogChat;
	private File cameraFile;
	
	/**
	 *构造初始化函数
	 * @param dialogChat
	 */
	public ChatFootExtraBar(DialogChat dialogChat){

		this.dialogChat = dialogChat;
		// The DialogChat's mainView must be a LinearLayout holding both panels, because every
		// lookup below starts from it.
		mainlayout = (LinearLayout)dialogChat.mainView;
		initView();
	}
	private void initView(){
		
		footextra = (LinearLayout)findViewById(mainlayout, R.id.footextra);
		emotionextra = (LinearLayout)findViewById(mainlayout, R.id.emotionextra);
		setOnClickListener(mainlayout, R.id.local, this);
		setOnClickListener(mainlayout, R.id.camera, this);
		for(int i = 0;i<EMOTION_COUNT;i++){
			// Ids are looked up by name, emotion0 to emotion26, so the layout must define all 27.
			// The views are kept so onClick can match taps against them.
			emotion[i] = (ImageView)setOnClickListener(mainlayout, Utils.getIdByName("id", "emotion" + i), this);
		}
	}
	
	/**
	 * 显示底部工具栏
	 */
	public void showFootExtraView(){
		// The tool panel opens only when the config reader enables chat images; otherwise the call
		// changes nothing.
		if(TcysdkconfigJsonReader.getInstance().isChatImage()){
			hideEmotionExtraView();
			footextra.setVisibility(View.VISIBLE);
			isfootextrashowing = true;
		}
	}
	/**
	 * 关闭底部工具栏
	 */
	public void hideFootExtraView(){
		footextra.setVisibility(View.GONE);
		isfootextrashowing = false;
	}
	/**
	 * 显示底部表情框
	 */
	public void showEmotionExtraView(){
		hideFootExtraView();
		emotionextra.setVisibility(View.VISIBLE);
		isemotionextrashowing = true;
		// The emotion button takes its keyboard background while emoticons show, and
		// hideEmotionExtraView sets it back.
		dialogChat.setBtnEmotionBackgroundKeyboard();
	}
	/**
	 * 影藏底部表情框
	 */
	public void hideEmotionExtraView(){
		emotionextra.setVisibility(View.GONE);
		isemotionextrashowing = false;
		dialogChat.setBtnEmotionBackgroundEmotion();
	}
	/**
	 * 返回底部框是否显示
	 * @return 底部工具框是否显示
	 */
	public boolean getIsFootExtraShowing(){
		return isfootextrashowing;
	}
	/**
	 * 是否显示底部表情框
	 * @return 底部表情框是否显示
	 */
	public boolean getIsEmotionExtraShowing(){
		return isemotionextrashowing;
	}
	/**
	 * 获取打开照相机的文件路径
	 * @return 照相机的文件路径
	 */
	public File getCameraFile(){
		return cameraFile;
	}
	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Emoticon ids are checked first and any other id goes to onExcuteClick. The
		// InjectHandlerEvent names local and camera on the methods below match the ids registered
		// in initView.
		for(int i = 0;i<EMOTION_COUNT;i++){
			if(id == emotion[i].getId()){
				sendEmotionMessage(i);
				return;
			}
		}
		onExcuteClick(this,id);
	}
	/**
	 * 发送表情字符串，现阶段未采用表情图片的方式发送
	 * @param emotionid 表情的id
	 */
	private void sendEmotionMessage(int emotionid){
		
		// The index is the position in the emotion array, so emotion_String needs at least 27
		// entries.
		dialogChat.addInputText(TypeAnalysisHelper.emotion_String[emotionid]);
	}
	/**
	 * 选择本地照片
	 */
	@InjectHandlerEvent(name = "local")
	private void onGetPicFromAlbum(){
		hideFootExtraView();
		selectPicFromLocal();
	}
	/**
	 * 通过相机方式选择照片
	 */
	@InjectHandlerEvent(name = "camera")
	private void onGetPicFromCamera()
	{
		hideFootExtraView();
		selectPicFromCamera();
	}
	/**
	 * 从本地相册选择照片
	 */
	private void selectPicFromLocal() {
		Intent intent;
		// Below API level 19 the generic image content picker is used; from 19 on, the media store
		// image picker.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		((Activity)context).startActivityForResult(intent, 101);
	}
	/**
	 * 选择照相机方式选择照片
	 */
	private void selectPicFromCamera() {
		// Without external storage the camera is not started, and cameraFile keeps its previous
		// value.
		if (!Tools.isExitsSdcard()) {
			return;
		}
		
		// The file is named from the user name and the current time in milliseconds, under the
		// friend's image folder. Parent folders are created first so the camera has a place to
		// write.
		cameraFile = new File(IMPathUtils.getImagePath(dialogChat.getFriendId()), GlobalData.UserBasicInfo.getUserName() + "_"
				+ System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();

		((Activity)context).startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraFile)), 102);
	}

}
