/*
 * Reports analytics events through the Adjust SDK. The constructor validates the app token and the
 * event-name-to-token map, then registers for module and activity events, and configures and
 * starts Adjust. It then attaches the ThinkingData distinct id as a session parameter, fires the
 * one-time lr_first_open event, and registers the push token. After that, trackEvent maps each
 * event name to its Adjust token, and activity resume and pause are forwarded to Adjust. The user
 * id is kept as session parameters, and the push token is registered again when the push module is
 * installed.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.push.LRPush;
import com.garrodor.sdk.core.framework.push.LRPushConst;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.module.IModuleListener;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.impl.analytics.report.AnalyticsHelper;
import com.garrodor.sdk.impl.analytics.report.BaseAnalytics;

import java.util.Map;

import org.json.JSONObject;

import app.analytics.AnalyticsManager;

public final class AdjustAnalytics extends BaseAnalytics implements IActivityEvent, IModuleListener {
    /** Adjust事件token */
    public final JSONObject eventTokens;

    @Override
    public int getVendorType() {
        return LRAnalyticsConst.Vendor.ADJUST;
    }

    @Override
    public String getVendorName() {
        return "Adjust";
    }

    /**
     * Empty tokens are logged and dropped, so Adjust never receives a blank push token.
     */
    private void setPushToken(String token) {
        if (TextUtils.isEmpty(token)) {
            Log.e("Analytics=> Adjust 获取FCM Token为空");
            return;
        }
        Adjust.setPushToken(token, this.context);
        Log.i("Analytics=> Adjust FCM Token:" + token);
    }

    @Override
    public void trackEvent(String name, Map<String, Object> paras) {
        // optString returns an empty string for a name that has no entry in event_tokens. Such an
        // event is logged and dropped.
        final String token = eventTokens.optString(name);
        if (TextUtils.isEmpty(token)) {
            Log.e("Analytics=> Adjust跟踪" + name + "事件失败，未配置事件识别码");
            return;
        }
        final boolean hasParas = paras != null && !paras.isEmpty();
        final AdjustEvent event = new AdjustEvent(token);
        // 计算收入
        if ("lr_purchase".equals(name) && hasParas && paras.containsKey("lr_revenue") && paras.containsKey("lr_currency")) {
            // This branch runs only for lr_purchase when both lr_revenue and lr_currency are
            // present. The amount is parsed from its string form, so 9.99 and "9.99" both give
            // 9.99. A non-numeric amount throws NumberFormatException, and a currency that is not
            // a String fails the cast.
            final double revenue = Double.parseDouble(String.valueOf(paras.get("lr_revenue")));
            final String currency = (String) paras.get("lr_currency");
            event.setRevenue(revenue, currency);
            Log.i("Analytics=> Adjust setRevenue:" + revenue + "  currency:" + currency);
        }

        if (hasParas) {
            for (Map.Entry<String, Object> kv : paras.entrySet()) {
                // Every parameter, revenue and currency included, is also sent as a string
                // callback parameter. A null value becomes the text "null".
                event.addCallbackParameter(kv.getKey(), String.valueOf(kv.getValue()));
            }
        }
        Log.i("Analytics=> Adjust eventToken:" + event.eventToken + "  callbackParameters:" + (event.callbackParameters != null ? event.callbackParameters.toString() : null));
        Adjust.trackEvent(event);
    }

    /** 设置全局用户ID */
    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        // An empty user id counts as a logout: both session parameters are removed instead of
        // being set.
        if (TextUtils.isEmpty(userId)) {
            logout();
            return;
        }
        Adjust.addSessionCallbackParameter("game_user_id", userId);
        Adjust.addSessionCallbackParameter("ta_account_id", userId);
    }

    @Override
    public void logout() {
        Adjust.removeSessionCallbackParameter("game_user_id");
        Adjust.removeSessionCallbackParameter("ta_account_id");
    }

    /**
     * Throws IllegalArgumentException when app_token is empty or when event_tokens is missing or
     * empty. Both checks run before any listener is registered or Adjust is started.
     */
    public AdjustAnalytics(Context context, JSONObject initParams) {
        super(context);

        // 初始化参数
        final String appToken = initParams.optString("app_token");
        if (TextUtils.isEmpty(appToken)) {
            throw new IllegalArgumentException("Adjust初始化失败，app_token为空");
        }
        // 事件名称映射表
        this.eventTokens = initParams.optJSONObject("event_tokens");
        if (this.eventTokens == null || this.eventTokens.length() == 0) {
            throw new IllegalArgumentException("Adjust初始化失败，未配置事件映射");
        }

        // These registrations are what make onModuleInstalled and onActivityEvent reachable. Both
        // happen before Adjust.onCreate runs.
        ModuleManager.getInstance().addListener(this);
        ActivityEventManager.getInstance().addObserver(this);

        // Only a debug value of exactly 1 selects the sandbox with verbose logs. Any other value,
        // or a missing key, selects production with error-only logs.
        final boolean debug = (1 == initParams.optInt("debug", 0));
        final LogLevel logLevel;
        final String environment;
        if (debug) {
            logLevel = LogLevel.VERBOSE;
            Log.w("Analytics=> Adjust处于沙盒模式");
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            logLevel = LogLevel.ERROR;
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        final AdjustConfig config = new AdjustConfig(context, appToken, environment);
        config.setLogLevel(logLevel);
        // 允许SDK在后台发送数据
        config.setSendInBackground(true);

        // Both listeners only log the tracking result; neither retries a failed event.
        config.setOnEventTrackingSucceededListener(eventSuccessResponseData -> {
            Log.i("Analytics=> Adjust onFinishedEventTrackingSucceeded，" + eventSuccessResponseData.toString());
        });
        config.setOnEventTrackingFailedListener(eventFailureResponseData -> {
            Log.e("Analytics=> Adjust onFinishedEventTrackingFailed，" + eventFailureResponseData.toString());
        });
        Adjust.onCreate(config);

        // 厂商类型 2 为 ThinkingData
        BaseAnalytics thinkReporter = AnalyticsManager.getInstance().getVendor(LRAnalyticsConst.Vendor.THINKING_DATA);
        // When no ThinkingData reporter is found, the session has no ta_distinct_id parameter.
        if (thinkReporter != null) {
            String distinctId = ((ThinkingDataAnalytics) thinkReporter).getDistinctId();
            Log.i("Analytics=> set ta_distinct_id:" + distinctId);
            Adjust.addSessionCallbackParameter("ta_distinct_id", distinctId);
        }

        // 每个设备只上报一次
        AnalyticsHelper.trackOnce(this, "lr_first_open", null);

        // 注册消息Token
        registerPushToken();
    }

    @Override
    public void onActivityEvent(Activity activity, ActivityEventEnum event, Object... eventAgs) {
        // Only resume and pause reach Adjust; all other activity events are ignored.
        if (ActivityEventEnum.ON_RESUME == event) {
            Adjust.onResume();
        } else if (ActivityEventEnum.ON_PAUSE == event) {
            Adjust.onPause();
        }
    }

    public final void registerPushToken() {
        // No token is requested while push is unavailable. onModuleInstalled calls this again once
        // the push module is installed.
        if (!LRPush.getInstance().isAvailable()) return;
        LRPush.getInstance().getToken(token -> {
            setPushToken(token);
        });
    }

    @Override
    public void onModuleInstalled(BaseModule module) {
        // 模块 4 安装后重新注册推送Token
        if (LRPushConst.MODULE_ID == module.getModuleId()) {
            registerPushToken();
        }
    }
}
