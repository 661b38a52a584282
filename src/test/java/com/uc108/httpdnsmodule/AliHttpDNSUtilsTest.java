/*
 * Tests AliHttpDNSUtils host resolution and its start-up pre-resolve under Robolectric. Each test
 * that resolves calls init, which clears the static httpDnsService field and runs CommSo.init, so
 * it works against a newly built service. Settings come from the preferences opened by prefs,
 * which DomainRequestTest also uses. Results are checked through HostBean result types and through
 * the last message logged under the HttpDns tag.
 */
package com.uc108.httpdnsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.libmc.CommSo;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliHttpDNSUtilsTest {

    /**
     * Sets the global context first because the preferences helper is built on it, then opens the
     * DomainRequest.SP_NAME_HTTPDNS store in multi-process mode.
     */
    static CtSharedPreferencesHelper prefs() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        return new CtSharedPreferencesHelper(DomainRequest.SP_NAME_HTTPDNS, Context.MODE_MULTI_PROCESS);
    }

    // init works once per class loader, which tests may share: start it afresh as the program does
    static void init() throws Exception {
        Field service = AliHttpDNSUtils.class.getDeclaredField("httpDnsService");
        service.setAccessible(true);
        service.set(null, null);
        CommSo.init(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        prefs();
    }

    /**
     * One test sets http.proxyHost to reach the proxy fallback; clearing it keeps later tests from
     * being treated as going through a proxy.
     */
    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void getIpByHostResolvesThroughHttpDns() throws Exception {
        init();
        HostBean bean = AliHttpDNSUtils.getIpByHost("localhost");
        assertEquals(HostBean.TYPE_SUCCESS, bean.resultType);
        assertEquals("127.0.0.1", bean.host);
    }

    @Test
    public void getIpByHostFallsBackToTheHost() throws Exception {
        init();
        // A null host is reported as such; the fallbacks below hand the host back unchanged, with
        // the reason given in resultType.
        assertEquals(HostBean.TYPE_HOST_NULL, AliHttpDNSUtils.getIpByHost(null).resultType);
        assertFallback(HostBean.TYPE_IS_EMPTY, "");
        assertFallback(HostBean.TYPE_HOST_IS_IP, "10.1.2.3");
        // With http.proxyHost set, a plain host name falls back to itself as TYPE_HOST_UseProxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        assertFallback(HostBean.TYPE_HOST_UseProxy, "localhost");
    }

    @Test
    public void initPreResolvesTheStoredListAndCapsTheWait() throws Exception {
        prefs().setStringValue(DomainRequest.KEY_DOMAIN_LIST, "[\"localhost\"]");
        // The stored wait of 10000 ms is not honoured in full: an unresolvable host times out
        // after 3 to 6 seconds, which the timing below checks.
        prefs().setIntValue(DomainRequest.KEY_MAX_RETURN_TIME, 10000);
        init();
        assertEquals("pre-resolve [localhost]", lastPreResolve());

        long start = System.currentTimeMillis();
        HostBean bean = AliHttpDNSUtils.getIpByHost("none.example");
        long spent = System.currentTimeMillis() - start;
        assertEquals(HostBean.TYPE_OVER_TIME, bean.resultType);
        assertEquals("none.example", bean.host);
        assertTrue("waited " + spent, spent > 3000 && spent < 6000);
    }

    @Test
    public void initPreResolvesTheBuiltInListWithoutAStoredOne() throws Exception {
        init();
        // Without a stored list, init pre-resolves a built-in list whose first host is
        // m1.portal.example.
        assertTrue(lastPreResolve(), lastPreResolve().startsWith("pre-resolve [m1.portal.example, "));
    }

    private static void assertFallback(int type, String host) {
        HostBean bean = AliHttpDNSUtils.getIpByHost(host);
        assertEquals(type, bean.resultType);
        assertEquals(host, bean.host);
    }

    /**
     * Reads the most recent HttpDns log message; it fails with an index error if nothing was
     * logged.
     */
    private static String lastPreResolve() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HttpDns");
        return logs.get(logs.size() - 1).msg;
    }
}
