/*
 * Passes SKU query results and failures straight through to the callback it wraps, unchanged.
 */
package com.garrodor.sdk.game.pay;

import com.garrodor.sdk.game.callback.ISkuQueryCallback;
import com.garrodor.sdk.game.entity.SkuInfo;

import java.util.List;

public class SkuQueryCallbackWrapper implements ISkuQueryCallback {
    /**
     * Receiver of both forwarded calls; it is not checked for null.
     */
    public final ISkuQueryCallback callback;

    public SkuQueryCallbackWrapper(BillingManager manager, ISkuQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSkuQuerySuccess(List<SkuInfo> skuList) {
        callback.onSkuQuerySuccess(skuList);
    }

    @Override
    public void onSkuQueryFailure(String errMsg) {
        callback.onSkuQueryFailure(errMsg);
    }
}
