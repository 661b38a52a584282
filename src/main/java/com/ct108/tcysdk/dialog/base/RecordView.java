/*
 * Drives the recording overlay inside a given layout. It switches between the recording panel and
 * a short-lived error panel, sets the prompt text, and shows a six-bar loudness meter.
 */
package com.ct108.tcysdk.dialog.base;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.uc108.gamecenter.commonutils.utils.Utils;

/**
 * 录音界面的操作类。
 */
public class RecordView extends DialogBase {

	/**
	 * 错误界面布局
	 */
	private LinearLayout recordError;
	/**
	 * 正在录音的布局
	 */
	private LinearLayout recording;
	/**
	 * 正在录音的布局里的文本提示
	 */
	private TextView recordTextTv;
	/**
	 * 录音的音调显示
	 */
	private ImageView[] londness = new ImageView[6];
	
	/**
	 * 当前显示的录音音调
	 */
	private int num;
	private LinearLayout mainLayout;
	/**
	 * 构造初始化函数
	 * @param mlayout
	 */
	public RecordView(LinearLayout mlayout){
		mainLayout = mlayout;
		init();
	}
	/**
	 * 初始化对话框
	 */
	private void init(){

		recordError = (LinearLayout)findViewById(mainLayout, R.id.tcy_record_error);
		recording = (LinearLayout)findViewById(mainLayout, R.id.tcy_recording);
		recordTextTv = (TextView)findViewById(mainLayout, R.id.recordText_TextView);
		for(int i = 0;i<6;i++){
			londness[i] = (ImageView)findViewById(mainLayout, Utils.getIdByName("id", "londness" + i));
		}
		// Starting at 6 means a first refresh with level 6 changes nothing, while any other level
		// redraws the bars.
		num = 6;
	}
	/**
	 * 显示录音错误提示框:录音时间少于一秒钟的提示
	 */
	public void showRecordErrorDialog(){
		
		recording.setVisibility(View.GONE);
		recordError.setVisibility(View.VISIBLE);
		// The error panel hides itself after 500 ms. The recording panel stays hidden until
		// showDialogRecordingDialog runs again.
		Handler handler = new Handler();//采用handler的postDelayed，而不用Thread.sleep
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				recordError.setVisibility(View.GONE);
			}
		}, 500);
	}
	/**
	 * 显示录音界面
	 */
	public void showDialogRecordingDialog(){
		recordError.setVisibility(View.GONE);
		recording.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置录音界面的文本值
	 * @param str 录音界面的文本
	 */
	public void setText(String str){
		recordTextTv.setText(str);
	}
	/**
	 * 取消录音界面
	 */
	public void hideDialogRecordingDialog(){
		recording.setVisibility(View.GONE);
	}
	/**
	 * 刷新录音音调
	 * @param soundLondness 录音的音调
	 */
	public void refreshLondness(int soundLondness){
		if(num != soundLondness){
			for(int i = 0;i<londness.length;i++){
				// Bars 0 to soundLondness are shown and the rest are hidden. A level of 2 shows
				// bars 0, 1 and 2; a level of 5 or more shows all six; a negative level hides all
				// of them.
				if(soundLondness >=i){
					londness[i].setVisibility(View.VISIBLE);
				}else{
					londness[i].setVisibility(View.INVISIBLE);
				}
			}
			// Caching the last level skips redraws when the same level repeats.
			num = soundLondness;
		}
	}
	
	
}
