/*
 * Restores pending purchases after a billing connection attempt. On success it asks the manager
 * for unconsumed in-app purchases and then for unconsumed subscription purchases; on failure or
 * disconnect it only logs an error.
 */
package com.garrodor.sdk.game.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.entity.SkuInfo;

public class PaySetupListener implements BillingClientStateListener {
    public final BillingManager processor;

    public PaySetupListener(BillingManager processor) {
        this.processor = processor;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Queries run only when the response code is OK. Both purchase types are checked, so
        // neither kind of unconsumed purchase is left pending.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            processor.queryUnconsumedPurchases(SkuInfo.SDK_TYPE_IN_APP);
            processor.queryUnconsumedPurchases(SkuInfo.SDK_TYPE_SUBS);
        } else {
            // The log line includes the debug message and the numeric response code to help
            // diagnose the failed connection.
            String log = "Google Play建立连接失败， " + billingResult.getDebugMessage() + "(" + billingResult.getResponseCode() + ")";
            AccountApi.getLogger().e(log);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect is only logged, and no reconnection is attempted here.
        String log = "Google Play断开连接";
        AccountApi.getLogger().e(log);
    }
}
