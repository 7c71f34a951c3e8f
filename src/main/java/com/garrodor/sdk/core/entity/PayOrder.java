/*
 * Holds an order read from JSON through the amount, callback, order_id, product_id and
 * product_name keys, and exposes it through getters only.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

public final class PayOrder {
    @JsonField(key = "amount")
    private int amount;
    @JsonField(key = "callback")
    private String callbackUrl;
    @JsonField(key = "order_id")
    private String id;
    @JsonField(key = "product_id")
    private String productId;
    @JsonField(key = "product_name")
    private String productName;

    public int getAmount() {
        return amount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Falls back to the product id when product_name is unset: id "p1" with no name returns "p1",
     * and if both are unset the result is null.
     */
    public String getProductName() {
        return productName == null ? getProductId() : productName;
    }

    @Override
    public String toString() {
        // Prints the stored productName, not the fallback.
        return "PayOrder{" +
                "id='" + id + '\'' +
                ", amount=" + amount +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }
}
