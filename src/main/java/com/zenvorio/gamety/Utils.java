/*
 * Static helpers for the bridge: logging, sending messages to the Unity GameObject, restarting the
 * app, and reading device, expansion-file, permission and install facts.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class Utils {

    /**
     * Logcat tag for every bridge message.
     */
    static final String TAG = "GameBridge";
    /**
     * The GameObject in the Unity scene that receives every bridge message.
     */
    static final String UNITY_GAME_OBJECT = "GameSDK";
    /**
     * SharedPreferences file holding one boolean per permission name.
     */
    static final String PERM_PREFS = "lr_permission_request";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void unitySendMessage(String method, String msg) {
        log("unitySendMessage " + method + " " + msg);
        // Calls the method named by method on the GameSDK object, with msg as its single argument.
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, msg);
    }

    /**
     * Schedules the launch activity to start again shortly, then ends this process.
     */
    public static void restartApp(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        // NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task, with nothing of the
        // old one left on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC fires 300 ms from now on the wall clock without waking the device; the alarm is held
        // by the system, so it survives the kill below.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 300, pending);
        activity.finish();
        // Killing the process makes the relaunch start a new process with fresh static state.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The device's preferred ABI: 1 armeabi-v7a, 2 arm64-v8a, 3 x86, 4 x86_64, 0 anything else.
     */
    public static int getCPUArch() {
        // SUPPORTED_ABIS lists the ABIs in order of preference, so the first is the one in use; an
        // empty list gives 0. A 64-bit ARM phone lists arm64-v8a first and gets 2.
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        switch (abi) {
            case "armeabi-v7a":
                return 1;
            case "arm64-v8a":
                return 2;
            case "x86":
                return 3;
            case "x86_64":
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Path of the main expansion file, obb/&lt;package&gt;/main.&lt;versionCode&gt;.&lt;package&gt;.obb,
     * whether it exists or not; "" when shared storage or the version cannot be read.
     */
    public static String getOBBPath(Activity activity) {
        try {
            String pkg = activity.getPackageName();
            // versionCode here is the int field, widened to long; version 12 of package p gives
            // main.12.p.obb.
            long versionCode = activity.getPackageManager().getPackageInfo(pkg, 0).versionCode;
            File obbDir = activity.getObbDir();
            if (obbDir == null) {
                return "";
            }
            return new File(obbDir, "main." + versionCode + "." + pkg + ".obb").getAbsolutePath();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A permission counts as first-requested until it is marked otherwise.
     */
    public static boolean getIsFirstRequestPerm(Activity activity, String permission) {
        return prefs(activity).getBoolean(permission, true);
    }

    public static void setIsFirstRequestPerm(Activity activity, String permission, boolean isFirst) {
        // apply updates the in-memory values at once and writes the file in the background.
        prefs(activity).edit().putBoolean(permission, isFirst).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PERM_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * An app installed from a bundle is split into several APKs.
     */
    public static boolean isAppBundle(Activity activity) {
        if (activity == null) {
            return false;
        }
        String[] splits = activity.getApplicationInfo().splitSourceDirs;
        // A single-APK install has null or empty splitSourceDirs.
        return splits != null && splits.length > 0;
    }
}
