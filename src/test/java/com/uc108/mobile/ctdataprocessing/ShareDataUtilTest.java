/*
 * Checks that ShareDataUtil builds an invitation link as the debug "default_debug" share URL plus
 * "?data=", and that the part after "?" parses back to the original JSON. It also checks that a
 * link with an altered last character, or a link for an unknown game, yields null.
 */
package com.uc108.mobile.ctdataprocessing;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDataUtilTest {

    @Test
    public void buildsLinkThatParsesBackAndRefusesTamperedSign() throws Exception {
        ShareDataUtil.init(RuntimeEnvironment.getApplication(), true);
        String base = ShareUrlJsonReader.getInstance().getShareUrl("default_debug");
        String link = ShareDataUtil.getThirdPartyInvitationShareUrl("{\"uid\":1}");
        assertTrue(link.startsWith(base + "?data="));
        String query = link.substring(base.length() + 1);
        assertEquals("{\"uid\":1}", ShareDataUtil.getDataFromThirdPartyInvitationData(query));
        // The last character always changes: one ending in "0" becomes "1", and any other becomes
        // "0".
        String tampered = query.substring(0, query.length() - 1) + (query.endsWith("0") ? "1" : "0");
        assertNull(ShareDataUtil.getDataFromThirdPartyInvitationData(tampered));
        assertNull(ShareDataUtil.getThirdPartyInvitationShareUrlWithGame("{\"uid\":1}", "nosuchgame"));
    }
}
