/*
 * Null-tolerant helpers that show or hide the soft keyboard for a given view through
 * InputMethodManager.
 */
package com.garrodor.sdk.component.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {
    private KeyboardUtil() {
    }

    public static void show(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view is focused first, because the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hide(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes the keyboard by the view's window token, so the view need not have focus, and
            // flags 0 add no extra condition.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
