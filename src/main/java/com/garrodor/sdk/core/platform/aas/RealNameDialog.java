/*
 * Collects a real name and an ID card number and submits them, with the user's id and token, to
 * the aas/real_name_set path. submit validates both fields, shows a loading indicator and hands
 * the reply to RealNameCallback, which may open NonageWarningDialog. Continuing in that dialog
 * calls back into submit with confirmed set. handler is shared with RealNameCallback, which
 * creates it on demand, and dismiss clears it.
 */
package com.garrodor.sdk.core.platform.aas;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.KeyboardUtil;
import com.garrodor.sdk.component.common.util.ResUtil;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.component.ui.dialog.BaseDialog;
import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.network.HttpClient;

public final class RealNameDialog extends BaseDialog {

    public final UserInfo userInfo;
    public final String tips;
    public final RealNameListener listener;

    /**
     * Main-thread handler created by RealNameCallback. It is null until a reply arrives and
     * becomes null again after dismiss.
     */
    public Handler handler;

    /**
     * Sent as "1" or "0". Only RealNameConfirmListener sets it to true, and every server reply
     * resets it to false.
     */
    public boolean confirmed;
    public TextView nameView, idCardView;

    public RealNameDialog(Context context, UserInfo userInfo, String tips, RealNameListener listener) {
        super(context, ResUtil.getLayout("lr_dialog_real_name"));

        this.userInfo = userInfo;
        this.tips = tips;
        this.listener = listener;

        initViews();
    }

    /**
     * Returns the value it was given, so the call can also be used inside an expression.
     */
    public static boolean setConfirmed(RealNameDialog dialog, boolean confirmed) {
        dialog.confirmed = confirmed;
        return confirmed;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != handler) {
            // Drops runnables that RealNameCallback has posted but that have not run yet; passing
            // null removes all callbacks and messages for this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public final void initViews() {
        // When tips is null or empty, the tips view keeps the text from the layout.
        if (!TextUtils.isEmpty(tips)) {
            TextView tipsView = findViewById(ResUtil.getId("tv_tips"));
            tipsView.setText(tips);
        }

        nameView = findViewById(ResUtil.getId("et_name"));
        idCardView = findViewById(ResUtil.getId("et_id_card_no"));

        findViewById(ResUtil.getId("btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(RealNameDialog.this);
            }
        });
    }

    public static void submit(RealNameDialog pDialog) {
        String name = pDialog.nameView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            // Empty name: no request is sent, and the alert's button reopens the keyboard on the
            // name field.
            AlertDialog.show(pDialog.getContext(), null, "请输入真实姓名", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != pDialog.nameView) {
                        KeyboardUtil.show(pDialog.getContext(), pDialog.nameView);
                    }
                }
            });
            return;
        }

        String idCardNo = pDialog.idCardView.getText().toString();
        // Only the length is checked: 15 to 18 characters passes, while for example 14 or 19
        // characters is rejected. The characters themselves are not validated.
        final int minLen = 15, maxLen = 18;
        if (TextUtils.isEmpty(idCardNo) || idCardNo.length() < minLen || idCardNo.length() > maxLen) {
            AlertDialog.show(pDialog.getContext(), null, "请输入正确的身份证号码", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != pDialog.idCardView) {
                        KeyboardUtil.show(pDialog.getContext(), pDialog.idCardView);
                    }
                }
            });
            return;
        }

        // Hides the keyboard for both fields before the loading indicator appears.
        KeyboardUtil.hide(pDialog.getContext(), pDialog.nameView);
        KeyboardUtil.hide(pDialog.getContext(), pDialog.idCardView);

        Hud.showLoading(pDialog.getContext());
        // RealNameCallback dismisses the loading indicator on both the error path and the response
        // path.
        HttpClient.requestWithPath("aas/real_name_set")
                .addParam("user_id", pDialog.userInfo.getId())
                .addParam("token", pDialog.userInfo.getToken())
                .addParam("name", name)
                .addParam("id_card_no", idCardNo)
                .addParam("confirmed", pDialog.confirmed ? "1" : "0")
                .build().execute(new RealNameCallback(pDialog));
    }

    public interface RealNameListener {
        void onSuccess(AasInfo info);
    }
}
