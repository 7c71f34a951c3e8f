/*
 * Keeps one process-wide registry from notification names to lists of observers, and delivers each
 * posted notification synchronously, on the caller's thread, to the observers registered under its
 * name. The single instance comes from getInstance, which creates it lazily with double-checked
 * locking on the class. The post overloads all end in post(Notification), which calls observers in
 * the order they registered. Registrations last until the observer is removed for one name or for
 * all names, or until removeAll clears the map. Empty names and null observers or notifications
 * are ignored without error.
 */
package com.garrodor.sdk.component.notification;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 */
public final class NotificationCenter {
    /**
     * Each list keeps insertion order and holds no duplicates, because addObserver checks contains
     * first; a list emptied by remove keeps its map entry.
     */
    private final Map<String, List<NotificationObserver>> nameObservers = new HashMap<>();

    /**
     * Volatile, so a thread that sees a non-null reference outside the lock also sees a fully
     * constructed instance.
     */
    private static volatile NotificationCenter sInstance;

    private NotificationCenter() {
    }

    public static NotificationCenter getInstance() {
        if (sInstance == null) {
            synchronized (NotificationCenter.class) {
                if (sInstance == null) {
                    sInstance = new NotificationCenter();
                }
            }
        }
        return sInstance;
    }

    public void addObserver(String name, NotificationObserver observer) {
        if (TextUtils.isEmpty(name) || null == observer) {
            return;
        }

        List<NotificationObserver> observers = nameObservers.get(name);
        if (null == observers) {
            observers = new ArrayList<>();
            nameObservers.put(name, observers);
        }

        // Uses equals, so registering the same observer twice under one name still delivers once
        // per post.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void post(String name) {
        post(name, null);
    }

    public void post(String name, Object object) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        post(new Notification(name, object));
    }

    public void post(Notification notification) {
        if (null == notification || TextUtils.isEmpty(notification.getName())) {
            return;
        }

        List<NotificationObserver> observers = nameObservers.get(notification.getName());

        if (null == observers) {
            return;
        }

        // A copy, so an observer may add or remove observers while being notified.
        for (NotificationObserver observer : new ArrayList<>(observers)) {
            observer.onReceived(notification);
        }
    }

    /**
     * Scans every name's list, so one observer registered under several names is removed from all
     * of them.
     */
    public void remove(NotificationObserver observer) {
        for (List<NotificationObserver> observers : nameObservers.values()) {
            observers.remove(observer);
        }
    }

    public void remove(String name, NotificationObserver observer) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        List<NotificationObserver> observers = nameObservers.get(name);
        if (null == observers) {
            return;
        }

        observers.remove(observer);
    }

    public void removeAll() {
        if (null == nameObservers) {
            return;
        }
        nameObservers.clear();
    }
}
