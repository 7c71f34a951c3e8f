/*
 * Shows a policy web page to a user who is not an adult and lets them cancel or continue. The
 * constructor stores aasInfo and listener before initViews runs, because initViews reads aasInfo
 * for the page URL and the tips. Cancel dismisses the dialog and reports at once. Continue either
 * reports straight away or, when the info carries tips text, first shows those tips in a second
 * alert and reports Continue only once that alert's button is pressed.
 */
package com.garrodor.sdk.core.platform.aas;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.component.ui.dialog.BaseDialog;
import com.garrodor.sdk.core.entity.AasInfo;

public final class NonageWarningDialog extends BaseDialog {

    public final AasInfo aasInfo;
    public final NonageListener listener;

    public WebView webView;

    public NonageWarningDialog(Context context, AasInfo aasInfo, NonageListener listener) {
        super(context, ResUtil.getLayout("lr_dialog_nonage_warning"));

        this.aasInfo = aasInfo;
        this.listener = listener;

        initViews();
    }

    public final void initViews() {
        // Colour 0 is fully transparent ARGB, and it is applied to both the window and the web
        // view background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        webView = findViewById(ResUtil.getId("web_view"));
        webView.setBackgroundColor(0);
        // Links followed inside the page are loaded into this same WebView, and returning true
        // tells the WebView that the app handled the URL itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(aasInfo.getAasPolicyUrl());

        findViewById(ResUtil.getId("btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onAction(NonageListener.NonageAction.Cancel);
                }
            }
        });

        findViewById(ResUtil.getId("btn_continue")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tips, the dialog closes and Continue is reported immediately.
                if (TextUtils.isEmpty(aasInfo.getAasTips())) {
                    dismiss();
                    if (null != listener) {
                        listener.onAction(NonageListener.NonageAction.Continue);
                    }
                    return;
                }

                // With tips, this dialog stays open behind the tips alert. Only that alert's
                // button dismisses this dialog and then reports Continue.
                AlertDialog.show(getContext(), "认证提示", aasInfo.getAasTips(), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();

                        if (null != listener) {
                            listener.onAction(NonageListener.NonageAction.Continue);
                        }
                    }
                });
            }
        });
    }

    public interface NonageListener {
        enum NonageAction {
            Cancel,
            Continue
        }

        void onAction(NonageAction action);
    }
}
