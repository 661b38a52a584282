/*
 * Adapts the vivo union SDK to PluginProtocol. InitInApplication reads appid from the channel
 * configuration and starts the vivo SDK. login and accountSwitch register vivoAccountCallback on
 * the top activity and then open the vivo login. A successful login stores openid and authToken,
 * which getSessionID, OnPayOrder and getPayExtraUrl read later. Payment results come back through
 * mVivoPayCallback and go on to TcyPlugin. All of this state is static and shared by every
 * instance, so login must succeed before paying for openid to hold a value.
 */
package com.ct108.sdk.vivo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.PluginProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.util.JsonUtil;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Hashtable;

public class VivoSdkPlugin extends PluginProtocol {
    public static final String TAG = "VivoSdkPlugin";

    /**
     * Set only by InitInApplication; it stays null if reading the configuration failed.
     */
    private static String appid;
    private static String authToken;
    /**
     * Null until onVivoAccountLogin runs. The same field feeds the pay request's uid and the
     * third_open_id statistics parameter.
     */
    private static String openid;

    private static final String KEY_USER_TYPE = "user_type";// 平台统计用户来源
    private static final String KEY_THIRD_OPEN_ID = "third_open_id";// 平台统计用户openid

    private static VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        public void onVivoPayResult(String transNo, boolean success, String msg) {
            int resultCode;
            if (success) {
                Log.i("vivo", "pay success");
                resultCode = TcyPlugin.PAY_SUCCEEDED;
            } else {
                Log.i("vivo", "pay faile");
                resultCode = TcyPlugin.PAY_FAILED;
            }

            Log.i("vivo", String.valueOf(msg));
            // A null message is replaced so onChannelPayed always receives a string.
            if (msg == null) {
                msg = "";
            }

            TcyPlugin.getInstance().onChannelPayed(resultCode, msg, null);
        }
    };

    private static VivoAccountCallback vivoAccountCallback = new VivoAccountCallback() {

        @Override
        public void onVivoAccountLogin(String username, String openid, String authtoken) {
            VivoSdkPlugin.openid = openid;
            VivoSdkPlugin.authToken = authtoken;
            // Result code 0 is reported to TcyPlugin. The username from vivo is not kept.
            TcyPlugin.getInstance().onChannelLogined(0, "登录成功", null);
        }

        @Override
        public void onVivoAccountLoginCancel() {
            // Login cancel and logout go to TcyListenerWrapper with codes 3 and 4, not through
            // TcyPlugin.
            TcyListenerWrapper.getInstance().onCallback(3, null, null);
        }

        @Override
        public void onVivoAccountLogout(int code) {
            TcyListenerWrapper.getInstance().onCallback(4, null, null);
        }
    };

    @Override
    public void InitInApplication(Context context) {
        try {
            // Any failure here, including a missing appid, is only logged, and the plugin goes on
            // without a usable appid.
            appid = JsonUtil.getString(CT108SDKManager.getInstance().getConfigurator().getChannelInfo(), "appid");
            VivoUnionSDK.initSdk(context, appid, false);
        } catch (Exception e) {
            Log.e(TAG, "!!!!!INIT ERROR: PLEASE CHECK CONFIG!!!!!", e);
        }
    }

    @Override
    public void InitInActivity(Context context, ConfigInfo config) {

    }

    @Override
    public void InitInStartActivity(Activity context, ConfigInfo config) {
        // Nothing else runs in the start activity; control passes straight to
        // TcyPluginWrapper.SwitchToGameActivity.
        TcyPluginWrapper.SwitchToGameActivity(context);
    }

    @Override
    public String getUserId() {
        // User id, name and login state come from Ct108UserSdk, not from the vivo login data.
        return Ct108UserSdk.GetUserId();
    }

    @Override
    public String getUserName() {
        return Ct108UserSdk.GetUserName();
    }

    @Override
    public boolean isLogined() {
        return Ct108UserSdk.GetIsLogined();
    }

    @Override
    public void login() {
        // The callback is registered again on each call, against whichever activity is on top,
        // before login starts. accountSwitch repeats the same two steps.
        VivoUnionSDK.registerAccountCallback((Activity) CT108SDKManager.getInstance().getTopContext(),
                vivoAccountCallback);
        VivoUnionSDK.login((Activity) CT108SDKManager.getInstance().getTopContext());
        Log.i("vivo", "is loging");
    }

    @Override
    public void logout() {

    }

    @Override
    public void waitingForExit(final LogoutCallback callback) {
        // The caller's callback learns whether the user confirmed or cancelled vivo's exit prompt,
        // so it must be non-null.
        VivoUnionSDK.exit((Activity) CT108SDKManager.getInstance().getTopContext(), new VivoExitCallback() {

            @Override
            public void onExitCancel() {
                callback.onCancel();
            }

            @Override
            public void onExitConfirm() {
                callback.onConfirm();
            }
        });
    }

    @Override
    public void accountSwitch() {
        VivoUnionSDK.registerAccountCallback((Activity) CT108SDKManager.getInstance().getTopContext(),
                vivoAccountCallback);
        VivoUnionSDK.login((Activity) CT108SDKManager.getInstance().getTopContext());
    }

    @Override
    public void destroy() {

    }

    @Override
    public void moreGame() {

    }

    @Override
    public String getSessionID() {
        // Returns the auth token from the last vivo login, or null before any login.
        return authToken;
    }

    @Override
    public boolean isMusicEnabled() {
        return true;
    }

    @Override
    public void OnPayOrder(Hashtable<String, String> orderinfo) {
        Log.i("vivo", orderinfo.toString());
        // Each field is read from orderinfo by key, and a missing key leaves that field null.
        String productName = orderinfo.get("res_client_product_name"); // 商品名字
        String productDes = orderinfo.get("res_client_product_des");// 商品描述
        //当前应用的包名
        String packageName = CT108SDKManager.getInstance().getTopContext().getPackageName();
        Log.i("vivo", packageName);
        String transNo = orderinfo.get("res_client_trans_no");// 订单号
        String vivoSignature = orderinfo.get("res_client_signature");// 签名信息
        String productPrice = orderinfo.get("res_client_price");// 商品价格
        VivoPayInfo.Builder vivoPayInfo = new VivoPayInfo.Builder();
        // appid and openid come from the static fields set at init and login, not from orderinfo.
        vivoPayInfo.setProductName(productName) // 商品名字
                .setProductDes(productDes).setProductPrice(productPrice) // 商品价格
                .setVivoSignature(vivoSignature) // 签名信息
                .setAppId(appid) // vivo
                                 // appid是应用的唯一标示
                .setTransNo(transNo).setUid(openid); // vivo openid

        VivoPayInfo mVivoPayInfo = vivoPayInfo.build();
        VivoUnionSDK.pay((Activity) CT108SDKManager.getInstance().getTopContext(), mVivoPayInfo, mVivoPayCallback);

    }

    @Override
    public void modifyName() {
        Ct108UserSdk.ShowModifyNameDialog();
    }

    @Override
    public void enterPlatform() {
        Ct108UserSdk.ShowUserCenter();
    }

    /**
     * 平台统计需要额外传的参数。
     */
    @Override
    public HashMap<String, String> getPayExtraUrl() {

        HashMap<String, String> hashMap = new HashMap<>(2);
        // The fixed value 46 and the current openid are added as statistics parameters. openid is
        // null before login.
        hashMap.put(KEY_USER_TYPE, String.valueOf(46));
        hashMap.put(KEY_THIRD_OPEN_ID, openid);

        return hashMap;
    }
}
