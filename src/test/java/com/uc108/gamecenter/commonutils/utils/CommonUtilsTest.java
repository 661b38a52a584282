/*
 * Exercises the package, asset, recommender-id, toast and log helpers under Robolectric, mostly
 * through static methods imported from PackageUtilsInCommon. Each test starts from setUp, which
 * points the global data center at the test application. State is then faked through Robolectric
 * shadows: installed packages in the shadow package manager, started activities on the shadow
 * application, toasts in ShadowToast, and a zip written as the app's source APK. The log test
 * builds its failure case by putting a directory where the log file should be.
 */
package com.uc108.gamecenter.commonutils.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon.*;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Code that reads CtGlobalDataCenter.applicationContext must see this test's application,
        // so the field is set before each test.
        CtGlobalDataCenter.applicationContext = app;
    }

    /**
     * Registers a package whose versionName is derived from the code, so install("a.game", 3,
     * null) yields "v3". Installing the same name again replaces its metadata, which the
     * recommender test relies on.
     */
    private void install(String pkg, int code, Bundle meta) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = code;
        pi.versionName = "v" + code;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.metaData = meta;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void looksUpPackagesAndVersions() {
        install("a.game", 3, null);
        Bundle meta = new Bundle();
        meta.putString("tcyapp_versionName", "7.0");
        meta.putInt("tcyapp_versionCode", 70);
        // The host app gets versionName "v61" from install while its metadata carries "7.0" and
        // 70. The asserts below therefore tell getGameVersionName, which reads package info, apart
        // from getVersionName and getVersionCode, which read that metadata.
        install(app.getPackageName(), 61, meta);
        assertTrue(isApkInstalled("a.game"));
        assertEquals(3, getApkVersionCode("a.game"));
        assertEquals("v3", getApkVersionName("a.game"));
        assertEquals("v61", getGameVersionName());
        assertEquals("7.0", getVersionName());
        assertEquals(70, getVersionCode());
    }

    @Test
    public void startsInstallAndUninstall() {
        installApk("/sdcard/g.apk", "g");
        // installApk should start a view intent on a file URI with the APK MIME type; the intent
        // is taken from the shadow application's started activities.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " file:///sdcard/g.apk application/vnd.android.package-archive",
                intent.getAction() + " " + intent.getDataString() + " " + intent.getType());
        uninstallApk("g");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE + " package:g", intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void copiesAndReadsAssets() throws Exception {
        String name = "shareurlconfig.json";
        String json = getAssetsString(name);
        // Overwriting the copied asset shows that the one-argument getAssetFile returns the
        // existing file untouched, while passing true copies it from assets again.
        Files.write(getAssetFile(name).toPath(), "old".getBytes());
        assertEquals("old", read(getAssetFile(name)));
        // The copied file keeps line breaks that getAssetsString drops, so they are removed before
        // comparing.
        assertEquals(json, read(getAssetFile(name, true)).replace("\n", ""));
    }

    @Test
    public void readsOldRecommenderIdFromApkThenManifestThenDefault() throws Exception {
        File apk = new File(app.getCacheDir(), "r.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/tcyrecommender_1_2"));
        }
        // The recommender id is first taken from a META-INF entry name in the APK at sourceDir, so
        // "tcyrecommender_1_2" gives "1_2".
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("1_2", getOldVerRecommenerId(app));
        // With no readable APK, the int metadata Self_RecommenderID 12345 is returned as a string;
        // with neither source, the default "100003" comes back.
        app.getApplicationInfo().sourceDir = "none.apk";
        Bundle meta = new Bundle();
        meta.putInt("Self_RecommenderID", 12345);
        install(app.getPackageName(), 1, meta);
        assertEquals("12345", getOldVerRecommenerId(app));
        install(app.getPackageName(), 1, new Bundle());
        assertEquals("100003", getOldVerRecommenerId(app));
    }

    @Test
    public void sharedToastTakesEachCallsDuration() {
        ToastUtils.showToastNoRepeat("short");
        ToastUtils.showLongToastNoRepeat("long");
        // After each call the latest toast carries that call's duration, including the step from
        // long back to short.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ToastUtils.showToastNoRepeat("short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void logWritesEachEntryOnceAndKeepsItWhileTheFileWontOpen() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), LogTxt.RESULT_DIR);
        // A directory now occupies the log file's path, so the flush below cannot open it and the
        // "a" entry must be kept.
        assertTrue(file.mkdirs());
        LogTxt.write("a");
        LogTxt.write();
        assertTrue(file.delete());
        // Once the directory is gone, the kept "a" is written; the later flush adds only "b", so
        // "ab" shows that no entry is written twice.
        LogTxt.write();
        LogTxt.write("b");
        LogTxt.write();
        assertEquals("ab", read(file));
    }
}
