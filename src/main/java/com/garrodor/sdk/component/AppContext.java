/*
 * Keeps the Application given to setup for global access through get(), which returns null until
 * setup has run.
 */
package com.garrodor.sdk.component;

import android.app.Application;

import com.garrodor.sdk.component.language.LanguageManager;

public final class AppContext {
    private static Application sApplication;

    public static Application get() {
        return sApplication;
    }

    /**
     * Version values come from this package's BuildConfig, not the application's.
     */
    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }


    public static void setup(Application application) {
        // Only the first setup call counts, so LanguageManager is initialised once.
        if (sApplication != null) {
            return;
        }

        sApplication = application;
        LanguageManager.getInstance().init(sApplication);
    }

}
