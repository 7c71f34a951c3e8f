/*
 * Loads the analytics vendor reporters listed in a module's config into one ReporterSet and routes
 * events to them, through a lazily created process-wide instance. init reads the "vendors" array,
 * puts any THINKING_DATA entry first, skips ids already loaded, checks that each vendor's SDK
 * class is on the classpath and builds the matching BaseAnalytics. The interface methods forward
 * straight to reporter. trackEvent with a vendor id sends to one reporter only, after adding its
 * name prefix and common platform, user and region fields.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.core.analytics.IAssignableAnalytics;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.impl.analytics.report.BaseAnalytics;
import com.garrodor.sdk.impl.analytics.report.ReporterSet;
import com.garrodor.sdk.impl.analytics.report.vendor.AdjustAnalytics;
import com.garrodor.sdk.impl.analytics.report.vendor.AppsFlyerAnalytics;
import com.garrodor.sdk.impl.analytics.report.vendor.BiAnalytics;
import com.garrodor.sdk.impl.analytics.report.vendor.FirebaseAnalytics2;
import com.garrodor.sdk.impl.analytics.report.vendor.ThinkingDataAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计分析管理器
 *
 */
public final class AnalyticsManager implements IAssignableAnalytics {

    /**
     * Holds every reporter init builds; its reporters list is both the duplicate check in init and
     * the target of the tracking calls.
     */
    public final ReporterSet reporter = new ReporterSet();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static AnalyticsManager instance;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化统计分析模块
     *
     * @param app      上下文
     * @param moduleInfo 模块信息
     */
    public void init(final Context app, ModuleInfo moduleInfo) {
        JSONArray array;
        try {
            ArrayList<JSONObject> sort = new ArrayList<JSONObject>();
            // A missing "vendors" key or a non-object entry throws JSONException, which skips the
            // rest of init; reporters added before the throw stay loaded.
            array = moduleInfo.getParams().getJSONArray("vendors");

            for (int i = 0; i < array.length(); i++) {
                JSONObject info = array.getJSONObject(i);
                // A THINKING_DATA entry is inserted at index 0 so it loads before all others; e.g.
                // ids in the order APPS_FLYER, THINKING_DATA, FIRE_BASE load as THINKING_DATA,
                // APPS_FLYER, FIRE_BASE.
                if(LRAnalyticsConst.Vendor.THINKING_DATA == info.optInt("id")){
                    sort.add(0,info);
                }else{
                    sort.add(info);
                }
            }
            for (JSONObject info : sort) {
                BaseAnalytics rp = null;
                // The default -1 is used only in the log lines; the switches below read the id
                // with default 0, so an entry without an id matches no case, rp stays null and the
                // failure is logged.
                int vendor = info.optInt("id", -1);
                boolean isExist = false;
                // A vendor id already in reporter, from an earlier init call or an earlier entry
                // in the same array, is skipped rather than replaced.
                BaseAnalytics oldReport = reporter.findReporter(vendor);
                if (oldReport != null) {
                    Log.w("Analytics=>" + oldReport.getVendorName() + "统计分析SDK已加载，不能重复加载。");
                    continue;
                }
                boolean delay = moduleInfo.isDelayed();
                //检测SDK是否真的存在于项目中，避免只在配置文件加载统计分析SDK而没有添加SDK包的异常出现
                switch (info.optInt("id")) {
                    case LRAnalyticsConst.Vendor.APPS_FLYER:
                        // If the SDK class is absent, isExist stays false, so no reporter is built
                        // and the failure log below reports the vendor id.
                        try {
                            Class.forName("com.appsflyer.AppsFlyerLib");
                            isExist = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case LRAnalyticsConst.Vendor.FIRE_BASE:
                        try {
                            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                            isExist = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case LRAnalyticsConst.Vendor.ADJUST:
                        try {
                            Class.forName("com.adjust.sdk.Adjust");
                            isExist = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case LRAnalyticsConst.Vendor.THINKING_DATA:
                        try {
                            Class.forName("cn.thinkingdata.analytics.ThinkingAnalyticsSDK");
                            isExist = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    // LR_BI has no external class to probe and is always treated as present.
                    case LRAnalyticsConst.Vendor.LR_BI:
                        isExist = true;
                        break;
                }

                if (isExist) {
                    try {
                    switch (info.optInt("id")) {
                        case LRAnalyticsConst.Vendor.FIRE_BASE:
                            rp = new FirebaseAnalytics2(app, info);
                            break;
                        case LRAnalyticsConst.Vendor.APPS_FLYER:
                            // Only this vendor receives the module's delayed flag.
                            rp = new AppsFlyerAnalytics(app, info, delay);
                            break;
                        case LRAnalyticsConst.Vendor.ADJUST:
                            rp = new AdjustAnalytics(app, info);
                            break;
                        case LRAnalyticsConst.Vendor.THINKING_DATA:
                            rp = new ThinkingDataAnalytics(app, info);
                            break;
                        case LRAnalyticsConst.Vendor.LR_BI:
                            rp = new BiAnalytics(app);
                            break;
                    }
                    } catch (IllegalArgumentException e) {
                        // A vendor with bad config is skipped; the others still load.
                        e.printStackTrace();
                    }
                }
                // rp is null when the class check failed, the id matched no case, or the
                // constructor threw IllegalArgumentException.
                if (rp != null) {
                    // optString yields an empty string when the key is missing, which the
                    // vendor-specific trackEvent treats as no prefix.
                    rp.eventNamePrefix = info.optString("event_name_prefix");
                    reporter.reporters.add(rp);
                    Log.i(String.format("Analytics=>成功加载%s统计分析SDK%s", rp.getVendorName(), moduleInfo.isDelayed() ? "(延迟模式)" : ""));
                } else {
                    Log.e(String.format("Analytics=>创建统计分析SDK(%d)实例失败", vendor));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached after a JSONException, so the warning covers both a config with no loadable
        // vendors and one that failed to parse.
        if (reporter.reporters.isEmpty()) {
            Log.w("Analytics=>统计分析模块无效，因为没有加载成功的统计分析SDK");
        }
    }


    @Override
    public void trackEvent(String name, Map<String, Object> params) {
        // Forwarded unchanged to reporter; unlike the vendor-specific trackEvent, no prefix or
        // common fields are added here.
        reporter.trackEvent(name, params);
    }

    @Override
    public void setUserId(String uid) {
        reporter.setUserId(uid);
    }

    @Override
    public void startCmp(CmpModel cmpModel) {
        Log.i("ReporterManager startCmp");
        reporter.startCmp(cmpModel);
    }

    @Override
    public void logout() {
        reporter.logout();
    }

    /**
     * 上报事件给指定统计分析
     */
    public void trackEvent(int vendor, String name, Map<String, Object> params) {
        // Ids outside allVendors are rejected before lookup and logged as unsupported rather than
        // as a missing instance.
        if (!Arrays.asList(LRAnalyticsConst.Vendor.allVendors()).contains(vendor)) {
            Log.e(String.format("Analytics=>不支持的统计分析SDK(%d)", vendor));
            return;
        }
        BaseAnalytics analytics = reporter.findReporter(vendor);
        // A supported vendor that init never loaded, or that failed to load, ends here with a
        // warning.
        if (analytics == null) {
            Log.w(String.format("Analytics=>使用统计分析SDK(%d)跟踪失败，实例为空", vendor));
            return;
        }
        // With eventNamePrefix "lr_", the name "login" becomes "lr_login".
        if (!TextUtils.isEmpty(analytics.eventNamePrefix)) {
            name = analytics.eventNamePrefix + name;
        }
        // The caller's params are copied, so the added fields never change the passed map; null or
        // empty params yield only the common fields.
        Map<String, Object> map = new HashMap<String, Object>();
        if (params != null && !params.isEmpty()) {
            map.putAll(params);
        }
        // These puts run after putAll, so they replace caller values under the same keys; e.g.
        // params with "lr_user_id" and "level" and a logged-in user send that user's id as
        // "lr_user_id" while "level" passes through.
        map.put("lr_platform_id", LRPlatform.getInstance().getPlatformId());
        UserInfo userInfo = LRPlatform.getInstance().getUserInfo();
        if (userInfo != null) {
            map.put("lr_user_id", userInfo.getId());
        }
        // The region comes from stored preferences under "global_region" and is left out when
        // unset or empty.
        String region = SPUtil.standard().getString("global_region");
        if (!TextUtils.isEmpty(region)) {
            map.put("region", region);
        }

        Log.i("Analytics=>trackEvent  vendor:" + analytics.getVendorName() + "  name:" + name + "  value:" + map);
        analytics.trackEvent(name, map);
    }

    /**
     * 获取指定的统计分析实例
     */
    public BaseAnalytics getVendor(int vendor) {
        // Returns null for a vendor that was never loaded.
        return reporter.findReporter(vendor);
    }
}
