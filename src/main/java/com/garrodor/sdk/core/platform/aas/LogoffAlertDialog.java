/*
 * Shows a log-off alert with a confirm button and an underlined account-switch link. Each button
 * dismisses the dialog first and then reports its choice as a LogoffAction to logoffListener, if
 * one has been set.
 */
package com.garrodor.sdk.core.platform.aas;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.ui.dialog.BaseDialog;

public final class LogoffAlertDialog extends BaseDialog {

    /**
     * Only looked up in initViews; this class never sets their text.
     */
    public TextView titleView, messageView;
    public LogoffListener logoffListener;

    public LogoffAlertDialog(Context context) {
        super(context, ResUtil.getLayout("lr_dialog_logoff_alert"));
        initViews();
    }

    public final void initViews() {
        titleView = findViewById(ResUtil.getId("tv_title"));
        messageView = findViewById(ResUtil.getId("tv_message"));

        findViewById(ResUtil.getId("btn_default")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != logoffListener) {
                    logoffListener.onAction(LogoffListener.LogoffAction.Confirm);
                }
            }
        });

        // Styles the account-switch control as an underlined text link. setFlags replaces all
        // paint flags, so anti-aliasing has to be turned back on in the next step.
        TextView accountSwitchView = findViewById(ResUtil.getId("btn_account_switch"));
        accountSwitchView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        accountSwitchView.getPaint().setAntiAlias(true);
        accountSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != logoffListener) {
                    logoffListener.onAction(LogoffListener.LogoffAction.AccountSwitch);
                }
            }
        });
    }

    /**
     * Receives which button closed the dialog. onAction runs after dismiss, so the dialog is
     * already closed when the listener sees the action.
     */
    public interface LogoffListener {
        enum LogoffAction {
            Confirm,
            AccountSwitch
        }

        void onAction(LogoffAction action);
    }
}
