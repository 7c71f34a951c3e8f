/*
 * Builds a map of app request parameters: package name, version name and code, app label, a
 * channel id read from the installed APK, a fixed channel, and the current language. The map is
 * filled on the first mapValue call and the same object is returned on every later call. Only the
 * language entry is rewritten each time, so a language change reaches later requests while the
 * other entries stay cached.
 */
package com.garrodor.sdk.component.network.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.request.IRequestParams;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class AppParams implements IRequestParams {

    private static final String DEFAULT_CHANNEL_ID = "0";
    private static final String CHANNEL_ID_PREFIX = "LR";

    private Map<String, String> mMap;
    private final Context mContext;

    public AppParams(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Scans the APK's zip entries for the first name starting with "META-INF/lr_" and returns the
     * text after its first underscore. For example, "META-INF/lr_abc_1" splits into "META-INF/lr",
     * "abc" and "1", and substring(12) gives "abc_1". It returns "0" when no entry matches, when
     * nothing follows the underscore, or when the APK cannot be read.
     */
    private String getChannelIdFromZip() {
        String channelId = null;
        ZipFile zipFile = null;
        try {
            //获取APP的源码路径
            String sourceDir = mContext.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourceDir);

            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // The prefix constant is lower-cased before matching, so the search is for "lr_"
                // even though the constant is upper case.
                if (entryName.startsWith("META-INF/" + CHANNEL_ID_PREFIX.toLowerCase() + "_")) {
                    channelId = entryName;
                    break;
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Closing in finally releases the zip handle whether the scan matched, ran to the end,
            // or threw.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (channelId != null) {
            String[] split = channelId.split("_");
            if (split.length >= 2) {
                return channelId.substring(split[0].length() + 1);
            }
        }
        return DEFAULT_CHANNEL_ID;
    }

    @Override
    public Map<String, String> mapValue() {
        // These entries are computed once. Version and label failures only leave their keys
        // absent.
        if (mMap == null) {
            mMap = new HashMap<>();
            mMap.put("pkg_id", mContext.getPackageName());
            //获取版本名称和版本号
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                if (packageInfo != null) {
                    mMap.put("app_vn", packageInfo.versionName);
                    mMap.put("app_vc", String.valueOf(packageInfo.versionCode));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            CharSequence applicationLabel = mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo());
            if (applicationLabel != null) {
                mMap.put("app_name", String.valueOf(applicationLabel));
            }
            mMap.put("channel_id", getChannelIdFromZip());
            mMap.put("channel", "GP");
        }
        // This line sits outside the null check, so the language is read again on every call.
        mMap.put("lang", LanguageManager.getInstance().getLanguage());
        return mMap;
    }
}
