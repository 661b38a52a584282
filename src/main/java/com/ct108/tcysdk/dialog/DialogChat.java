/*
 * Chat view for one friend. It inflates its layout, wires the emotion and tool buttons, and sends
 * their clicks by view resource name to the annotated handlers below. The handlers toggle the
 * panels of ChatFootExtraBar. The extra bar is built with this dialog, so it can call back into
 * the public methods.
 */
package com.ct108.tcysdk.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.dialog.base.ChatFootExtraBar;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;

/**
 * 聊天界面
 */
public class DialogChat extends DialogBase implements View.OnClickListener {

	private String friendId;
	private EditText input;
	private Button btnEmotion;
	private ChatFootExtraBar footExtraBar;

	public DialogChat(String friendId) {
		this.friendId = friendId;
		// context comes from the SDK-held activity, so Tcysdk.init must run first. With a null
		// root, the layout's own root LayoutParams are ignored.
		mainView = LayoutInflater.from(context).inflate(R.layout.tcysdk_chat, null);
		input = (EditText) findViewById(mainView, R.id.chat_input);
		// Kept so its look can be swapped between the keyboard and emotion states.
		btnEmotion = (Button) setOnClickListener(mainView, R.id.btn_emotion, this);
		setOnClickListener(mainView, R.id.btn_tool, this);
		// Built last, after the views exist, so the bar can reach them through this dialog.
		footExtraBar = new ChatFootExtraBar(this);
	}

	@Override
	public void onClick(View v) {
		// The id's resource entry name, e.g. btn_tool, is matched against the @InjectHandlerEvent
		// names declared in this class.
		onExcuteClick(this, v.getId());
	}

	/**
	 * Reached only by reflection through the name btn_emotion. Renaming the view id or this name
	 * breaks the click without any error.
	 */
	@InjectHandlerEvent(name = "btn_emotion")
	private void onEmotionClick() {
		if (footExtraBar.getIsEmotionExtraShowing()) {
			footExtraBar.hideEmotionExtraView();
		} else {
			footExtraBar.showEmotionExtraView();
		}
	}

	@InjectHandlerEvent(name = "btn_tool")
	private void onToolClick() {
		if (footExtraBar.getIsFootExtraShowing()) {
			footExtraBar.hideFootExtraView();
		} else {
			footExtraBar.showFootExtraView();
		}
	}

	/**
	 * append adds the text at the end of the field, not at the cursor.
	 */
	public void addInputText(String text) {
		input.append(text);
	}

	/**
	 * Sets text and background together, so the two stay in step.
	 */
	public void setBtnEmotionBackgroundKeyboard() {
		btnEmotion.setBackgroundResource(R.drawable.tcysdk_keyboard_bg);
		btnEmotion.setText(R.string.tcysdk_keyboard);
	}

	public void setBtnEmotionBackgroundEmotion() {
		btnEmotion.setBackgroundResource(R.drawable.tcysdk_emotion_bg);
		btnEmotion.setText(R.string.tcysdk_emotion);
	}

	public String getFriendId() {
		return friendId;
	}
}
