/*
 * Handles the server reply to a real-name submission made by RealNameDialog. Both callbacks post
 * their work through the dialog's handler, creating one on the main looper when the dialog has
 * none, so the loading indicator is dismissed and alerts are shown on the UI thread. A successful
 * reply that is adult, or that has no policy URL, ends in a congratulation alert whose button
 * closes the dialog and hands the AasInfo to the dialog's listener. Any other successful reply
 * opens NonageWarningDialog, so the user can confirm and resubmit.
 */
package com.garrodor.sdk.core.platform.aas;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.entity.AasInfo;

public class RealNameCallback extends HttpCallback {

    public final RealNameDialog dialog;

    public RealNameCallback(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(final Request request, final Throwable throwable) {
        // RealNameDialog.dismiss sets handler to null, so it may be missing here and is recreated
        // lazily.
        if (null == dialog.handler) {
            dialog.handler = new Handler(Looper.getMainLooper());
        }
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                Hud.dismissLoading(dialog.getContext());
                // The throwable's message is appended to the failure text; a throwable with no
                // message shows the text followed by "null".
                AlertDialog.show(dialog.getContext(), "实名认证发生异常，" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onResponse(final Request request, final HttpEntity entity) {
        // Resets the flag on every reply, so the next submission sends confirmed=0 unless
        // RealNameConfirmListener sets it again.
        RealNameDialog.setConfirmed(dialog, false);
        if (null == dialog.handler) {
            dialog.handler = new Handler(Looper.getMainLooper());
        }
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                Hud.dismissLoading(dialog.getContext());

                if (entity.isOk()) {
                    final AasInfo dataEntity = entity.getDataEntity(AasInfo.class);
                    if (null == dataEntity) {
                        AlertDialog.show(dialog.getContext(), "实名认证失败，请稍后重试！");
                    } else {
                        // Example: a non-adult age group with a policy URL goes to the warning
                        // dialog, while a non-adult with an empty URL falls through to the success
                        // alert, the same as an adult.
                        if (AasInfo.AGE_GROUP_ADULT != dataEntity.getAgeGroup()
                                && !TextUtils.isEmpty(dataEntity.getAasPolicyUrl())) {
                            new NonageWarningDialog(
                                    dialog.getContext(),
                                    dataEntity,
                                    new RealNameConfirmListener(dialog)
                            ).show();
                        } else {
                            AlertDialog.show(dialog.getContext(), "认证提示", "恭喜您通过实名认证！", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    if (null != dialog.listener) {
                                        dialog.listener.onSuccess(dataEntity);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // When the reply is not ok, its detail message is shown and the form stays
                    // open for another try.
                    AlertDialog.show(dialog.getContext(), entity.getDetailMessage());
                }
            }
        });
    }
}
