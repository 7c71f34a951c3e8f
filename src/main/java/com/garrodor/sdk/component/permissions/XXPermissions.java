/*
 * Fluent runtime-permission requester. with and permission collect a de-duplicated list, and
 * request checks it against the process's grants. It answers at once when nothing is missing or no
 * dialog can be shown; otherwise it attaches a RequestFragment to the activity. The fragment asks
 * the system, classifies the answers and hands them to the same deliver routine, which splits
 * granted from denied for the callback.
 */
package com.garrodor.sdk.component.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A small runtime-permission helper: checks the permissions, asks for the missing ones through a
 * headless fragment on the activity, and reports the result to an OnPermissionCallback.
 */
public final class XXPermissions {
    private final Context mContext;
    /**
     * Keeps first-seen order, since both the fragment's request and the granted list follow it.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                // Repeated names are skipped, so ("A","B","A") gives [A, B].
                if (!mPermissions.contains(permission)) {
                    mPermissions.add(permission);
                }
            }
        }
        return this;
    }

    /**
     * Already granted permissions, or any before Android 6 where nothing is asked at run time,
     * are reported at once. Otherwise the activity asks the user for the missing ones.
     */
    public void request(OnPermissionCallback callback) {
        List<String> denied = getDenied(mContext, mPermissions);
        // Before Android 6, or without an Activity to host the fragment, the current grant state
        // is reported as final with never false. An empty permission list produces no callback at
        // all, because both lists are empty.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(mContext instanceof Activity)) {
            deliver(mContext, mPermissions, denied, false, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fragment asks for the whole list, not only the missing ones, so its result covers
        // every requested name.
        fragment.permissions = new ArrayList<>(mPermissions);
        fragment.callback = callback;
        ((Activity) mContext).getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /**
     * Opens the app's system settings page, where the user can grant the permissions by hand.
     */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        // Opens the detail page for this package. The permissions argument is not read.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Checks the current process and uid, so the result is this app's grant state as it is
            // right now.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void deliver(Context context, List<String> permissions, List<String> denied, boolean never,
                                OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        // Example: permissions [READ, WRITE] with denied [WRITE] give onGranted([READ], false) and
        // then onDenied([WRITE], never).
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        // Each call fires only when its list is non-empty, and onGranted always runs before
        // onDenied.
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    /**
     * Asks once when attached, reports the answer and removes itself.
     */
    public static final class RequestFragment extends Fragment {
        /**
         * Matched in onRequestPermissionsResult so that results of other requests are ignored.
         */
        private static final int REQUEST_CODE = 0x5a5;
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The fields are set only by request(). A fragment the framework rebuilds on its own
            // has them null and asks nothing.
            if (permissions == null) {
                return;
            }
            // The system dialog is asked for as soon as the fragment is attached, so the add
            // transaction alone starts the request.
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || permissions == null) {
                return;
            }
            Activity activity = getActivity();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            // The loop is bounded by both arrays, so arrays of unequal length cannot overrun.
            for (int i = 0; i < names.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                    // never becomes true when any denied permission gets no rationale prompt. With
                    // no activity it stays false.
                    if (activity != null && !activity.shouldShowRequestPermissionRationale(names[i])) {
                        never = true;
                    }
                }
            }
            // An empty names array is taken as a denial of the whole list, so only onDenied fires.
            if (names.length == 0) {
                denied.addAll(permissions);
            }
            deliver(activity, permissions, denied, never, callback);
            // Cleared so a repeated result for this fragment is ignored by the null check above.
            permissions = null;
            if (activity != null) {
                // The fragment detaches itself once done. commitAllowingStateLoss lets this run
                // even after the activity's state was saved.
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
