/*
 * Sends an event to one analytics reporter at most once, for as long as a boolean flag in SPUtil's
 * standard store persists. The flag is keyed by the reporter's class name and the event name.
 * Before sending, it adds device identifiers to the caller's values. For reporters other than
 * ThinkingData, it also adds the ThinkingData distinct id and the Android ID, so records from
 * different vendors can be linked.
 */
package com.garrodor.sdk.impl.analytics.report;

import android.provider.Settings;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.DeviceUtil;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.impl.analytics.report.vendor.ThinkingDataAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsManager;

public final class AnalyticsHelper {

    /** 某些事件统计一次就OK了，不需要每次都重复统计 */
    public static void trackOnce(BaseAnalytics analytics, String name, Map<String, Object> value) {
        if (analytics == null || TextUtils.isEmpty(name)) {
            Log.e("Analytics=>trackOnceEvent跟踪失败, reporter or name is null");
            return;
        }

        // For example, AdjustAnalytics with lr_first_open gives the key
        // "AdjustAnalytics_lr_first_open", so each reporter keeps its own flag for the same event
        // name.
        String spFinalKey = analytics.getClass().getSimpleName() + "_" + name;
        if (SPUtil.standard().getBoolean(spFinalKey)) {
            return;
        }

        // Copies the caller's map so that the identifier keys added below never modify it. A null
        // value map simply starts empty.
        Map<String, Object> finalValue = new HashMap<>();
        if (value != null) {
            finalValue.putAll(value);
        }

        // 取一个公共的ID用于关联数据（厂商类型 2 为 ThinkingData）
        if (LRAnalyticsConst.Vendor.THINKING_DATA != analytics.getVendorType()) {
            BaseAnalytics thinkingReporter = AnalyticsManager.getInstance().reporter.findReporter(LRAnalyticsConst.Vendor.THINKING_DATA);
            if (thinkingReporter != null){
                String distinctId = ((ThinkingDataAnalytics) thinkingReporter).getDistinctId();
                finalValue.put("ta_distinct_id", distinctId);
            }
            final String androidId = Settings.Secure.getString(analytics.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            finalValue.put("android_id", androidId);
        }
        finalValue.put("lr_device_id", DeviceUtil.getUUID(analytics.context));
        finalValue.put("uni_device_id", DeviceUtil.getOneKey(analytics.context));


        analytics.trackEvent(name, finalValue);
        // The flag is set only after trackEvent returns. If tracking throws, the event stays
        // eligible for another attempt.
        SPUtil.standard().set(spFinalKey, true);
        Log.i("Analytics=>trackOnceEvent  vendor:" + analytics.getVendorName() + "  name:" + name + "  value:" + finalValue);
    }
}
