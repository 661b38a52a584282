/*
 * Drives VivoSdkPlugin against VivoUnionSDK, whose account, paid flag and last pay info the tests
 * set and read through static methods. Every result code the plugin sends to the global TCY
 * listener is recorded. setUp gives the channel an app id and a game activity name and starts the
 * SDK core and the plugin. tearDown clears the account and paid state so they don't carry into the
 * next test.
 */
package com.ct108.sdk.vivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.CT108SDKManager;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class VivoSdkPluginTest {
    /**
     * Result codes from the listener and, in the exit test, the callback's words, in arrival
     * order.
     */
    private final List<Object> got = new ArrayList<>();
    private final VivoSdkPlugin plugin = new VivoSdkPlugin();
    private final ConfigInfo config = new ConfigInfo();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config.setChannelInfo(new JSONObject().put("appid", "app42"));
        config.setGameActivityName("com.example.game.GameActivity");
        CT108SDKManager.getInstance().init(activity, config);
        plugin.InitInApplication(activity.getApplication());
        TcyListenerWrapper.getInstance().setListener((code, msg, data) -> got.add(code));
    }

    @After
    public void tearDown() {
        VivoUnionSDK.setAccount(null, null, null);
        VivoUnionSDK.setPaid(false);
    }

    @Test
    public void loginReportsAccountOrCancelAndKeepsItsIds() {
        // With an account set, login reports 0; after the account is cleared the next login
        // reports 3, yet the plugin keeps the ids from the earlier success.
        VivoUnionSDK.setAccount("player", "open-1", "token-1");
        plugin.login();
        VivoUnionSDK.setAccount(null, null, null);
        plugin.login();
        assertEquals(Arrays.asList(0, 3), got);
        assertEquals("token-1", plugin.getSessionID());
        assertEquals("open-1", plugin.getPayExtraUrl().get("third_open_id"));
        // The session id is the token, the open id goes into the pay extras as third_open_id, and
        // user_type is 46.
        assertEquals("46", plugin.getPayExtraUrl().get("user_type"));
    }

    @Test
    public void payOrderGoesToVivoAndReportsResult() {
        Hashtable<String, String> order = new Hashtable<>();
        // Name and value pairs, each stored under a res_client_ prefix.
        String[] fields = {"product_name", "Gems", "product_des", "100 gems", "price", "6.00", "signature", "sig", "trans_no", "T1"};
        for (int i = 0; i < fields.length; i += 2) {
            order.put("res_client_" + fields[i], fields[i + 1]);
        }
        plugin.OnPayOrder(order);
        VivoPayInfo info = VivoUnionSDK.getLastPayInfo();
        // Each order field lands in the matching VivoPayInfo field, and the app id comes from the
        // channel info set in setUp.
        assertEquals(Arrays.asList("Gems", "100 gems", "6.00", "sig", "T1", "app42"), Arrays.asList(info.getProductName(),
                info.getProductDes(), info.getProductPrice(), info.getVivoSignature(), info.getTransNo(), info.getAppId()));
        // The payer's uid is the same open id the plugin puts into its pay extras.
        assertEquals(plugin.getPayExtraUrl().get("third_open_id"), info.getUid());
        VivoUnionSDK.setPaid(true);
        plugin.OnPayOrder(order);
        // An unpaid result reports 2 and a paid one reports 1, in call order.
        assertEquals(Arrays.asList(2, 1), got);
    }

    @Test
    public void exitConfirmsOrCancels() {
        LogoutCallback callback = new LogoutCallback() {
            public void onCancel() { got.add("cancel"); }
            public void onConfirm() { got.add("confirm"); }
        };
        // Each round opens a fresh exit dialog and clicks positive, then negative; idling the main
        // looper lets the click's callback run before the next dialog opens.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            plugin.waitingForExit(callback);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("confirm", "cancel"), got);
    }

    @Test
    public void startActivityGoesOnToGameActivity() {
        // On start the plugin launches the configured game activity by class name and finishes the
        // start activity.
        plugin.InitInStartActivity(activity, config);
        assertEquals("com.example.game.GameActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
