/*
 * Front end for analytics that works whether or not the analytics module is installed yet. While
 * getModule returns null, tracked events and a user id are buffered, and each event goes into one
 * of two bounded queues depending on whether a user id is pending. Once the module is present, the
 * buffer is flushed by reportNow, which runs from onModuleInstalled or from the next setUserId or
 * trackEvent call. It replays the pre-user queue, applies the pending id, then replays the
 * post-user queue. setEnabled(false) makes the tracking, user, logout, CMP and install paths
 * return early and drops the buffered events.
 */
package com.garrodor.sdk.core.framework.analytics;

import android.text.TextUtils;

import com.garrodor.sdk.core.analytics.IAssignableAnalytics;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.entity.TrackItem;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.module.IModuleListener;
import com.garrodor.sdk.core.module.ModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"UnusedReturnValue", "unused", "WeakerAccess", "SameParameterValue"})
public final class LRAnalytics extends BaseModuleFacade<IAssignableAnalytics> implements IAssignableAnalytics, IModuleListener {

    private static volatile LRAnalytics sInstance; // 单例实例
    private List<TrackItem> mTrackItemQueue; // 跟踪的事件队列
    private List<TrackItem> mTrackItemQueueForUser; // userId 设置后跟踪的事件队列
    private String mUserId; // userId 先于模块安装前的待设值字段
    // The limit applies to each queue on its own, so up to 1024 events can be held in total before
    // the module arrives.
    private final int MaxTrackItemSize = 512; // 最大跟踪事件个数
    private boolean mEnabled = true; // 模块开关

    // Registration happens on the first getInstance call. If the module installs before that, no
    // install notice arrives, and anything buffered is flushed only by the next setUserId or
    // trackEvent.
    private LRAnalytics() {
        ModuleManager.getInstance().addListener(this);
    }

    /**
     * 将跟踪事件加入到队列, 用于模块安装后上报跟踪事件
     *
     * @param item 跟踪事件
     */
    private synchronized void addTrackItem(TrackItem item) {
        // The queue is chosen by whether a user id is cached at this moment. Events recorded
        // before and after setUserId therefore keep their position relative to that id when
        // replayed.
        if (item == null) {
            return;
        }
        //没有 userId 前缓存事件
        if (TextUtils.isEmpty(mUserId)) {
            if (mTrackItemQueue == null) {
                mTrackItemQueue = new ArrayList<>();
            }
            //超量时丢弃最早的事件
            if (mTrackItemQueue.size() >= MaxTrackItemSize) {
                // Oldest-first eviction: with 512 items already queued, the 513th call removes
                // index 0, logs it, then appends, so the size stays at 512.
                final TrackItem discard = mTrackItemQueue.remove(0);
                Log.w(String.format("Analytics=>TrackItemQueue容量超过限制(%d)，丢弃：%s"
                        , MaxTrackItemSize
                        , discard.toString()));
            }
            //加入队列
            mTrackItemQueue.add(item);
        } else { //有 userId 后缓存新事件
            // The same bounded oldest-first rule, applied to events recorded after a user id was
            // cached.
            if (mTrackItemQueueForUser == null) {
                mTrackItemQueueForUser = new ArrayList<>();
            }
            //超量时丢弃最早的事件
            if (mTrackItemQueueForUser.size() >= MaxTrackItemSize) {
                final TrackItem discard = mTrackItemQueueForUser.remove(0);
                Log.w(String.format("Analytics=>TrackItemQueueForUser容量超过限制(%d)，丢弃：%s"
                        , MaxTrackItemSize
                        , discard.toString()));
            }
            //加入队列
            mTrackItemQueueForUser.add(item);
        }
    }

    /**
     * 清除所有的跟踪事件
     */
    private synchronized void clearAllTrackItemQueue() {
        // Both queues are set to null after clearing, and addTrackItem recreates them on demand.
        // The cached user id is left unchanged.
        if (mTrackItemQueue != null) {
            mTrackItemQueue.clear();
        }
        mTrackItemQueue = null;
        if (mTrackItemQueueForUser != null) {
            mTrackItemQueueForUser.clear();
        }
        mTrackItemQueueForUser = null;
    }

    /**
     * 获取实例
     *
     * @return LRAnalytics 实例
     */
    public static LRAnalytics getInstance() {
        // Double-checked locking on the volatile field lets only one instance, and so only one
        // ModuleManager listener, be created.
        if (sInstance == null) {
            synchronized (LRAnalytics.class) {
                if (sInstance == null) {
                    sInstance = new LRAnalytics();
                }
            }
        }
        return sInstance;
    }

    /**
     * 将 JSONObject 转为 String-Object 的 Map
     *
     * @param object 待转换的 JSONObject
     * @return String-Object 的 Map
     */
    private Map<String, Object> jsonObjToMap(JSONObject object) {
        // A null or empty JSONObject gives null, not an empty map, so trackEvent(name) hands the
        // module a null value. A key whose get throws is skipped after its stack trace is printed.
        if (object == null || object.length() == 0) {
            return null;
        }
        final Map<String, Object> map = new HashMap<>();
        final Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                map.put(key, object.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 立即上报存于队列中的跟踪事件
     */
    private synchronized void reportNow() {
        // Does nothing until the module is installed, which leaves the queues and the cached id
        // intact. Items with vendor 0 are replayed through the vendor-less overload, so an
        // explicit vendor of 0 is handled the same as no vendor.
        if (!isAvailable()) {
            return;
        }

        //没有 userId 前缓存的事件
        if (mTrackItemQueue != null && !mTrackItemQueue.isEmpty()) {
            for (TrackItem item : mTrackItemQueue) {
                if (item.vendor == 0) {
                    getModule().trackEvent(item.name, item.value);
                } else {
                    getModule().trackEvent(item.vendor, item.name, item.value);
                }
            }
            mTrackItemQueue.clear();
        }

        //如果有 userId
        if (!TextUtils.isEmpty(mUserId)) {
            getModule().setUserId(mUserId);
            // With the id cleared, a later addTrackItem call, for example if the module goes away
            // again, fills the pre-user queue again.
            mUserId = null; //已经设置，不再记录
        }

        //有 userId 后缓存的事件
        if (mTrackItemQueueForUser != null && !mTrackItemQueueForUser.isEmpty()) {
            for (TrackItem item : mTrackItemQueueForUser) {
                if (item.vendor == 0) {
                    getModule().trackEvent(item.name, item.value);
                } else {
                    getModule().trackEvent(item.vendor, item.name, item.value);
                }
            }
            mTrackItemQueueForUser.clear();
        }
    }

    //实现 IAssignableAnalytics

    @Override
    public IAssignableAnalytics getModule() {
        // The module is looked up on every call, so availability follows ModuleManager's current
        // state instead of a stored reference.
        return (IAssignableAnalytics) ModuleManager.getInstance().getModule(LRAnalyticsConst.MODULE_ID);
    }

    @Override
    public void setUserId(String userId) {
        // When the module is installed, buffered items are flushed before the new id is applied.
        // Otherwise the id is cached, and replacing a different non-empty id discards every
        // buffered event: caching "a" and then calling setUserId("b") empties both queues before
        // "b" is stored.
        if (!mEnabled) {
            return;
        }
        //判断模块安装状态
        if (isAvailable()) {
            reportNow();
            getModule().setUserId(userId);
        } else { //缓存 userId 用于等待合适模块安装
            //user id 和记录的 id 不一致时清除缓存
            if (!TextUtils.isEmpty(mUserId) && !mUserId.equals(userId)) {
                clearAllTrackItemQueue();
            }
            mUserId = userId;
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventValue) {
        if (!mEnabled) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            Log.e("Analytics=>跟踪事件失败，事件名为空。事件值:" + (eventValue != null ? eventValue.toString() : null));
            return;
        }
        if (!isAvailable()) { //没有可用的模块，将跟踪事件加入队列
            addTrackItem(new TrackItem.Builder().setName(eventName).setValue(eventValue).build());
            return;
        }//模块可用，调用数据上报接口
        // Flushing first keeps the order of delivery: queued events reach the module before this
        // one.
        reportNow();
        getModule().trackEvent(eventName, eventValue);
    }

    @Override
    public void trackEvent(int vendor, String eventName, Map<String, Object> eventValue) {
        if (!mEnabled) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            Log.e("Analytics=>跟踪事件失败，事件名为空。事件值:" + (eventValue != null ? eventValue.toString() : null));
            return;
        }
        if (!isAvailable()) { //没有可用的模块，将跟踪事件加入队列
            addTrackItem(new TrackItem.Builder().setVendor(vendor).setName(eventName).setValue(eventValue).build());
            return;
        }//模块可用，调用数据上报接口
        reportNow();
        getModule().trackEvent(vendor, eventName, eventValue);
    }

    @Override
    public void logout() {
        // Logout is never buffered. Without the module it only logs an error, and the call is
        // lost.
        if (!isAvailableWithMessage() || !mEnabled) {
            return;
        }
        getModule().logout();
    }

    //实现 IModuleListener

    @Override
    public void onModuleInstalled(BaseModule module) {
        if (!mEnabled) {
            return;
        }
        // Only installation of the analytics module triggers a flush; installation of any other
        // module is ignored.
        if (module.getModuleId() == LRAnalyticsConst.MODULE_ID) {
            reportNow();
        }
    }

    //开放方法

    /**
     * 跟踪事件，无事件值
     *
     * @param eventName  事件名
     */
    public void trackEvent(String eventName) {
        trackEvent(eventName, new JSONObject());
    }

    /**
     * 跟踪事件，无事件值
     *
     * @param vendor    事件要上报的 Vendor
     * @param eventName 事件名
     */
    public void trackEvent(int vendor, String eventName) {
        trackEvent(vendor, eventName, new JSONObject());
    }

    /**
     * 跟踪事件，by Map
     *
     * @param vendor    事件要上报的 Vendor
     * @param eventName 事件名
     * @param eventValue  事件值
     */
    public void trackEvent(int[] vendor, String eventName, Map<String, Object> eventValue) {
        if (!mEnabled) {
            return;
        }
        // Each vendor gets its own call. While the module is missing, one queued item is created
        // per vendor; for example, Vendor.Group.MARKET adds three items, each counting toward the
        // 512 limit.
        for (int item : vendor) {
            trackEvent(item, eventName, eventValue);
        }
    }

    /**
     * 跟踪事件，by JSONObject
     *
     * @param eventName  事件名
     */
    public void trackEvent(String eventName, JSONObject eventValue) {
        trackEvent(eventName, jsonObjToMap(eventValue));
    }

    /**
     * 跟踪事件，by JSONObject
     *
     * @param vendor    事件要上报的 Vendor
     * @param eventName 事件名
     */
    public void trackEvent(int vendor, String eventName, JSONObject eventValue) {
        trackEvent(vendor, eventName, jsonObjToMap(eventValue));
    }


    /**
     * 跟踪事件，by JSONObject
     *
     * @param vendor    事件要上报的 Vendor
     * @param eventName 事件名
     */
    public void trackEvent(int[] vendor, String eventName) {
        trackEvent(vendor, eventName, new JSONObject());
    }

    /**
     * 跟踪事件，by JSONObject
     *
     * @param vendor    事件要上报的 Vendor
     * @param eventName 事件名
     * @param eventValue  事件值
     */
    public void trackEvent(int[] vendor, String eventName, JSONObject eventValue) {
        if (!mEnabled) {
            return;
        }
        for (int item : vendor) {
            trackEvent(item, eventName, eventValue);
        }
    }

    /**
     * 开启cmp中的分析模块
     *
     * @param cmpModel CmpModel 配置的一些Cmp配置数据
     */
    @Override
    public void startCmp(CmpModel cmpModel){
        // Not buffered: a call made while the module is missing is dropped and is not repeated
        // when the module is installed.
        if (!mEnabled || !isAvailable()) {
            return;
        }
        getModule().startCmp(cmpModel);
    }

    /*
     * 设置统计分析模块开关
     */
    public void setEnabled(boolean enabled) {
        // Turning analytics back on does not restore the discarded events. A cached user id
        // survives, because only the queues are cleared.
        mEnabled = enabled;
        if (!enabled) {
            Log.i("禁用统计分析模块");
            clearAllTrackItemQueue(); //清理，防止发送
        }
    }
}
