/*
 * Pins StringUtil's exact outputs for sample inputs, including empty and null text, parameters
 * with empty or encoded values, and resource lookup with the SDK both uninitialized and started.
 */
package com.ct108.sdk.util;

import static org.junit.Assert.*;

import android.app.Activity;

import com.ct108.plugin.ConfigInfo;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.JniHelper;
import com.ct108.tcysdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void encodeDecodeRoundTripAndEmpty() {
        String encoded = StringUtil.encodeString("id=42 名");
        // Encoded text is wrapped in ### markers and decodes back exactly, non-ASCII characters
        // included; empty and null both encode to "".
        assertTrue(encoded.startsWith("###") && encoded.endsWith("###"));
        assertEquals("id=42 名", StringUtil.decodeString(encoded));
        assertEquals("", StringUtil.encodeString(""));
        assertEquals("", StringUtil.encodeString(null));
        assertEquals("", StringUtil.decodeString(""));
    }

    @Test
    public void signStringsSortDropEmptyValuesAndDecodeForSigning() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("name", "a%20b");
        params.put("empty", "");
        params.put("id", 7);
        // Keys are sorted, the empty value is dropped and values stay encoded in the plain sign
        // string, while both signing calls receive the URL-decoded form "a b".
        assertEquals("id=7&name=a%20b", StringUtil.getSignParmStr(params));
        assertEquals(JniHelper.GetPaySign("id=7&name=a b"), StringUtil.signedPaymentUrl(params));
        assertEquals(JniHelper.GetMobileMollPaySign("id=7&name=a b"), StringUtil.signedMobileMollUrl(params));
    }

    @Test
    public void getStringNeedsTheStartedSdk() throws Exception {
        Field context = CT108SDKManager.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        // Clearing the private context field lets getString see an uninitialized SDK, whatever ran
        // before.
        context.set(CT108SDKManager.getInstance(), null); // another test may have started it
        assertEquals("错误：未初始化SDK", StringUtil.getString(R.string.app_name));
        CT108SDKManager.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), new ConfigInfo());
        assertEquals("ct108 sdk", StringUtil.getString(R.string.app_name));
    }

    @Test
    public void hideIdcardAndShowPeriod() {
        // An 18-character number keeps its first three and last four characters with six stars
        // between; a 7-character input gives "".
        assertEquals("110******1234", StringUtil.getHideIdcard("110101199001011234"));
        assertEquals("", StringUtil.getHideIdcard("1234567"));
        // GregorianCalendar counts months from 0, so month 2 prints as 3; the time of day is
        // dropped and no zero padding is added.
        long start = new GregorianCalendar(2020, 2, 5, 23, 30).getTimeInMillis();
        long end = new GregorianCalendar(2020, 3, 1).getTimeInMillis();
        assertEquals("2020.3.5", StringUtil.getShowPeriod(start));
        assertEquals("2020.3.5-2020.4.1", StringUtil.getShowPeriod(start, end));
    }
}
