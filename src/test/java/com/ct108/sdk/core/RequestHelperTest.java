/*
 * Runs RequestHelper against a loopback HTTP server that records each request's method, URI, Host
 * header, content type and body, and answers with JSON echoing the path. This lets every send be
 * checked both on the wire and at its listener. A proxy selector routes .example hosts to the same
 * server, and the HTTP-DNS domain list is seeded with localhost before the SDK starts, so
 * host-to-IP rewriting runs without a network. The second test checks the base URLs chosen for
 * each environment number.
 */
package com.ct108.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ct108.plugin.ConfigInfo;
import com.ct108.sdk.CT108SDKManager;
import com.sun.net.httpserver.HttpServer;
import com.tcy365.m.cthttp.listener.BaseListener;
import com.tcy365.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.libmc.CommSo;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    /**
     * Captured at construction so tearDown can restore the JVM-wide default after each test.
     */
    private final ProxySelector saved = ProxySelector.getDefault();
    /**
     * Filled on the server's thread and drained by expect, hence a blocking queue.
     */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
    private HttpServer server;
    private JSONObject got;
    /**
     * Any error fails the test at once; onSuccess keeps the parsed body for expect to check.
     */
    private final BaseListener.Listener<JSONObject> listener = new BaseListener.Listener<JSONObject>() {
        public void onSuccess(JSONObject o, BaseResponse r) { got = o; }
        public void onError(int code, Exception e, BaseResponse r) { fail("error " + code); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the tests read it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes()), uri = ex.getRequestURI().toString();
            // Config traffic is answered but not recorded, so seen holds only the requests the
            // tests make.
            if (!uri.contains("domainConfig")) {
                seen.add(ex.getRequestMethod() + " " + uri + " " + ex.getRequestHeaders().getFirst("Host")
                        + (body.isEmpty() ? "" : " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + body));
            }
            // Only the path is echoed, without the query, so a call to "/get?k=..." answers
            // "/get"; expect uses this to match a callback to its send.
            byte[] out = ("{\"path\":\"" + ex.getRequestURI().getPath() + "\"}").getBytes();
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // HTTP DNS's config request (a host under .example) comes here through the proxy
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI u) {
                return List.of(u.getHost().endsWith(".example") ? new Proxy(Proxy.Type.HTTP, server.getAddress()) : Proxy.NO_PROXY);
            }
            public void connectFailed(URI u, SocketAddress a, IOException e) { }
        });
        Context app = RuntimeEnvironment.getApplication();
        CtGlobalDataCenter.applicationContext = app;
        // Seeded before init so that localhost is among the hosts HTTP-DNS resolves.
        app.getSharedPreferences("sp_name_httpdns", Context.MODE_MULTI_PROCESS).edit()
                .putString("key_domain_list", "[\"localhost\"]").commit();
        CT108SDKManager.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), new ConfigInfo());
        CommSo.init(app);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(saved);
        server.stop(0);
    }

    /**
     * Waits up to five seconds for the next recorded request, then idles the main looper until the
     * listener has run, because callbacks are delivered there. Clearing got makes the next call
     * wait afresh; if no callback came, got.getString fails the test.
     */
    private void expect(String request, String path) throws Exception {
        assertEquals(request, seen.poll(5, TimeUnit.SECONDS));
        for (long end = System.currentTimeMillis() + 5000; got == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(path, got.getString("path"));
        got = null;
    }

    @Test
    public void eachSendReachesServerAndListenerGetsJson() throws Exception {
        RequestHelper helper = RequestHelper.getInstance();
        // ip addresses the server directly, while local names it by host so that HTTP-DNS can
        // rewrite it.
        String ip = "127.0.0.1:" + server.getAddress().getPort(), local = "http://localhost:" + server.getAddress().getPort();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("k", "x y&");
        params.put("n", 2);
        helper.sendPriorityPostJsonRequest(new JSONObject().put("a", 1), "http://" + ip + "/post", listener);
        // A JSON post keeps the URL's host and port as its Host header and sends a UTF-8 JSON
        // content type.
        expect("POST /post " + ip + " application/json; charset=utf-8 {\"a\":1}", "/post");
        helper.sendGetJsonRequest(params, "http://" + ip + "/get", listener);
        // Map entries are URL-encoded in insertion order: the space becomes + and & becomes %26,
        // giving k=x+y%26&n=2.
        expect("GET /get?k=x+y%26&n=2 " + ip, "/get");

        // environment 0: the host becomes its HTTP-DNS IP and goes on as the Host header
        for (long end = System.currentTimeMillis() + 5000; AliHttpDNSUtils.getIpByHostCT("localhost").equals("localhost")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Once localhost resolves, getIpUrl swaps only the host for its IP and keeps the port; the
        // https URL comes back unchanged.
        assertEquals("http://" + ip + "/form", helper.getIpUrl(local + "/form"));
        assertEquals("https://localhost/pay", helper.getIpUrl("https://localhost/pay"));
        helper.sendPriorityURLEncodedRequest(params, local + "/form", listener);
        // The request reaches the server by IP while its Host header reads localhost with no port;
        // the form body uses the same encoding as the GET query.
        expect("POST /form localhost application/x-www-form-urlencoded k=x+y%26&n=2", "/form");
        helper.sendPriorityGetJsonRequest(local + "/pget", listener);
        expect("GET /pget localhost", "/pget");
    }

    /**
     * Joins the five base URLs in a fixed order, so that one assertEquals checks a whole
     * environment.
     */
    private String urls() {
        RequestHelper h = RequestHelper.getInstance();
        return h.getSdkBaseUrl() + " " + h.getPaymentBaseUrl() + " " + h.getOauthHostUrl() + " "
                + h.getRealNameConfigUrl() + " " + h.getBindHardInfoUrl();
    }

    @Test
    public void configureChoosesServerSetPerEnvironment() {
        String bind = "/mobile/UserBindAuthMobile.aspx";
        // init set environment 0
        assertEquals("http://sdk.svc.example/ https://payproxy.svc.example/ https://oauthlogin.auth.example/ "
                + "http://rnrconfigapi.svc.example/ https://user.auth.example" + bind, urls());
        // Environment 2 adds port 2505 to the SDK, payment and OAuth bases and moves SDK and OAuth
        // to numbered hosts; the real-name and bind URLs stay as in environment 0.
        RequestHelper.getInstance().configure(2);
        assertEquals("http://sdk1.svc.example:2505/ https://payproxy.svc.example:2505/ https://oauthlogin1.auth.example:2505/ "
                + "http://rnrconfigapi.svc.example/ https://user.auth.example" + bind, urls());
        // Environments 1, 3 and 4 share one plain-HTTP host set and differ only in port (1505,
        // 1506, 1507), while the bind URL keeps port 1906 in all three.
        for (int[] env : new int[][]{{1, 1505}, {3, 1506}, {4, 1507}}) {
            RequestHelper.getInstance().configure(env[0]);
            assertEquals(String.format("http://sdk.svc-dev.example:%1$d/ http://payproxy.svc-dev.example:%1$d/ "
                    + "http://oauthlogin.auth-dev.example:%1$d/ http://rnrconfigapi.svc-dev.example:%1$d/ "
                    + "http://user.auth-dev.example:1906", env[1]) + bind, urls());
        }
    }
}
