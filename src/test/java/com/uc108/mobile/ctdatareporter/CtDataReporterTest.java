/*
 * Tests CtDataReporter's reporting flow against a local HttpServer reached as the HTTP proxy,
 * recording each request as method, path and body in a queue. init clears the singleton's isInit
 * flag so that init runs again. That run fetches the policy and resends unsent register data, and
 * user-data change events then trigger login and register posts. Results handed to the main looper
 * are run with idle, and the gpsarea test drives ActionStartLocation directly.
 */
package com.uc108.mobile.ctdatareporter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.appdata.DataCenterHelper;
import com.uc108.mobile.appdata.bean.Location;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.ctdatareporter.action.ActionGetPolicy;
import com.uc108.mobile.ctdatareporter.action.ActionStartLocation;
import com.uc108.mobile.ctdatareporter.presenter.RegisterUploadPresent;
import com.uc108.mobile.ctdatareporter.tools.CtDataRepoterFileUtils;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class CtDataReporterTest {
	private HttpServer server;
	/**
	 * Filled on the server thread and drained by take on the test thread.
	 */
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	/**
	 * The response status for every request; the register test switches it to 500 to force a
	 * failed upload.
	 */
	private volatile int status = 200;

	@Before
	public void setUp() throws Exception {
		CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
					+ new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] b = "{\"Code\":0}".getBytes();
			ex.sendResponseHeaders(status, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void init() throws Exception {
		java.lang.reflect.Field f = CtDataReporter.class.getDeclaredField("isInit");
		f.setAccessible(true);
		f.setBoolean(CtDataReporter.getInstance(), false);
		CtDataReporter.getInstance().init();
	}

	/**
	 * Polls for at most 5 s in total and drops requests that don't match the prefix. Once the
	 * deadline passes the timeout goes negative, poll returns null and the method throws.
	 */
	private String take(String prefix) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		String req;
		while ((req = requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (req.startsWith(prefix)) return req;
		}
		throw new AssertionError("no " + prefix);
	}

	/**
	 * Register data that failed to upload; null once the file is gone, as the resend test asserts.
	 */
	private HashMap<String, Object> unsent() {
		return CtDataRepoterFileUtils.readUpLoadFile(RegisterUploadPresent.UPLOAD_FILE);
	}

	@Test
	public void loginEventPostsLoginMessageWithArea() throws Exception {
		CtDataReporter.getInstance().data = null;
		setLocation("P", "C", "D");
		init();
		take("GET /api/report/policy");
		// Waits up to 5 s for the policy response to fill data before sending the login event.
		for (int i = 0; i < 50 && CtDataReporter.getInstance().data == null; i++) Thread.sleep(100);
		HashMap<String, Object> msg = new HashMap<>();
		msg.put("UserId", 7);
		// Event type 1 posts to /api/report/login with the user id and the area built from the
		// stored location, "P_C_D".
		UserDataChangeListenerWrapper.onUserDataChange(1, "", msg);
		String req = take("POST /api/report/login {");
		assertTrue(req, req.contains("\"UserId\":7") && req.contains("\"gpsarea\":\"P_C_D\""));
		CtSharedPreferencesHelper sp = new CtSharedPreferencesHelper(ActionGetPolicy.SP_NAME_POLICY);
		for (int i = 0; i < 50 && sp.getStringValue(ActionGetPolicy.KEY_POLICY) == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The policy body reaches preferences only after the main looper runs its posted work,
		// which is why the loop above idles it while waiting.
		assertEquals("{\"Code\":0}", sp.getStringValue(ActionGetPolicy.KEY_POLICY));
	}

	@Test
	public void failedRegisterIsKeptAndResentUntilAccepted() throws Exception {
		init();
		status = 500;
		HashMap<String, Object> msg = new HashMap<>();
		msg.put("Name", "n1");
		// Event type 13 posts to /api/report/register; with a 500 answer the message stays in the
		// upload file as its single entry.
		UserDataChangeListenerWrapper.onUserDataChange(13, "", msg);
		assertTrue(take("POST /api/report/register").contains("\"Name\":\"n1\""));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, unsent().size());

		status = 200;
		// With the status back at 200, a new init resends the kept message, and the file is
		// removed once the looper has run.
		init();
		assertTrue(take("POST /api/report/register").contains("\"Name\":\"n1\""));
		for (int i = 0; i < 50 && unsent() != null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(unsent());
	}

	@Test
	public void gpsareaWithAndWithoutCityAndDistrict() {
		CtDataReporter.getInstance().data = null;
		setLocation("", "C", "D");
		ActionStartLocation.startLocation();
		// An empty province gives an empty area even when city and district are set.
		assertEquals("", CtDataReporter.getGpsarea());
		setLocation("P", null, null);
		ActionStartLocation.startLocation();
		// A null city and district become empty parts, giving "P__".
		assertEquals("P__", CtDataReporter.getGpsarea());
		setLocation("P", "C", "D");
		ActionStartLocation.startLocation();
		assertEquals("P_C_D", CtDataReporter.getGpsarea());
	}

	private void setLocation(String province, String city, String district) {
		Location l = new Location();
		l.setProvinceName(province);
		l.setCityName(city);
		l.setDistrictName(district);
		DataCenterHelper.getInstance().setLocation(l);
	}
}
