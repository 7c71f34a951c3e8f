/*
 * Connects the SDK to ThinkingData. The constructor requires app_id and server_url. It applies an
 * optional time zone and a server-time calibration, then builds the tracker from that config.
 * setUserId logs the tracker in, first logging out when the id changes. trackEvent sends params as
 * a JSON object tagged with platform_id.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.impl.analytics.report.AnalyticsHelper;
import com.garrodor.sdk.impl.analytics.report.BaseAnalytics;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThinkingData vendor, registry type 2. AppsFlyer reads its distinct id through getDistinctId.
 */
public final class ThinkingDataAnalytics extends BaseAnalytics {
    /**
     * Created only after the time zone and calibration settings are applied.
     */
    public final ThinkingAnalyticsSDK tracker;

    @Override
    public void setUserId(String userId) {
        // Logs out only when switching from one known id to a different one. The first call, or a
        // repeat of the same id, only logs in.
        if (this.userId != null && !this.userId.equals(userId)) {
            tracker.logout();
        }
        this.userId = userId;
        tracker.login(userId);
    }

    public ThinkingDataAnalytics(Context context, JSONObject config) {
        super(context);

        String appId = config.optString("app_id");
        String serverUrl = config.optString("server_url");

        // Both keys are required; a missing one throws IllegalArgumentException before any SDK
        // setup.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl)) {
            throw new IllegalArgumentException("ThinkingData初始化失败，app_id或server_url为空");
        }

        TDConfig tdConfig = TDConfig.getInstance(context, appId, serverUrl);

        //时区设置
        String timezone = config.optString("timezone");
        if (!TextUtils.isEmpty(timezone)) {
            // Java's TimeZone.getTimeZone returns GMT for an unknown id, so an unrecognized name
            // sets GMT.
            TimeZone timeZone = TimeZone.getTimeZone(timezone);
            if (timeZone != null) {
                tdConfig.setDefaultTimeZone(timeZone);
                Log.i("Analytics=>ThinkingData TimeZone Id:" + timeZone.getID() + "  DisplayName:" + timeZone.getDisplayName());
            }
        }

        //校准时间
        final long timestamp = config.optLong("timestamp");
        // optLong returns 0 when the key is missing, so calibration runs only for a positive
        // value. It happens before the tracker is created.
        if (timestamp >0) {
            ThinkingAnalyticsSDK.calibrateTime(timestamp);
            Log.i("Analytics=>ThinkingData timestamp:" + timestamp);
        }
        this.tracker = ThinkingAnalyticsSDK.sharedInstance(tdConfig);

        AnalyticsHelper.trackOnce(this, "lr_first_open", null);
    }

    @Override
    public int getVendorType() {
        return LRAnalyticsConst.Vendor.THINKING_DATA;
    }

    @Override
    public String getVendorName() {
        return "ThinkingData";
    }

    public String getDistinctId(){
        return tracker != null ? tracker.getDistinctId() : null;
    }

    @Override
    public void logout() {
        // The inherited userId field stays set, so a later setUserId with a different id calls
        // tracker.logout again.
        tracker.logout();
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {
        JSONObject data;
        if(params != null) {
            // JSONObject(Map) copies the entries, so adding platform_id below leaves the caller's
            // map unchanged.
            data = new JSONObject(params);
        }else{
            data = new JSONObject();
        }
        try {
            // platform_id replaces any param with that key. If the put throws, the stack trace is
            // printed and the event is still tracked without it.
            data.put("platform_id", String.valueOf(LRPlatform.getInstance().getPlatformId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tracker.track(eventName,data);
    }
}
