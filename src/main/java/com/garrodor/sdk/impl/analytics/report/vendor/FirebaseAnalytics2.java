/*
 * Forwards SDK analytics to Firebase Analytics. trackEvent maps lr_login and lr_level_up to
 * Firebase's standard events, drops lr_purchase, and turns other params into strings; every event
 * it logs is tagged with platform_id. startCmp grants every consent type and enables collection.
 * setUserId and logout set and clear the Firebase user id.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.impl.analytics.report.AnalyticsHelper;
import com.garrodor.sdk.impl.analytics.report.BaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseAnalytics2 extends BaseAnalytics {
    /**
     * A single instance from FirebaseAnalytics.getInstance(context) is used by every method here.
     */
    public final FirebaseAnalytics analytics;

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
        analytics.setUserId(userId);
    }


    public FirebaseAnalytics2(Context context, JSONObject config) {
        super(context);
        config.optString("googleTmpId");
        analytics = FirebaseAnalytics.getInstance(context);
        // Unlike AppsFlyer with a temp id, this vendor records lr_first_open as soon as it is
        // constructed.
        AnalyticsHelper.trackOnce(this, "lr_first_open", null);
    }

    @Override
    public int getVendorType() {
        return LRAnalyticsConst.Vendor.FIRE_BASE;
    }

    @Override
    public String getVendorName() {
        return "Firebase";
    }

    @Override
    public void logout() {
        // Only the Firebase user id is cleared; the inherited userId field keeps its value.
        analytics.setUserId(null);
    }

    @Override
    public void startCmp(CmpModel cmpModel) {
        // All four consent types are set to GRANTED whatever cmpModel holds.
        EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);

        consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);

        // The personalized-ads user property and the consent map are applied before collection is
        // switched on.
        analytics.setUserProperty("allow_personalized_ads", "true");
        analytics.setConsent(consentMap);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {
        Bundle bundle = null;

        switch (eventName) {
            case "lr_login":
                eventName = FirebaseAnalytics.Event.LOGIN;
                break;
            case "lr_level_up":
                eventName = FirebaseAnalytics.Event.LEVEL_UP;
                // The Firebase level_up event gets only the character and level values.
                if (params != null && !params.isEmpty()) {
                    bundle = new Bundle();
                    // lr_level is a number or a String holding a decimal long, such as "12"; a
                    // missing level is left out. All other level-up params are ignored.
                    bundle.putString(FirebaseAnalytics.Param.CHARACTER, (String) params.get("lr_role_id"));
                    // lr_role_id, cast above, must be a String or absent; a missing id is still
                    // put into the bundle as null.
                    Object level = params.get("lr_level");
                    if (level != null) {
                        // For example, 12 or "12" both give 12L. A String that is not a decimal
                        // long throws NumberFormatException.
                        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level instanceof Number
                                ? ((Number) level).longValue() : Long.parseLong((String) level));
                    }
                }
                break;
            case "lr_purchase":
                // A null name makes the isEmpty check below skip logging, so purchases are not
                // sent to Firebase from here.
                eventName = null;
                break;
            default:
                if (params != null && !params.isEmpty()) {
                    bundle = new Bundle();
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        // Every value becomes text through String.valueOf: for example, 3 becomes
                        // "3" and null becomes "null".
                        bundle.putString(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                break;
        }

        if (!TextUtils.isEmpty(eventName)) {
            // Events with no params get an empty bundle, so they still carry platform_id.
            if (bundle == null) {
                bundle = new Bundle();
            }

            // platform_id is added last, so it replaces any caller param with the same key.
            bundle.putString("platform_id", String.valueOf(LRPlatform.getInstance().getPlatformId()));
            Log.i("Analytics=> Firebase eventName:" + eventName + "  params:" + bundle.toString());
            analytics.logEvent(eventName, bundle);
        }
    }
}
