/*
 * Tests how CtChannelInfoSDK picks the channel, promoter, pay and umeng values. It reads them from
 * a JSON zip comment on the app's APK, else from META-INF entry names, else from manifest
 * metadata, else from debug or release defaults. Each test rebuilds the singleton with fresh,
 * shapes the APK with apk, then calls init and reads the four getters. The promoter is also
 * written to a hidden SD-card file and to a private app file, and the SD copy wins over the APK.
 */
package com.uc108.mobile.channelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.channelsdk.utils.FileUtils;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CtChannelInfoSDKTest {

	private Application app;
	private String sdFile;
	private String privateName;
	/**
	 * A one-element array, so the anonymous callback can set the flag; only onSuccess sets it.
	 */
	private final boolean[] written = new boolean[1];
	private final WriteCallback callback = new WriteCallback() {
		@Override
		public void onSuccess() {
			written[0] = true;
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
		}
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CtGlobalDataCenter.applicationContext = app;
		privateName = app.getPackageName() + ".txt";
		// Hidden promoter file under TCY on the SD card, named after the package, such as
		// "/TCY/.<package>.txt".
		sdFile = FileUtils.getSDPath() + "/TCY/." + privateName;
	}

	/**
	 * Replaces the static channelSDK with a new instance through the private constructor, so no
	 * values from an earlier init carry over.
	 */
	private static CtChannelInfoSDK fresh() throws Exception {
		Constructor<CtChannelInfoSDK> c = CtChannelInfoSDK.class.getDeclaredConstructor();
		c.setAccessible(true);
		ReflectionHelpers.setStaticField(CtChannelInfoSDK.class, "channelSDK", c.newInstance());
		return CtChannelInfoSDK.getInstance();
	}

	/** Makes the app's APK: a zip with these entries and comment, as code path and sourceDir. */
	private void apk(String comment, String... entries) throws Exception {
		File f = new File(app.getCacheDir(), "base.apk");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			// Each APK gets a classes.dex entry ahead of the given ones; a null comment leaves the
			// zip without a comment.
			out.putNextEntry(new ZipEntry("classes.dex"));
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
			}
			out.setComment(comment);
		}
		ApplicationInfo info = app.getApplicationInfo();
		info.sourceDir = info.publicSourceDir = f.getPath();
		// getPackageCodePath() reads the LoadedApk's app dir, taken from sourceDir at start.
		Object loadedApk = ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo");
		ReflectionHelpers.setField(loadedApk, "mAppDir", f.getPath());
	}

	private static String comment(String channel, String promoter, String pay, String umeng)
			throws Exception {
		// The four values are nested as a JSON string under tcy_package, e.g.
		// {"tcy_package":"{\"tcy_channel\":\"11\",...}"}.
		JSONObject p = new JSONObject().put("tcy_channel", channel).put("tcy_promoter", promoter)
				.put("tcy_pay_channel", pay).put("tcy_umeng_channel", umeng);
		return new JSONObject().put("tcy_package", p.toString()).toString();
	}

	private static void assertValues(String channel, String promoter, String pay, String umeng) {
		CtChannelInfoSDK sdk = CtChannelInfoSDK.getInstance();
		assertEquals(channel, sdk.getTcyChannel());
		assertEquals(promoter, sdk.getTcyPromoter());
		assertEquals(pay, sdk.getTcyPayChannel());
		assertEquals(umeng, sdk.getTcyUmengChannel());
	}

	@Test
	public void valuesFromApkCommentAreWrittenToBothFiles() throws Exception {
		// The comment outranks the tcyrecommender_99 entry, and both promoter files receive the
		// promoter in the form "{tcy_promoter=12}".
		apk(comment("11", "12", "13", "um"), "META-INF/tcyrecommender_99");
		fresh().init(app, false);
		assertValues("11", "12", "13", "um");
		assertEquals("{tcy_promoter=12}", FileUtils.readFile(sdFile));
		assertEquals("{tcy_promoter=12}", FileUtils.readApplicationData(app, privateName));
	}

	@Test
	public void metaInfEntriesWhenThereIsNoComment() throws Exception {
		// Entry suffixes map as follows: tcyrecommender to channel, tcypromote to promoter,
		// tcychannel to pay channel and umengchannel to umeng.
		apk(null, "META-INF/tcyrecommender_21",
				"META-INF/tcychannel_22", "META-INF/umengchannel_u2", "META-INF/tcypromote_23");
		fresh().init(app, false);
		assertValues("21", "23", "22", "u2");
	}

	@Test
	public void manifestMetaDataWhenThereIsNoComment() throws Exception {
		apk(null, "META-INF/umengchannel_u2");
		Bundle meta = new Bundle();
		// Self_RecommenderID fills both channel and promoter (31) and client_channel_id fills the
		// pay channel. The META-INF umeng entry "u2" beats UMENG_CHANNEL "u3".
		meta.putInt("Self_RecommenderID", 31);
		meta.putInt("client_channel_id", 32);
		meta.putString("UMENG_CHANNEL", "u3");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = meta;
		fresh().init(app, true);
		assertValues("31", "31", "32", "u2");
	}

	@Test
	public void externalPromoterWinsAndIsWrittenBack() throws Exception {
		apk(comment("11", "12", "13", "um"));
		// The SD file's 41 beats both the comment's 12 and the private file's 42, and the private
		// file is then overwritten with 41.
		FileUtils.writeFile(sdFile, "{tcy_promoter=41}", callback);
		FileUtils.writeApplicationData(app, privateName, "{tcy_promoter=42}", callback);
		fresh().init(app, false);
		assertValues("11", "41", "13", "um");
		assertEquals("{tcy_promoter=41}", FileUtils.readApplicationData(app, privateName));
	}

	@Test
	public void defaultsForDebugAndRelease() throws Exception {
		// With no APK set up, init with true gives the debug defaults; after fresh without init,
		// the getters give the release defaults.
		fresh().init(app, true);
		assertValues("310200", "310198", "10003", "谁漏的");
		fresh();
		// The getters init lazily, as release.
		assertValues("123665370", "123665370", "100003", "谁漏的");
	}

	@Test
	public void resetPromoterIsReadOnNextInit() throws Exception {
		apk(comment("11", "12", "13", "um"));
		fresh().init(app, false);
		// resetTcyPromoter reports success through the callback, and the next init on a new
		// instance reads 51 instead of the comment's 12.
		CtChannelInfoSDK.getInstance().resetTcyPromoter("51", callback);
		assertTrue(written[0]);
		fresh().init(app, false);
		assertValues("11", "51", "13", "um");
	}
}
