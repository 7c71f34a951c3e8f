/*
 * Reads the default display's cutout through WindowManager and reports whether one exists and how
 * deep it reaches.
 */
package com.zenvorio.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowManager;

/**
 * Notch (display cutout) checks. The system reports cutouts from API 29 (Display.getCutout);
 * below that no notch is reported.
 */
public class ScreenAdaptation {

    public static boolean hasNotchInScreen(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        // A cutout object with no bounding rectangles counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    /**
     * The depth of the notch in px: the largest safe inset, so a landscape game gets the side
     * the notch is on.
     */
    public static int getNotchSize(Context context) {
        DisplayCutout cutout = getCutout(context);
        if (cutout == null) {
            return 0;
        }
        // Example: landscape with the notch on the left, left inset 80 and the rest 0, gives 80;
        // no cutout gives 0.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private static DisplayCutout getCutout(Context context) {
        // The version check keeps the API 29 call from running on older devices, where it does not
        // exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getCutout();
    }
}
