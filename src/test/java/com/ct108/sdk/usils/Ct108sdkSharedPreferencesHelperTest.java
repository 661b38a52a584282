/*
 * Checks that a nickname written through the Ct108sdk preferences singleton reads back unchanged
 * under the same key.
 */
package com.ct108.sdk.usils;

import static org.junit.Assert.*;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Ct108sdkSharedPreferencesHelperTest {

    @Test
    public void keepsValues() {
        // The helper opens its preferences from this global context, so it must point at
        // Robolectric's application before the first call.
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        Ct108sdkSharedPreferencesHelper.getInstance().setStringValue(Ct108sdkSharedPreferencesHelper.QZ_NICKNAME, "nick");
        assertEquals("nick", Ct108sdkSharedPreferencesHelper.getInstance().getStringValue(Ct108sdkSharedPreferencesHelper.QZ_NICKNAME));
    }
}
