/*
 * Passes Activity events from one shared instance to each registered observer, in the order they
 * were added, with the same activity, event and arguments. The observer list is created on the
 * first addObserver call, so events sent and removals attempted before that do nothing.
 */
package com.garrodor.sdk.core.event;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityEventManager implements IActivityEvent {
    public static final ActivityEventManager instance = new ActivityEventManager();

    /**
     * 事件观察者列表
     */
    public List<IActivityEvent> observers;

    private ActivityEventManager() {
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static ActivityEventManager getInstance() {
        return instance;
    }

    /**
     * 添加所有模块增加的监听器
     *
     * @param observer 监听器
     */
    public void addObserver(IActivityEvent observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // There is no duplicate check, so an observer added twice receives each event twice, and
        // one removeObserver call takes away only one of the two entries.
        observers.add(observer);
    }

    @Override
    public void onActivityEvent(Activity activity, ActivityEventEnum event, Object... args) {
        if (observers != null && !observers.isEmpty()) {
            for (IActivityEvent activityEvent : observers) {
                activityEvent.onActivityEvent(activity, event, args);
            }
        }
    }

    public boolean removeObserver(IActivityEvent observer) {
        return observers != null && observers.remove(observer);
    }
}
