/*
 * Handles the reply to a pay order request, hiding the loading view first in every case. A valid
 * order goes to the pay callback. A failure is stored on the payment handler, then either passed
 * to its error code handling or reported directly.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.PayOrder;

public class PayOrderCallback extends HttpCallback {
    public final PaymentHandler payHandler;

    public PayOrderCallback(PaymentHandler payHandler) {
        super();
        this.payHandler = payHandler;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        payHandler.postHideLoading();
        if (null != payHandler.payCallback) {
            payHandler.payCallback.onFailure(-1, throwable.getMessage());
        }
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        payHandler.postHideLoading();
        if (entity.isOk()) {
            PayOrder payOrder = entity.getDataEntity(PayOrder.class);
            if (null != payOrder && null != payHandler.payCallback) {
                payHandler.payCallback.onSuccess(payOrder);
            }
        } else {
            // Stored before the code check because PayRetryClickListener later reports this
            // entity's code and detail.
            payHandler.httpEntity = entity;
            // Reports the failure here only when handleErrorCode returns false.
            if (!PaymentHandler.handleErrorCode(payHandler, entity.getCode())) {
                if (null != payHandler.payCallback) {
                    payHandler.payCallback.onFailure(entity.getCode(), entity.getDetailMessage());
                }
            }
        }
    }
}
