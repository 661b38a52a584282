/*
 * Tests that DomainRequest, run during AliHttpDNSUtils init, fetches the domain config and stores
 * it only when the answer's signature matches. A local HttpServer on a free port acts as the HTTP
 * proxy through the http.proxyHost and http.proxyPort properties, so the request for the config
 * host lands on it and is recorded. The test thread sets the canned answer and reads back what was
 * asked, while the server thread reads and writes those same fields, hence the volatile fields.
 */
package com.uc108.httpdnsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.uc108.mobile.ctdataprocessing.MD5;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DomainRequestTest {
    private static final String CONTENT = "{\"DomainList\":[\"a.example\",\"b.example\"],\"MaxReturnTime\":2000}";

    private HttpServer server;
    private volatile String answer;
    private volatile String asked;
    private CtSharedPreferencesHelper prefs;

    @Before
    public void setUp() throws Exception {
        prefs = AliHttpDNSUtilsTest.prefs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the method and the absolute request URI, then replies 200 with the current
        // answer. answer must be set before init runs, or getBytes throws here.
        server.createContext("/", exchange -> {
            asked = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void keepsACorrectlySignedAnswer() throws Exception {
        // The accepted signature is the MD5 of the content followed by a fixed suffix; the stored
        // list and wait then equal the content's DomainList and MaxReturnTime.
        answerSigned(MD5.md5(CONTENT + "SIGN_CODE_PLACEHOLDER"));
        assertEquals("GET http://config.portal.example/api/domainConfig/GetDomainList", asked);
        assertEquals("[\"a.example\",\"b.example\"]", prefs.getStringValue(DomainRequest.KEY_DOMAIN_LIST));
        assertEquals(2000, prefs.getIntValue(DomainRequest.KEY_MAX_RETURN_TIME, 0));
    }

    @Test
    public void ignoresABadlySignedAnswer() throws Exception {
        // An MD5 over the content alone does not match, so neither key is written.
        answerSigned(MD5.md5(CONTENT));
        assertNull(prefs.getStringValue(DomainRequest.KEY_DOMAIN_LIST));
        assertEquals(0, prefs.getIntValue(DomainRequest.KEY_MAX_RETURN_TIME, 0));
    }

    // init asks the config host; the answer is handed over on the main looper
    private void answerSigned(String sign) throws Exception {
        // The content travels as a JSON string inside Data, so it is quoted rather than embedded
        // as an object.
        answer = "{\"Code\":0,\"Data\":{\"Sign\":\"" + sign + "\",\"Content\":" + JSONObject.quote(CONTENT) + "}}";
        AliHttpDNSUtilsTest.init();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Waits up to 500 × 10 ms, about 5 s, for the result to be posted to the main looper, then
        // runs it with idle.
        for (int i = 0; i < 500 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.idle();
    }
}
