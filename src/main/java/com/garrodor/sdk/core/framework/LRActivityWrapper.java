/*
 * Static forwarding layer that the host activity calls from its lifecycle methods. Each method
 * maps to one ActivityEventEnum and passes its raw arguments, in order, to the shared
 * ActivityEventManager singleton.
 */
package com.garrodor.sdk.core.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent.ActivityEventEnum;

/**
 * Entry points for the host activity's lifecycle. Each call is handed to ActivityEventManager,
 * which passes it on to the modules' observers.
 */
@SuppressWarnings("unused")
public final class LRActivityWrapper {

    private LRActivityWrapper() {
    }

    /**
     * The one path to the manager. Varargs means events without values pass an empty array.
     */
    private static void dispatch(Activity activity, ActivityEventEnum event, Object... args) {
        ActivityEventManager.getInstance().onActivityEvent(activity, event, args);
    }

    public static void onStart(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_START);
    }

    public static void onRestart(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_RESTART);
    }

    public static void onResume(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_RESUME);
    }

    public static void onPause(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_PAUSE);
    }

    public static void onStop(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_STOP);
    }

    public static void onDestroy(Activity activity) {
        dispatch(activity, ActivityEventEnum.ON_DESTROY);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        // args[0] is the new Intent, which may be null.
        dispatch(activity, ActivityEventEnum.ON_NEW_INTENT, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are boxed to Integer. Observers read them as args[0] and
        // args[1], and data as args[2].
        dispatch(activity, ActivityEventEnum.ON_ACTIVITY_RESULT, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        dispatch(activity, ActivityEventEnum.ON_CONFIGURATION_CHANGED, newConfig);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // hasFocus arrives boxed as a Boolean in args[0].
        dispatch(activity, ActivityEventEnum.ON_WINDOW_FOCUS_CHANGED, hasFocus);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // args are the boxed request code, then the names array, then the results array, in the
        // same order as the Activity callback.
        dispatch(activity, ActivityEventEnum.ON_REQUEST_PERMISSIONS_RESULT, requestCode, permissions, grantResults);
    }

    public static void onBackPressed(Activity activity) {
        // Observers are only notified. The wrapper does not stop the activity's own back handling.
        dispatch(activity, ActivityEventEnum.ON_BACK_PRESSED);
    }
}
