/*
 * Supplies stable device identifiers. A random UUID is created once, cached in a static field and
 * persisted to private SharedPreferences. getOneKey prefers the system ANDROID_ID and falls back
 * to that UUID.
 */
package com.garrodor.sdk.component.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceUtil {
    private static final String PREFS_NAME = "lr_device";
    private static final String KEY_UUID = "uuid";
    /**
     * Process-wide cache, so SharedPreferences is read at most once per process once an id exists.
     */
    private static String sUUID;

    private DeviceUtil() {
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same for
     * the life of the install.
     */
    public static synchronized String getUUID(Context context) {
        // When nothing is cached and context is null, the method returns null without touching
        // storage.
        if (sUUID == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            sUUID = sp.getString(KEY_UUID, null);
            // Both a missing and an empty stored value lead to a new id. The method is
            // synchronized, so two threads cannot each create and store a different one.
            if (TextUtils.isEmpty(sUUID)) {
                sUUID = UUID.randomUUID().toString();
                sp.edit().putString(KEY_UUID, sUUID).apply();
            }
        }
        return sUUID;
    }

    /**
     * One id for the device: the ANDROID_ID when the system gives one, else the install UUID.
     */
    public static String getOneKey(Context context) {
        // context must not be null here, unlike getUUID, because getContentResolver is called on
        // it directly.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return getUUID(context);
    }
}
