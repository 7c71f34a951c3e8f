/*
 * Connects the SDK's analytics layer to the shared AppsFlyerLib singleton. The constructor checks
 * the dev key, applies the optional out-of-store value, and attaches the ThinkingData distinct id
 * and a device key as additional data. It then initializes the library and starts it at once,
 * unless a non-empty afTmpId was configured. In that case starting waits for startCmp, which
 * records consent first. setUserId and logout set and clear the customer id and additional data on
 * the same singleton. trackEvent renames the SDK's own lr_ event and parameter names to
 * AppsFlyer's predefined ones before logging.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.garrodor.sdk.component.common.util.DeviceUtil;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.impl.analytics.report.AnalyticsHelper;
import com.garrodor.sdk.impl.analytics.report.BaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.AnalyticsManager;

public final class AppsFlyerAnalytics extends BaseAnalytics {

    /**
     * Read from the afTmpId config key. When it is non-empty the constructor neither starts the
     * SDK nor records lr_first_open, so both happen only through startCmp.
     */
    public String tmpId = "";

    @Override
    public void setUserId(String userId) {
        this.userId = userId;

        // The id is handed to AppsFlyer even when null or empty; only the additional-data map
        // below is skipped for an empty id.
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        if (!TextUtils.isEmpty(userId)) {
            Map<String, Object> data = new HashMap<>();
            data.put("ta_account_id", userId);
            data.put("uni_device_id", DeviceUtil.getOneKey(context));
            // 2 = ThinkingData
            BaseAnalytics taAnalytics = AnalyticsManager.getInstance().getVendor(LRAnalyticsConst.Vendor.THINKING_DATA);
            // When no ThinkingData vendor is registered, the map holds only ta_account_id and
            // uni_device_id. The cast assumes the vendor registered under that type is a
            // ThinkingDataAnalytics.
            if (taAnalytics != null) {
                data.put("ta_distinct_id",((ThinkingDataAnalytics)taAnalytics).getDistinctId());
            }
            // logout later passes null here to clear what this sets.
            AppsFlyerLib.getInstance().setAdditionalData(data);
        }
    }

    @Override
    public void startCmp(CmpModel cmpModel) {
        // forGDPRUser(true, true) marks the user as subject to GDPR and consenting to both data
        // usage and ad personalization. The values are fixed whatever cmpModel holds.
        AppsFlyerConsent appsFlyerConsent = AppsFlyerConsent.forGDPRUser(true, true);
        AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent);
        Log.i("startCmp AppsFlyerLib.getInstance().start");
        // Consent is set before start, so the start call already has it. When afTmpId was empty
        // the constructor already called start, so this is a second start on the same singleton.
        AppsFlyerLib.getInstance().start(this.context);
        AnalyticsHelper.trackOnce(this, "lr_first_open", null);
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        String afEventName;
        // Only three SDK names map to AppsFlyer constants. For example lr_purchase becomes
        // AFInAppEventType.PURCHASE, while any other name such as lr_share is sent unchanged.
        switch (eventName) {
            case "lr_purchase":
                afEventName = AFInAppEventType.PURCHASE;
                break;
            case "lr_login":
                afEventName = AFInAppEventType.LOGIN;
                break;
            case "lr_level_up":
                afEventName = AFInAppEventType.LEVEL_ACHIEVED;
                break;
            default:
                afEventName = eventName;
                break;
        }

        // Null or empty params leave finalParams null, so the event is logged with no values
        // rather than with an empty map.
        Map<String, Object> finalParams = null;
        if (params != null && !params.isEmpty()) {
            finalParams = new HashMap<>();
            // For purchases, lr_product_id, lr_currency and lr_revenue become AppsFlyer's
            // CONTENT_ID, CURRENCY and REVENUE keys, and every other key is copied as is. So
            // {lr_revenue: 4.99, sku: "a"} becomes {REVENUE key: 4.99, sku: "a"}.
            if ("lr_purchase".equals(eventName)) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    String key = e.getKey();
                    switch (key) {
                        case "lr_product_id":
                            key = AFInAppEventParameterName.CONTENT_ID;
                            break;
                        case "lr_currency":
                            key = AFInAppEventParameterName.CURRENCY;
                            break;
                        case "lr_revenue":
                            key = AFInAppEventParameterName.REVENUE;
                            break;
                    }
                    finalParams.put(key, e.getValue());
                }
            } else if("lr_level_up".equals(eventName)) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    String key = e.getKey();
                    if ("lr_level".equals(key)) {
                        key = AFInAppEventParameterName.LEVEL;
                    }
                    finalParams.put(key, e.getValue());
                }
            }else{
                // All other events forward their params under their own names.
                finalParams.putAll(params);
            }
        }

        // Both log lines print the SDK event name and the unmapped params, not the AppsFlyer names
        // that were actually sent.
        appsFlyer.logEvent(context, afEventName, finalParams, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.i(String.format("Analytics=> AF track name:%s value:%s success", eventName,
                        params != null ? params.toString() : null));
            }

            @Override
            public void onError(int i, String s) {
                Log.e(String.format("Analytics=> AF track name:%s value:%s error:%s", eventName,
                        params != null ? params.toString() : null, s));
            }
        });
    }

    /**
     * config must hold a non-empty dev_key, or IllegalArgumentException is thrown before
     * AppsFlyerLib is touched. af_store and afTmpId are optional; optString yields empty strings
     * when they are missing.
     */
    public AppsFlyerAnalytics(Context context, JSONObject config, boolean useActivity) {
        super(context);

        String devKey = config.optString("dev_key");
        String outOfSore =config.optString("af_store");

        tmpId = config.optString("afTmpId");

        if (TextUtils.isEmpty(devKey)) {
            throw new IllegalArgumentException("AppsFlyer初始化失败，dev_key为空");
        }

        // Every conversion and attribution callback only writes to the log; no state is kept.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Log.i("Analytics=> AF onConversionDataSuccess:" + conversionData.toString());
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.e("Analytics=> AF onConversionDataFail，" + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.i("Analytics=> AF onAppOpenAttribution:" + conversionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.e("Analytics=> AF onAttributionFailure，" + errorMessage);
            }
        };

        // The out-of-store value is applied before init and only when configured.
        if (!TextUtils.isEmpty(outOfSore)){
            Log.i("Analytics=>AF outOfSore "+outOfSore);
            AppsFlyerLib.getInstance().setOutOfStore(outOfSore);
        }
        // 2 = ThinkingData
        BaseAnalytics taAnalytics = AnalyticsManager.getInstance().getVendor(LRAnalyticsConst.Vendor.THINKING_DATA);
        // At this point no user id is known, so no ta_account_id is added; setUserId adds it
        // later. ThinkingData must already be registered for its distinct id to be attached here.
        if (taAnalytics != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("ta_distinct_id",((ThinkingDataAnalytics)taAnalytics).getDistinctId());
            Log.i("Analytics=>AF TA_DISTINCT_ID "+((ThinkingDataAnalytics)taAnalytics).getDistinctId());

            data.put("uni_device_id", DeviceUtil.getOneKey(getContext()));

            AppsFlyerLib.getInstance().setAdditionalData(data);
        }

        // init must come before start. start runs below only when tmpId is empty.
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, context);
        // With useActivity, the current Activity from SdkContext is preferred and the given
        // Context is the fallback when none is available. Without it, the Context is used
        // directly.
        if(!useActivity) {
            if (TextUtils.isEmpty(tmpId)) {
                AppsFlyerLib.getInstance().start(context);
            }
        }else{
            Activity activity = SdkContext.getInstance().getActivity();
            if (TextUtils.isEmpty(tmpId)) {
                AppsFlyerLib.getInstance().start(activity != null ? activity : context);
            }
        }

        Log.i("Analytics=>AF uid "+AppsFlyerLib.getInstance().getAppsFlyerUID(getContext()));
        Log.i("Analytics=>AF start with " + (useActivity ? "Activity" : "Application") + ", " + AppsFlyerLib.getInstance().getSdkVersion());
        // lr_first_open is recorded here under the same condition as the immediate start;
        // otherwise startCmp records it.
        if (TextUtils.isEmpty(tmpId)) {
            AnalyticsHelper.trackOnce(this, "lr_first_open", null);
        }
    }

    @Override
    public int getVendorType() {
        return LRAnalyticsConst.Vendor.APPS_FLYER;
    }

    @Override
    public String getVendorName() {
        return "AppsFlyer";
    }

    @Override
    public void logout() {
        // Passing null clears, on the shared singleton, the customer id and additional data set by
        // setUserId and the constructor.
        AppsFlyerLib.getInstance().setCustomerUserId(null);
        AppsFlyerLib.getInstance().setAdditionalData(null);
    }
}
