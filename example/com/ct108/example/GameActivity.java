/*
 * Starts the SDK modules in an order the shown code relies on. The application context is stored
 * globally first, because Utils and IMPathUtils read it from there. CT108SDKManager gets the
 * config before anything asks for it. Tcysdk.init runs before the chat dialog is built, because
 * the dialog's context comes from the activity Tcysdk holds. The result listener is set before the
 * vivo login, and onResume and onPause pass each lifecycle change on to AppTimeService.
 */
package com.ct108.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.TcyListener;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.vivo.VivoSdkPlugin;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.dialog.DialogChat;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.ctdatareporter.CtDataReporter;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.libmc.CommSo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A game's part: starts the SDK modules, signs in through the vivo plug-in and opens a chat.
 */
public class GameActivity extends Activity {
    private static final String TAG = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CtGlobalDataCenter.applicationContext = getApplicationContext();

        ConfigInfo config = new ConfigInfo();
        config.setEnvironment(RequestHelper.DEBUG_URL);
        try {
            // JSONObject.put declares a checked JSONException that cannot be handled here, so it
            // is rethrown unchecked and onCreate fails.
            config.setChannelInfo(new JSONObject().put("appid", "example-appid"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // TcyPluginWrapper.SwitchToGameActivity reads this name back and starts the activity it
        // names.
        config.setGameActivityName(GameActivity.class.getName());
        CT108SDKManager.getInstance().init(this, config);

        CommSo.init(this);
        CtChannelInfoSDK channel = CtChannelInfoSDK.getInstance();
        channel.init(this, true);
        Log.i(TAG, "channel " + channel.getTcyChannel() + ", promoter " + channel.getTcyPromoter()
                + ", pay channel " + channel.getTcyPayChannel() + ", umeng channel " + channel.getTcyUmengChannel());
        CtDataReporter.getInstance().init();
        AppTimeService.getInstance().init();

        // TcyListenerWrapper silently drops callbacks while no listener is set, so this one is
        // installed before login. It also replaces any earlier listener.
        TcyListenerWrapper.getInstance().setListener(new TcyListener() {
            @Override
            public void onCallback(int code, String msg, HashMap<String, Object> data) {
                Log.i(TAG, "listener code " + code + ", msg " + msg);
            }
        });
        VivoSdkPlugin plugin = new VivoSdkPlugin();
        plugin.InitInApplication(getApplicationContext());
        plugin.login();

        // With true, the floating window is added to this activity at once. This call must come
        // before new DialogChat, which takes its context from the activity stored here.
        Tcysdk.getInstance().init(this, "player", true);
        DialogChat chat = new DialogChat("friend1");
        chat.show(true);
        Log.i(TAG, "chat dialog shown " + chat.isShowing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppTimeService.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppTimeService.getInstance().onPause();
    }
}
