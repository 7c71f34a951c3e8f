/*
 * Passes the reply to the product list request straight to the given callback. It sends the
 * Product entries on success and the response code and detail on failure. When the request itself
 * fails, it sends -1 with the throwable's message.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.Product;

public class ProductListCallback extends HttpCallback {
    public final ResultCallback callback;

    public ProductListCallback(PaymentHandler handler, ResultCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        // Code -1 marks a failed request, as in the other callbacks in this package.
        callback.onFailure(-1, throwable.getMessage());
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        if (entity.isOk()) {
            callback.onSuccess(entity.getDataEntities(Product.class));
        } else {
            callback.onFailure(entity.getCode(), entity.getDetailMessage());
        }
    }
}
