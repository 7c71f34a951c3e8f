/*
 * Wraps a private-mode SharedPreferences file with typed getters and setters. standard() lazily
 * creates and caches one wrapper whose file is named after the application's package, while
 * withName builds a new wrapper on every call. Both need AppContext.setup to have run.
 */
package com.garrodor.sdk.component.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrodor.sdk.component.AppContext;

public final class SPUtil {
    private final SharedPreferences mSharedPreferences;
    private static SPUtil sStandardInstance;

    private SPUtil(String filename) {
        mSharedPreferences = AppContext.get().getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    public static SPUtil standard() {
        if (sStandardInstance == null) {
            sStandardInstance = withName(AppContext.get().getPackageName());
        }

        return sStandardInstance;
    }

    public static SPUtil withName(String name) {
        return new SPUtil(name);
    }

    public boolean set(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns whether the write succeeded, so the calling
        // thread waits for the disk.
        return editor.commit();
    }

    public boolean set(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean set(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean remove(String key) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Absent keys read as null, false or 0, which cannot be told apart from the same values stored
     * on purpose.
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return mSharedPreferences.getInt(key, 0);
    }
}
