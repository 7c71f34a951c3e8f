/*
 * Analytics module that forwards user id, logout and event calls to AnalyticsManager and resends
 * BI events kept in the local "events" table when the network comes back. onApplicationCreate must
 * run first: it builds the shared BI HttpService once and sets the EventStore database helper that
 * reUploadBiFailEvent opens. Each onActivityCreate records the install event and sets up a
 * connectivity trigger: on API 28 and up a default network callback, below that a broadcast
 * receiver that onActivityEvent registers on resume and unregisters on pause.
 */
package com.garrodor.sdk.impl.analytics;

import app.analytics.AnalyticsManager;
import app.analytics.EventDatabaseHelper;
import app.analytics.EventStore;
import app.analytics.NetworkReuploadCallback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.network.params.DeviceParams;
import com.garrodor.sdk.core.analytics.BaseAssignableAnalytics;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.network.params.GameParams;
import com.garrodor.sdk.core.network.params.PlatformParams;
import com.garrodor.sdk.core.network.params.SdkParams;
import com.garrodor.sdk.impl.analytics.http.BiRequestCallback;
import com.garrodor.sdk.impl.analytics.http.HttpServiceHolder;
import com.garrodor.sdk.impl.analytics.modle.BITraceFailEventModel;
import com.garrodor.sdk.impl.analytics.report.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助埋点接入实现
 *
 */
public final class AnalyticsImpl extends BaseAssignableAnalytics implements IActivityEvent {
    /**
     * Created only below API 28, together with connectivityReceiver, and passed to
     * registerReceiver on each resume.
     */
    public IntentFilter connectivityFilter;
    /**
     * Assigned only on API 28 and up, so on older versions it stays null and the destroy branch
     * skips unregistering.
     */
    public ConnectivityManager connectivityManager;//增加网络变化监听

    /**
     * Callback for the current activity; nulled on the SDK activity's destroy so the next create
     * registers a fresh one.
     */
    public NetworkReuploadCallback networkCallback;
    public ConnectivityReceiver connectivityReceiver;

    /**
     * 重新上报Bi失败的事件
     * 单次最多读取300条
     */
    public final synchronized void reUploadBiFailEvent() {

        // The method is synchronized because the network callback and the receiver can both
        // trigger a scan; only one runs at a time per instance.
        EventStore instance = EventStore.getInstance();
        //获取失败的事件数据
        ArrayList<BITraceFailEventModel> allEvent = new ArrayList<>();
        // The database opens lazily on first use and relies on dbHelper having been set in
        // onApplicationCreate.
        if (instance.database == null) {
            instance.database = instance.dbHelper.getWritableDatabase();
        }
        Cursor cursor = instance.database.query("events", null, null, null, null, null, null);
        // An empty table makes moveToFirst false, so nothing is read or sent. The loop checks the
        // count after each add, so at most 300 rows are taken; with 450 stored rows, the last 150
        // are not read in this call.
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                String eventTime = cursor.getString(cursor.getColumnIndex("eventtime"));
                String uniqueId = cursor.getString(cursor.getColumnIndex("uniqueid"));
                Log.d("******name is = " + name + "value is = " + value + "eventtime is = " + eventTime
                        + " uniqueid is = " + uniqueId);
                BITraceFailEventModel model = new BITraceFailEventModel();
                model.setName(name);
                HashMap<String, Object> valueMap = new HashMap<>();
                try {
                    // Each stored value is a JSON object whose top-level keys become map entries;
                    // nested objects stay JSONObject values.
                    JSONObject jsonObject = new JSONObject(value);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        valueMap.put(key, jsonObject.get(key));
                    }
                } catch (JSONException e) {
                    // One malformed row throws out of the method, so no event from that scan is
                    // sent.
                    throw new RuntimeException(e);
                }
                model.setValue(valueMap);
                model.setTime(eventTime);
                model.setId(uniqueId);
                allEvent.add(model);
            } while (allEvent.size() < 300 && cursor.moveToNext());
        }
        // Closed before sending, since sending needs only the copied models.
        cursor.close();
        // Each event is sent again through the BI vendor; this method deletes no rows.
        for (BITraceFailEventModel model : allEvent) {
            Log.i("重发 failevent" + model.toJson().toString());
            // The stored eventtime string is copied into the map as event_time before re-sending.
            // The stored name already carries the prefix, so it goes straight to the BI vendor.
            model.getValue().put("event_time", model.getTime());
            AnalyticsManager.getInstance().getVendor(LRAnalyticsConst.Vendor.LR_BI).trackEvent(model.getName(), model.getValue());
        }
    }

    /**
     * Reads this package's first install time and reports it as whole seconds, e.g. 12345678 ms
     * becomes "12345". An unknown package name only prints the stack trace, so no event is sent.
     */
    private void traceOnceBiInstallEvent(Activity pActivity) {
        //只上报一次
        try {
            PackageInfo packageInfo = pActivity.getPackageManager().getPackageInfo(pActivity.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            HashMap<String, Object> map = new HashMap<>();
            map.put("install_time", String.valueOf(firstInstallTime / 1000));
            AnalyticsHelper.trackOnce(AnalyticsManager.getInstance().getVendor(LRAnalyticsConst.Vendor.LR_BI), "device_install", map);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        AnalyticsManager.getInstance().reporter.logout();
    }

    /**
     * A second call keeps the existing shared HttpService and only logs a warning; module data and
     * the EventStore helper are set up on every call.
     */
    @Override
    public void onApplicationCreate(Context pContext, ModuleInfo pModuleInfo) {
        super.onApplicationCreate(pContext, pModuleInfo);
        Context applicationContext = pContext.getApplicationContext();
        if (HttpServiceHolder.httpService != null) {
            Log.w(HttpServiceHolder.class.getSimpleName() + "已经初始化");
        } else {
            HttpServiceHolder.httpService = new HttpService.Builder()
                    .host("https://bi-log.sdk.example")
                    .timeout(30)
                    .addGlobalParams(new GameParams(), new AppParams(applicationContext), new DeviceParams(applicationContext), new PlatformParams(), new SdkParams())
                    .globalCallback(new BiRequestCallback()).build();
        }
        //初始化模块数据
        AnalyticsManager.getInstance().init(pContext, pModuleInfo);
        //初始化事件存储
        EventStore eventStore = EventStore.getInstance();
        // This helper is what reUploadBiFailEvent uses to open the database.
        eventStore.dbHelper = new EventDatabaseHelper(applicationContext.getApplicationContext(), "analytics",
                EventDatabaseHelper.DATABASE_VERSION.intValue());
    }

    @Override
    public void setUserId(String userId) {
        AnalyticsManager.getInstance().reporter.setUserId(userId);
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventValue) {
        AnalyticsManager.getInstance().reporter.trackEvent(eventName, eventValue);
    }

    /**
     * Registers this module as an activity event observer, then sets up the reupload trigger that
     * fits the device's API level.
     */
    @Override
    public void onActivityCreate(Activity pActivity) {
        super.onActivityCreate(pActivity);
        ActivityEventManager.getInstance().addObserver(this);

        traceOnceBiInstallEvent(pActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            connectivityManager = (ConnectivityManager) pActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A callback still registered for an earlier activity is replaced, not left behind.
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            //扫描BI失败的表
            networkCallback = new NetworkReuploadCallback(new NetworkReuploadCallback.ReuploadListener() {
                @Override
                public void reupload() {
                    reUploadBiFailEvent();
                }
            });
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            // Below API 28 nothing is registered here; onActivityEvent registers the receiver on
            // resume and removes it on pause, keeping each registration paired.
            connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver();
        }

    }

    @Override
    public void onActivityEvent(Activity pActivity, IActivityEvent.ActivityEventEnum pActivityEventEnum, Object... pObjects) {
        // Every activity of the app reports here; only the SDK's own activity ends the callback.
        if (IActivityEvent.ActivityEventEnum.ON_DESTROY == pActivityEventEnum && pActivity == getActivity()) {
            //销毁时删除回调监听
            if (connectivityManager != null) {
                // connectivityManager is only assigned on API 28 and up, so this inner check
                // always passes when reached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    // Nulled so the next onActivityCreate does not unregister the same callback
                    // twice.
                    networkCallback = null;
                }
            }
        } else if (IActivityEvent.ActivityEventEnum.ON_RESUME == pActivityEventEnum) {
            if (connectivityReceiver != null) {
                // Registered on each resume and removed on each pause, so the receiver listens
                // only between those two events.
                pActivity.registerReceiver(connectivityReceiver, connectivityFilter);
            }
        } else if (IActivityEvent.ActivityEventEnum.ON_PAUSE == pActivityEventEnum) {
            if (connectivityReceiver != null) {
                pActivity.unregisterReceiver(connectivityReceiver);
            }
        }
    }

    /**
     * Re-initialises module data with the current activity instead of the application context used
     * at startup.
     */
    @Override
    public void onNewModuleInfo(ModuleInfo pModuleInfo) {
        AnalyticsManager.getInstance().init(this.getActivity(), pModuleInfo);
    }

    @Override
    public void startCmp(CmpModel cmpModel) {
        Log.i("AnalyticsImpl startCmp");
        AnalyticsManager.getInstance().startCmp(cmpModel);
    }

    /**
     * Unlike the two-argument overload, this goes to AnalyticsManager itself rather than its
     * reporter.
     */
    @Override
    public void trackEvent(int tagType, String eventName, Map<String, Object> eventValue) {
        AnalyticsManager.getInstance().trackEvent(tagType, eventName, eventValue);
    }

    /**
     * Non-static inner class, so onReceive can call reUploadBiFailEvent on the owning module.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Only a connected active network triggers a resend; a disconnect broadcast does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            //Android28版本以上使用NetworkCallback来实现监听
            //判断网络状态是否可用，使用当前可用的网络状态来进行重发
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                //网络可用
                reUploadBiFailEvent();
            }
        }
    }
}
