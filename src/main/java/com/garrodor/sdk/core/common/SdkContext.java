/*
 * Holds process-wide SDK state in one eagerly created instance: the current activity, the game
 * info, the debug and CMP flags, and the result callback. onActionCallback hands each ActionResult
 * to the callback, or queues it while no callback is set. setCallback replays the queue in order
 * and then clears it. Results therefore arrive in the order they were created, with queued ones
 * before any new one.
 */
package com.garrodor.sdk.core.common;

import android.app.Activity;

import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.framework.ICallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK 上下文
 */
public final class SdkContext {
    public static final SdkContext instance = new SdkContext();

    public boolean cmpInit = false;

    /**
     * Held weakly so this context doesn't keep the activity alive; getActivity returns null before
     * init or once the activity has been collected.
     */
    public WeakReference<Activity> activityRef;
    public GameInfo gameInfo;
    public boolean debugEnabled;
    public List<ActionResult> actionQueue;
    public ICallback callback;

    /**
     * CMP是否已初始化
     */
    public boolean isCmpInit() {
        return cmpInit;
    }

    public void setCmpInit(boolean cmpInit) {
        this.cmpInit = cmpInit;
    }

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public GameInfo getGameInfo() {
        return this.gameInfo;
    }

    public void init(Activity activity, GameInfo info, boolean debug) {
        this.activityRef = new WeakReference<>(activity);
        this.gameInfo = info;
        this.debugEnabled = debug;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public void onActionCallback(int actionId, int code, Object content) {
        ActionResult actionResult = new ActionResult(actionId, code, content);
        if (callback == null) {
            if (actionQueue == null) {
                actionQueue = new ArrayList<>();
            }
            actionQueue.add(actionResult);
        } else {
            // Drains the queue first, so earlier results reach the callback before this one.
            dequeueActionQueue();
            callback.onResult(actionResult);
        }
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
        // Setting null leaves the queue as it is, and later results are queued again.
        dequeueActionQueue();
    }

    private void dequeueActionQueue() {
        if (callback == null) {
            return;
        }
        if (actionQueue != null && !actionQueue.isEmpty()) {
            for (ActionResult actionResult : actionQueue) {
                callback.onResult(actionResult);
            }
            // Cleared after the loop rather than item by item, because removing inside a for-each
            // would throw ConcurrentModificationException.
            actionQueue.clear();
        }
    }
}
