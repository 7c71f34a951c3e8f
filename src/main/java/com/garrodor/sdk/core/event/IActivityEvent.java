/*
 * Contract for receiving host activity lifecycle callbacks as one generic event with untyped
 * arguments.
 */
package com.garrodor.sdk.core.event;

import android.app.Activity;

/**
 * Observer of the host activity's lifecycle events, fed by ActivityEventManager.
 */
public interface IActivityEvent {

    /**
     * args carry the event's own values in the order of the Activity callback, e.g.
     * ON_ACTIVITY_RESULT: (Integer requestCode, Integer resultCode, Intent data).
     */
    void onActivityEvent(Activity activity, ActivityEventEnum event, Object... args);

    /**
     * Events that carry no extra values come with an empty args array. Primitive values arrive
     * boxed, for example Boolean for ON_WINDOW_FOCUS_CHANGED.
     */
    enum ActivityEventEnum {
        ON_START,
        ON_RESTART,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        ON_NEW_INTENT,
        ON_ACTIVITY_RESULT,
        ON_CONFIGURATION_CHANGED,
        ON_WINDOW_FOCUS_CHANGED,
        ON_REQUEST_PERMISSIONS_RESULT,
        ON_BACK_PRESSED
    }
}
