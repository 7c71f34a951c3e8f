/*
 * Posted to the UI thread by createOrderWithEvent once an order exists. It asks the platform to
 * pay with its cached order, then sends a purchase-begin analytics event built from the cached
 * session and this order.
 */
package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;

import java.util.HashMap;

/**
 * 支付
 */
public class PayBeginTask implements Runnable {
    public final PayOrder order;
    public final BasePlatform platform;

    public PayBeginTask(BasePlatform platform, PayOrder order) {
        this.platform = platform;
        this.order = order;
    }

    @Override
    public void run() {
        // Pays with the platform's cached order, which createOrderWithEvent sets just before
        // posting this task.
        platform.doPay(platform.getPayOrder());

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("lr_platform_id", platform.getPlatformId());
        // Expects a cached user and role on the platform.
        extra.put("lr_user_id", platform.getUserInfo().getId());
        extra.put("lr_role_id", platform.getRoleInfo().id);
        extra.put("lr_zone_id", platform.getRoleInfo().zoneId);
        extra.put("lr_product_id", order.getProductId());
        extra.put("lr_order_id", order.getId());
        extra.put("lr_amount", order.getAmount());

        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,
                "lr_purchase_begin", extra

        );
    }
}
