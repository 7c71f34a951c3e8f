/*
 * Describes one purchase request as a set of product and coin fields copied from a Builder.
 * Callers set values on PayInfo.Builder and call build(), which passes the builder to the
 * constructor, and only callbackUrl can change afterwards. getAmount derives the total from price
 * and count. The BoundIntField and NonNullStringField annotations declare limits and display
 * labels, but this class does not check them itself.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.field.BoundIntField;
import com.garrodor.sdk.component.common.field.NonNullStringField;

public final class PayInfo {
    /**
     * Codes for productType; the builder starts at PRODUCT_TYPE_CONSUME.
     */
    public final static int PRODUCT_TYPE_CONSUME = 0, PRODUCT_TYPE_SUBSCRIPTION = 1;

    @BoundIntField(min = 1, name = "兑换比例")
    public final int coinRate;
    public final String coinName;
    @BoundIntField(min = 1, name = "产品数量")
    public final int productCount;
    public final String productDesc, productId, productName;
    public final int productPrice, productType;
    @NonNullStringField(name = "透传信息")
    public final String extra;
    /**
     * The constructor overwrites this initializer, so the field holds the builder's value, an
     * empty string unless setCallbackUrl was called.
     */
    public String callbackUrl = "";

    public PayInfo(Builder builder) {
        productId = builder.productId;
        productName = builder.productName;
        productDesc = builder.productDesc;
        productPrice = builder.productPrice;
        productCount = builder.productCount;
        productType = builder.productType;
        coinRate = builder.coinRate;
        coinName = builder.coinName;
        extra = builder.extra;
        callbackUrl = builder.callbackUrl;
    }

    /**
     * Uses int multiplication: a price of 600 with a count of 3 gives 1800, and a result above
     * Integer.MAX_VALUE wraps to a negative number.
     */
    public int getAmount() {
        return productPrice * productCount;
    }

    @Override
    public String toString() {
        // callbackUrl is not included in this output.
        return "PayInfo{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productPrice=" + productPrice +
                ", productCount=" + productCount +
                ", productType=" + productType +
                ", coinRate=" + coinRate +
                ", coinName='" + coinName + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

    /**
     * Fields that are not set keep their defaults: strings null, productPrice 0, productType
     * consume, productCount 1, coinRate 10 and callbackUrl empty.
     */
    public static class Builder {
        private String callbackUrl = "";
        private String coinName;
        private String extra;
        private String productDesc, productId, productName;
        private int productPrice, productType = PayInfo.PRODUCT_TYPE_CONSUME,
                productCount = 1, coinRate = 10;

        /**
         * Each call returns a new PayInfo from the builder's current values, so one builder can
         * produce several objects.
         */
        public PayInfo build() {
            return new PayInfo(this);
        }

        public Builder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public Builder setCoinName(String coinName) {
            this.coinName = coinName;
            return this;
        }

        public Builder setCoinRate(int coinRate) {
            this.coinRate = coinRate;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setProductCount(int productCount) {
            this.productCount = productCount;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductPrice(int productPrice) {
            this.productPrice = productPrice;
            return this;
        }

        public Builder setProductType(int productType) {
            this.productType = productType;
            return this;
        }

    }
}
