/*
 * Stand-in for Usercentrics' UsercentricsSDK (com.usercentrics.sdk), which no Maven registry serves.
 * Keeps the consents of one settings id in SharedPreferences. With no Usercentrics CDN here, the
 * services of the settings are the analytics SDKs found on the class path.
 */
package com.usercentrics.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Consent is all or nothing: saveAnswer marks the banner answered and stores one accepted flag for
 * every detected service, getConsents reads them back as false until written, and changeLanguage
 * takes any non-empty tag and calls back at once.
 */
public class UsercentricsSDK {
    private static final String[][] SERVICES = {
            {"AppsFlyer", "com.appsflyer.AppsFlyerLib"},
            {"Google Analytics for Firebase", "com.google.firebase.analytics.FirebaseAnalytics"},
            {"Adjust", "com.adjust.sdk.Adjust"},
            {"ThinkingData", "cn.thinkingdata.analytics.ThinkingAnalyticsSDK"},
    };

    private final SharedPreferences prefs;
    private final List<String> services = new ArrayList<>();
    String language = "en";

    UsercentricsSDK(Context context, UsercentricsOptions options) {
        prefs = context.getSharedPreferences("usercentrics_" + options.settingsId, 0);
        for (String[] service : SERVICES) {
            try {
                Class.forName(service[1]);
                services.add(service[0]);
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    public void changeLanguage(String language, Function0<Unit> onSuccess, Function1<UsercentricsError, Unit> onFailure) {
        if (TextUtils.isEmpty(language)) {
            onFailure.invoke(new UsercentricsError("Language is empty"));
            return;
        }
        this.language = language;
        onSuccess.invoke();
    }

    List<String> getServiceNames() {
        return services;
    }

    /** True until the user has answered the banner once. */
    boolean shouldCollectConsent() {
        return !prefs.getBoolean("answered", false);
    }

    List<UsercentricsServiceConsent> getConsents() {
        List<UsercentricsServiceConsent> consents = new ArrayList<>();
        for (String service : services) {
            consents.add(new UsercentricsServiceConsent(service, prefs.getBoolean("consent_" + service, false)));
        }
        return consents;
    }

    List<UsercentricsServiceConsent> saveAnswer(boolean accepted) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean("answered", true);
        for (String service : services) {
            editor.putBoolean("consent_" + service, accepted);
        }
        editor.apply();
        return getConsents();
    }
}
