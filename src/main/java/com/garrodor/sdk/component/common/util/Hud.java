/*
 * Shows a single app-wide loading dialog and short toasts from any thread. The current dialog
 * lives in the static sLoadingDialog, which is read and written only inside runnables passed to
 * runOnMainThread, so it is touched on the main thread. showLoading first dismisses any earlier
 * dialog, so at most one dialog created here stays tracked.
 */
package com.garrodor.sdk.component.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.garrodor.sdk.component.R;

public final class Hud {
    private static Dialog sLoadingDialog;

    private Hud() {
    }

    public static void showLoading(Context context) {
        showLoading(context, null);
    }

    public static void showLoading(Context context, String message) {
        if (context == null) {
            return;
        }

        // The old dialog is dismissed, and the new one built, in call order on the main thread.
        dismissLoading(context);
        runOnMainThread(context, () -> {
            try {
                sLoadingDialog = new Dialog(context, R.style.lr_dialog_loading);
                sLoadingDialog.setContentView(R.layout.lr_dialog_loading);
                // The dialog cannot be cancelled by the back key or an outside touch, so only
                // dismissLoading closes it.
                sLoadingDialog.setCancelable(false);
                sLoadingDialog.setCanceledOnTouchOutside(false);
                // Without a message, tv_status is left as the layout defines it.
                if (!TextUtils.isEmpty(message)) {
                    TextView tvMessage = sLoadingDialog.findViewById(R.id.tv_status);
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(message);
                }

                Window window = sLoadingDialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.getAttributes().gravity = Gravity.CENTER;
                sLoadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The dismissal runs on the main thread, after a showLoading posted before it, so a loading
     * dialog shown from another thread is not left up.
     */
    public static void dismissLoading(Context context) {
        runOnMainThread(context, () -> {
            if (sLoadingDialog == null) {
                return;
            }

            sLoadingDialog.dismiss();
            sLoadingDialog = null;
        });
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        // A null context or an empty message shows nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        runOnMainThread(context, () ->
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Runs the task at once when already on the main thread, so its effects are visible when the
     * call returns. Otherwise the task is queued through the Activity's runOnUiThread, or through
     * the shared main Handler for any other context, including null.
     */
    private static void runOnMainThread(Context context, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(runnable);
            } else {
                HandlerUtil.defaultHandler.post(runnable);
            }
        }
    }
}
