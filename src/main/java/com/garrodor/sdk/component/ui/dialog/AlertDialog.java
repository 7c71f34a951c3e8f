/*
 * Simple one-button alert built on BaseDialog from a layout found by name, with static show
 * helpers that build and display it in one call.
 */
package com.garrodor.sdk.component.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.ResUtil;

/**
 * One-button dialog on the lr_dialog_alert layout. A null title hides the title, and an empty
 * button text keeps the layout's own label. The button closes the dialog and then calls the
 * listener, if one was given.
 */
public class AlertDialog extends BaseDialog {

    public AlertDialog(Context context, String title, String message, String buttonText,
                       final View.OnClickListener listener) {
        // The layout and view ids are found by name at run time, so the layout must contain
        // tv_title, tv_message and btn_default.
        super(context, ResUtil.getLayout("lr_dialog_alert"));
        TextView tvTitle = findViewById(ResUtil.getId("tv_title"));
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        TextView tvMessage = findViewById(ResUtil.getId("tv_message"));
        tvMessage.setText(message);
        TextView btnDefault = findViewById(ResUtil.getId("btn_default"));
        // An empty string counts the same as null here.
        if (!TextUtils.isEmpty(buttonText)) {
            btnDefault.setText(buttonText);
        }
        btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener, so the dialog closes even when the listener
                // throws.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * No title, the layout's own button label, and no listener, so the button only closes the
     * dialog.
     */
    public static AlertDialog show(Context context, String message) {
        return show(context, null, message, null, null);
    }

    public static AlertDialog show(Context context, String title, String message, String buttonText,
                                   View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog(context, title, message, buttonText, listener);
        // The dialog is shown before it is returned, so callers get a dialog that is already on
        // screen.
        dialog.show();
        return dialog;
    }
}
