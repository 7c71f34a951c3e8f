/*
 * Tracking event with a name, a map of values and a vendor code, built through TrackItem.Builder;
 * the fields are final, but the map is kept by reference, so changes to it after build() show in
 * the item.
 */
package com.garrodor.sdk.core.entity;

import java.util.Map;

public final class TrackItem {
    public final String name;
    public final Map<String, Object> value;
    public final int vendor;

    public TrackItem(Builder builder) {
        vendor = builder.vendor;
        name = builder.name;
        value = builder.value;
    }

    @Override
    public String toString() {
        return "Track{" +
                "vendor=" + vendor +
                ", name='" + name + '\'' +
                ", value=" + value +
                '}';
    }

    /**
     * Unset values stay null for name and value and 0 for vendor.
     */
    public static class Builder {
        private String name;
        private Map<String, Object> value;
        private int vendor;

        public TrackItem build() {
            return new TrackItem(this);
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(Map<String, Object> value) {
            this.value = value;
            return this;
        }

        public Builder setVendor(int vendor) {
            this.vendor = vendor;
            return this;
        }
    }
}
