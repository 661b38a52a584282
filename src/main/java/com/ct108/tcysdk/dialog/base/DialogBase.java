/*
 * Base class for the SDK's dialog screens. show builds an alert dialog around mainView, registers
 * a listener, raises GlobalData.numSDKDialog, hides the floating window and records the dialog
 * with DialogMananger. closeDialog undoes the listener, the counter and the dialog once, guarded
 * by isclose. Listener events are posted to the UI thread and reach onEvent, where code 17 calls
 * refreshUI. backToLastDialog sends that code so the dialogs still open refresh. Subclasses must
 * set context and mainView before calling show.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.listener.OnAndroidBackKeyClickedListener;
import com.ct108.tcysdk.presenter.DialogMananger;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.ViewOperator;

import java.util.HashMap;

/**
 * 色子界面的基础界面类
 */
public  abstract class DialogBase extends ViewOperator{
	/**
	 * 加载界面
	 */
	private DialogProgressBar loading;
	/**
	 * 界面是否已关闭
	 */
	private boolean isclose= false;
	
	private int exitAnimStyle = R.style.TcysdkDialogExitLeft;
	protected Dialog dialog;
	protected View mainView;
	
	public DialogBase(){
		
	}

	/**
	 * Each callback is reposted through Tcysdk.runOnUiThread, so onEvent runs on the UI thread
	 * whatever thread delivered it.
	 */
	private TcysdkListener tcysdkListener = new TcysdkListener()
	{
		@Override
		public void onCallback(final int resultCode,final String msg,final HashMap<String,Object> data){

			Tcysdk.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogBase.this.onEvent(resultCode, msg, data);
				}
			});
		}
	};

	/**
	 * 显示加载视图
	 */
	public void showLoading(){
		// The progress dialog is created on first use and reused afterwards.
		if(loading == null){
			loading = new DialogProgressBar(context);
		}
		loading.show();
	}
	/**
	 * 关闭加载视图
	 */
	public void hideLoading(){
		if(loading != null){
			loading.close();
		}
	}
	/**
	 * 进入动画显示页面
	 * @param isfromleft 是否由左边方向显示，false由右边动画显示
	 */
	public void show(boolean isfromleft){

		// When DialogMananger says no new dialog is needed, show does nothing at all, not even
		// registering the listener.
		if (DialogMananger.isNeedNewDialog(this))
		{
			TcysdkListenerWrapper.addListener(tcysdkListener);
			// The count goes up here and down only in closeDialog, so each shown dialog must be
			// closed once for the count to come back.
			GlobalData.numSDKDialog++;

			dialog = Tools.createAlertDialog(context, mainView);
			dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
				
				@Override
				public boolean onBackKeyClicked() {
					onBack();
					return true;
				}
			});
			Window w = dialog.getWindow();
			int enterAnimStyle = (isfromleft ? R.style.TcysdkDialogEnterLeft: R.style.TcysdkDialogEnterRight);
			w.setWindowAnimations(enterAnimStyle);
			dialog.show();

			FloatingWindow.getInstance().hideFloatingWindow();

			DialogMananger.openNewDialog(this);
		}
	}

	public void showDialog(boolean isfromleft) {

		//过滤动画
		int enterAnimStyle = 0;

		// Reuses the dialog that show built, with no animation. Calling this before show leaves
		// dialog null.
		Window w = dialog.getWindow();
		w.setWindowAnimations(enterAnimStyle);

		dialog.show();
	}

	/**
	 * 关闭界面，关闭所有的界面
	 */
	
	public void onClose(){

		// Closing runs in this order: notify listeners with code 16, close every dialog
		// DialogMananger tracks, close this one (animated only for DialogMain), then show the
		// floating window again if the SDK needs it.
		TcysdkListenerWrapper.onCallback(16, "Dialog closed all", null);

		DialogMananger.closeAllDialog();

		if(!isclose){

			if(this instanceof DialogMain)
			{
				onClose(true);
			}
			else
			{
				onClose(false);
			}
		}

		if (Tcysdk.getInstance().isNeedFloatingWindow())
		{
			FloatingWindow.getInstance().showFloatingWindow();	
		}
	}
	/**
	 * 关闭界面，isNeedAnim动画关闭
	 * @param isNeedAnim 是否需要动画关闭。
	 */
	public void onClose(boolean isNeedAnim){

		closeDialog(isNeedAnim, false);

	}
	/**
	 * 关闭界面的具体操作
	 * @param isNeedAnim 是否需要动画关闭界面
	 * @param isleft 动画方向，false使用左侧退出动画，true使用右侧退出动画
	 */
	private void closeDialog(boolean isNeedAnim, boolean isleft) {


		// Once isclose is set, later closes do nothing. The listener is removed on every call
		// before that, but isclose and the counter change only when a dialog exists.
		if (!isclose)
		{

			TcysdkListenerWrapper.removeListener(tcysdkListener);

			if(dialog != null){

				isclose = true;
				GlobalData.numSDKDialog--;
				if(isNeedAnim){
					//处理动画
					int time;		//左进右出和右进左出动画
					Window w = dialog.getWindow();
					// A left exit dismisses after 1 ms and a right exit after 10 ms; the exit
					// style is set on the window before the delayed dismiss.
					if(!isleft){
						exitAnimStyle = R.style.TcysdkDialogExitLeft;
						time = 1;
					}else{
						exitAnimStyle = R.style.TcysdkDialogExitRight;
						time = 10;
					}
					w.setWindowAnimations(exitAnimStyle);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
						}
					}, time);
				} else {
					dialog.dismiss();
				}
			}
		}
	}

	public void refreshUI()
	{

	}
	/**
	 * 处理返回的具体动作，在色子中，就是返回上一个界面，当前界面直接关闭。
	 */
	public void onBack(){
		backToLastDialog();
	}
	
	/**
	 * 返回到上一个窗口
	 */
	private void backToLastDialog(){
		
		// With only one dialog in the list, going back closes the whole SDK UI through onClose.
		if(GlobalData.dialogBaseList.size() == 1){
			onClose();
		}else{
			DialogMananger.closeDialog(this);
			// closeDialog removes this dialog's listener before code 17 goes out, so only the
			// dialogs still open run refreshUI.
			closeDialog(true,true);
			TcysdkListenerWrapper.onCallback(17, "back to last dialog", null);
		}
	}
	/**
	 * 界面activity返回结果处理
	 * @param requestCode 请求码
	 * @param resultCode 	返回码
	 * @param data 	携带的数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	/**
	 * 界面Activity的onPause事件处理
	 */
	public void onPause(){
		
	}
	/**
	 * SDKListen事件的处理接口，其中，在主线程中处理
	 */
	public void onEvent(int eventtype, String msg,HashMap<String,Object> data) {
		if(eventtype == 17)
		{
			refreshUI();
		}
	}
	/**
	 * 判断色子是否在显示。
	 * @return 色子是否显示
	 */
	public boolean isShowing(){
		// Requires show to have created dialog; before that, dialog is null.
		return dialog.isShowing();
	}
}
