/*
 * Tests AppTimeService's online-time reporting, read from the CtStatistics log tag as "event
 * value" messages joined by '|'. init reports the time saved in logsdk_app_online_time and resets
 * it to 0. The periodic task, run directly here, reports the foreground span from the onResume and
 * onPause times, but only once the pause is long enough.
 */
package com.uc108.mobile.ctstatistics.services;

import static org.junit.Assert.*;

import com.tcy365.m.ctthread.TaskBase;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import tcy.log.sdk.libs.TcySharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AppTimeServiceTest {

	private String events() {
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CtStatistics")) b.append(item.msg).append('|');
		return b.toString();
	}

	@Test
	public void reportsSavedTimeAtInitAndForegroundTimeAfterLongPause() throws Exception {
		CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
		TcySharedPreferencesHelper sp = TcySharedPreferencesHelper.getInstance();
		sp.setLongValue("logsdk_app_online_time", 120);
		AppTimeService service = AppTimeService.getInstance();
		service.init();
		for (int i = 0; i < 50 && events().isEmpty(); i++) Thread.sleep(100);
		assertEquals("tcyapp_online_time 120|", events());
		assertEquals(0, sp.getLongValue("logsdk_app_online_time"));

		// Times are in seconds; startTime and the private taskBase are reached by reflection.
		long now = System.currentTimeMillis() / 1000;
		Field f = AppTimeService.class.getDeclaredField("startTime");
		f.setAccessible(true);
		f.setLong(service, now - 100);
		f = AppTimeService.class.getDeclaredField("taskBase");
		f.setAccessible(true);
		TaskBase task = (TaskBase) f.get(service);
		sp.setLongValue("onResume", now - 100);
		// A pause 20 s ago is too recent, so the task reports nothing.
		sp.setLongValue("onPause", now - 20);
		task.run();
		assertEquals("tcyapp_online_time 120|", events());
		// A pause 40 s ago is reported as onPause minus onResume, (now-40) - (now-100) = 60.
		sp.setLongValue("onPause", now - 40);
		task.run();
		assertEquals("tcyapp_online_time 120|tcyapp_online_time 60|", events());
	}
}
