/*
 * Static helpers around the Android package manager, assets and resources, all working through the
 * shared application context in CtGlobalDataCenter. Most query methods catch lookup failures and
 * return an empty list, null, -1, 0 or "" instead of throwing. Install and uninstall hand off to
 * system activities through intents. Asset helpers copy a bundled asset into the external cache or
 * read it as text. The recommender id lookup scans the app's own APK as a zip for a marked
 * META-INF entry, then falls back to manifest meta-data and finally to a fixed default.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageUtilsInCommon {
    public static final String PACKAGE_PREFIX = "com.uc108.mobile";
    public static final String PACKAGE_ALL_CHANNEL_PREFIX = "com.uc108";

    public static final String UC108_108 = "com.changshuo.ui";
    public static final String PACKAGE_SUFFIX = ".tcy";

    private static final String[] OLD_APP_PACKAGES = new String[]{
	    "com.uc108.doudizhu", "com.uc108.fknn",
            "com.uc108.mobile.xzmk", "com.uc108.mobile.lybj",
            "com.uc108.mobile.qzsl", "com.uc108.mobile.wfbi", "com.uc108.mobile.sdgj", "com.uc108.mobile.mgdd",
            "com.uc108.mobile.hagd", "com.uc108.mobile.ncmj", "com.uc108.mobile.nphe", "com.uc108.mobile.gsss",
            "com.uc108.mobile.gxni", "com.uc108.mobile.snda", "com.uc108.mobile.sfgu", "com.uc108.mobile.szsm",
            "com.uc108.mobile.fjsl", "com.uc108.mobile.mztw", "com.uc108.mobile.sumk", "com.uc108.mobile.pzmj",
            "com.uc108.mobile.sxhx", "com.uc108.mobile.fddz", "com.uc108.mobile.sreq", "com.uc108.mobile.cfdd",
            "com.uc108.mobile.cdlf", "com.uc108.mobile.jsbg",
            "com.uc108.guanpai", "com.uc108.mobile.wlmk" };
    /**
     * Set form of the package names above for constant-time membership checks, built once when the
     * class loads.
     */
    private static final Set<String> OLD_APPS = new HashSet<>(Arrays.asList(OLD_APP_PACKAGES));

    /**
     * Filled by initChannelInfo with META-INF entry names from the installed APK; it stays empty
     * until then.
     */
    private static List<String> mChannelInfoList = new ArrayList<>();

    /**
     * Returns the display labels, not the package names, of apps without FLAG_SYSTEM. An empty
     * list comes back when no context is set or the package manager call fails. Flags 0 asks for
     * no extra package details.
     */
    public static List<String> getInstalledAllApps() {
        List<String> list;
        try {
            if (CtGlobalDataCenter.applicationContext == null) {
                list = new ArrayList<>();
            } else {
                list = new ArrayList<>();
                List<PackageInfo> packagesList = CtGlobalDataCenter.applicationContext.getPackageManager()
                                                                                      .getInstalledPackages(0);
                PackageInfo pi;
                for (Iterator<PackageInfo> iterator = packagesList.iterator(); iterator.hasNext(); ) {
                    pi = iterator.next();
                    // Bitmask test: a nonzero result marks an app from the system image, which is
                    // left out.
                    if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        list.add(pi.applicationInfo.loadLabel(CtGlobalDataCenter.applicationContext.getPackageManager())
                                                   .toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<String>();
        }
        return list;
    }

    /**
     * Unfiltered, so system packages are included; returns an empty list if the context is missing
     * or the query throws.
     */
    public static List<PackageInfo> getInstalledApps() {
        List<PackageInfo> pkgList = new ArrayList<PackageInfo>();
        try {
            pkgList = CtGlobalDataCenter.applicationContext.getPackageManager()
                                                           .getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgList;
    }

    public static void installApk(String filePath, String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            // Starting an activity from the application context instead of an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CtGlobalDataCenter.applicationContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the system uninstall prompt for pkgName. Unlike installApk, exceptions from
     * startActivity reach the caller.
     */
    public static void uninstallApk(String pkgName) {
        Uri packageUri = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CtGlobalDataCenter.applicationContext.startActivity(uninstallIntent);
    }

    /**
     * A null or empty name returns false at once. GET_UNINSTALLED_PACKAGES also reports packages
     * removed with their data kept, so such a package counts as installed here.
     */
    public static boolean isApkInstalled(String pkgName) {
        boolean installed = false;
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageInfo pi = CtGlobalDataCenter.applicationContext.getPackageManager()
                                                                  .getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (pi != null) {
                installed = true;
            } else {
                installed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns null for an unknown package and prints the stack trace.
     */
    public static PackageInfo getPackageInfo(String pkgName) {
        PackageInfo pi = null;
        try {
            pi = CtGlobalDataCenter.applicationContext.getPackageManager()
                                                      .getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Returns -1 when the package is not found or the lookup fails; otherwise returns the real
     * versionCode.
     */
    public static int getApkVersionCode(String pkgName) {
        try {
            PackageInfo pi = CtGlobalDataCenter.applicationContext.getPackageManager()
                                                                  .getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (pi != null) {
                return pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns an empty string, not null, when the package cannot be found.
     */
    public static String getApkVersionName(String pkgName) {
        try {
            PackageInfo pi = CtGlobalDataCenter.applicationContext.getPackageManager()
                                                                  .getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (pi != null) {
                return pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Cache for getVersionName. Null or empty means not loaded, so a missing meta-data value is
     * read again on every call.
     */
    private static String tcyAppName = null;

    public static String getVersionName() {
        if (!TextUtils.isEmpty(tcyAppName)) {
            return tcyAppName;
        } else {
            tcyAppName = Utils.getMetaInfoDataString("tcyapp_versionName");
            return tcyAppName;
        }
    }


    /**
     * Cache for getVersionCode. 0 also means not loaded, so a stored value of 0 is looked up again
     * each time.
     */
    private static int tcyAppCode = 0;

    public static int getVersionCode() {
        if (tcyAppCode != 0) {
            return tcyAppCode;
        } else {
            tcyAppCode = Utils.getMetaInfoDataInt("tcyapp_versionCode");
            return tcyAppCode;
        }
    }


    /**
     * Version name of the running app itself, read from its PackageInfo. This differs from the
     * meta-data value in getVersionName. Returns null on failure.
     */
    public static String getGameVersionName() {
        String verName = null;
        try {
            PackageManager packageManager = CtGlobalDataCenter.applicationContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(CtGlobalDataCenter.applicationContext.getPackageName(),
                    0);
            verName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getBugtagsVersionName() {
        return "6.0.1.001";
    }

    /**
     * Version code of the running app, or 0 when the lookup throws.
     */
    public static int getGameVersionCode() {
        int verCode = 0;
        try {
            PackageManager packageManager = CtGlobalDataCenter.applicationContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(CtGlobalDataCenter.applicationContext.getPackageName(),
                    0);
            verCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * Copies the named asset into the external cache directory under the same name and returns
     * that file. With overwrite false, an existing copy is reused as it is. With true, the copy is
     * deleted and written again. Returns null when the cache directory is unavailable, such as
     * when shared storage is not mounted, or when any IO step fails. Try-with-resources closes the
     * asset stream.
     */
    public static File getAssetFile(String fileName, boolean overwrite) {
        AssetManager am = CtGlobalDataCenter.applicationContext.getAssets();
        try (InputStream is = am.open(fileName)) {
            if (is == null) {
                return null;
            }
            File path = CtGlobalDataCenter.applicationContext.getExternalCacheDir();
            if (path == null) {
                return null;
            }
            File tmpFile = new File(path.getPath(), fileName);
            if (tmpFile.exists()) {
                if (overwrite) {
                    tmpFile.delete();
                } else {
                    return tmpFile;
                }
            }
            tmpFile.createNewFile();
            FileUtils.writeStreamToFile(is, tmpFile);
            return tmpFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reuses an existing cached copy, the same as calling with overwrite false.
     */
    public static File getAssetFile(String filename) {
        return getAssetFile(filename, false);
    }

    /**
     * Reads a text asset into one string. readLine drops line terminators, so lines are joined
     * with no separator: lines "a" and "b" give "ab". Returns null if the asset cannot be opened
     * or read.
     */
    public static String getAssetsString(String filename) {
        InputStreamReader is = null;
        BufferedReader br = null;
        try {
            is = new InputStreamReader(CtGlobalDataCenter.applicationContext.getAssets()
                                                                            .open(filename));
            br = new BufferedReader(is);
            StringBuilder response = new StringBuilder();
            String readLine = null;
            while ((readLine = br.readLine()) != null) {
                response.append(readLine);
            }
            br.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing either reader closes the same asset stream. Closing an already closed reader
            // again has no effect.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Runs only while mChannelInfoList is empty, so after a successful fill the APK is not scanned
     * again. It adds every entry whose name starts with META-INF, including the APK's standard
     * META-INF files. If the zip cannot be opened the list stays empty and a later call tries
     * again.
     */
    private static void initChannelInfo(Context context){
        if (!CollectionUtils.isNotEmpty(mChannelInfoList)) {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = ((ZipEntry) entries.nextElement());
                    String entryName = entry.getName();
                    if (entryName.startsWith("META-INF")) {
                        mChannelInfoList.add(entryName);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    /**
     * Looks up a string resource by name in the app's own package and returns "" when no context
     * is set. For an unknown name, getIdByName gives 0 and getString(0) throws
     * Resources.NotFoundException.
     */
    public static String findStringByName(String name) {
        if (CtGlobalDataCenter.applicationContext == null) {
            return "";
        } else {
            int id = getIdByName(CtGlobalDataCenter.applicationContext, "string", name);
            return CtGlobalDataCenter.applicationContext.getResources()
                                                        .getString(id);
        }
    }

    /**
     * className is the resource type, such as "string". getIdentifier returns 0 when nothing
     * matches, and 0 is also returned if the lookup throws.
     */
    public static int getIdByName(Context context, String className, String name) {
        int id = 0;
        try {
            String packageName = context.getPackageName();
            id = context.getResources().getIdentifier(name, className, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Resolves the recommender id in three steps: a marked entry name inside the APK, then
     * manifest meta-data, then the fixed "100003". The fixed value is also returned for a null
     * context.
     */
    public static String getOldVerRecommenerId(Context context) {
        if (null == context) {
            return "100003";
        }


		String channelInfoStr="";
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Only the first matching entry is used, because the loop stops there.
                if (entryName.startsWith("META-INF/tcyrecommender")) {
                    channelInfoStr = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String recommenderId;
        // The id is everything after the first underscore. "META-INF/tcyrecommender_12345" splits
        // into two parts, and the substring past the first part plus "_" gives "12345";
        // "META-INF/tcyrecommender_a_b" gives "a_b". With no match, channelInfoStr stays "", split
        // returns one empty element, and the length check sends control to the manifest fallback.
        String[] tcyidchannelinfo = channelInfoStr.split("_");
        if (tcyidchannelinfo == null || tcyidchannelinfo.length < 2) {
            recommenderId = getTcyRecommenderFromManifest(context);
            // A missing key comes back as "0" from getTcyRecommenderFromManifest, so both null and
            // "0" lead to the default.
            if (recommenderId == null || recommenderId.equalsIgnoreCase("0")) {
                recommenderId = "100003";
            }
        }else{
            recommenderId = channelInfoStr.substring(tcyidchannelinfo[0].length()+"_".length());
        }
        return recommenderId;



    }

    /**
     * Reads Self_RecommenderID from the app's manifest meta-data. When the key is present, its
     * value of any type is turned into text with toString. When it is absent, getInt yields 0, so
     * the result is "0". Null is returned only when there is no meta-data bundle or the package
     * lookup fails.
     */
    private static String getTcyRecommenderFromManifest(Context activity) {
        String recommenderId = null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null && bundle.containsKey("Self_RecommenderID")) {
                recommenderId = bundle.get("Self_RecommenderID")
                        .toString();
            }
            if (recommenderId == null && null != bundle) {
                recommenderId = String.valueOf(bundle.getInt("Self_RecommenderID"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return recommenderId;
    }
}
