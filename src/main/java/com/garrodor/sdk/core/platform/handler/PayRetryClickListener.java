/*
 * Click handler that reports the payment failure, stored in httpEntity by PayOrderCallback, to the
 * pay callback if one is set.
 */
package com.garrodor.sdk.core.platform.handler;

import android.view.View;

public class PayRetryClickListener implements View.OnClickListener {
    public final PaymentHandler payHandler;

    public PayRetryClickListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onClick(View view) {
        if (null != payHandler.payCallback) {
            payHandler.payCallback.onFailure(payHandler.httpEntity.getCode(), payHandler.httpEntity.getDetailMessage());
        }
    }
}
