/*
 * Checks that DataCenterHelper returns a stored Location's province, city and district. It also
 * checks that account-bind flags and third-party nicknames are kept separately for each game name
 * and int argument. The global context is set before the singleton is fetched.
 */
package com.uc108.mobile.appdata;

import static org.junit.Assert.*;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.appdata.bean.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCenterHelperTest {

    @Test
    public void keepsLocationAndPerGameAccountValues() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        DataCenterHelper helper = DataCenterHelper.getInstance();
        Location location = new Location();
        location.setProvinceName("P");
        location.setCityName("C");
        location.setDistrictName("D");
        helper.setLocation(location);
        location = helper.getLocation();
        assertEquals("P C D", location.getProvinceName() + " " + location.getCityName() + " " + location.getDistrictName());

        // Values are keyed by both the game and the int: "g1" with 2 reads true, while "g1" with 3
        // and "g2" with 2 read false.
        helper.setKeyAccountBind("g1", true, 2);
        helper.setThirdNickName("g1", "nick", 2);
        assertTrue(helper.getKeyAccountBind("g1", 2));
        assertFalse(helper.getKeyAccountBind("g1", 3));
        assertFalse(helper.getKeyAccountBind("g2", 2));
        assertEquals("nick", helper.getThirdNickName("g1", 2));
    }
}
