/*
 * Resumes a purchase once a billing connection is established, and reports a payment failure if
 * the service disconnects.
 */
package com.garrodor.sdk.game.pay;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.garrodor.sdk.component.common.util.StringUtil;

public class PayDisconnectListener implements BillingClientStateListener {

    public final BillingManager processor;

    public PayDisconnectListener(BillingManager processor) {
        this.processor = processor;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Order creation starts on any setup result, because the response code is not checked
        // here.
        processor.createOrder();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The failure message comes from a string resource looked up by key.
        processor.notifyPayFailure(StringUtil.get("lrg_pay_service_disconnected"));
    }
}
