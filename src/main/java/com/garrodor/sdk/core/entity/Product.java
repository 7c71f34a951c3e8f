/*
 * Holds a product read from JSON, with price as a String and type as one of the code constants,
 * and can write itself back out as a JSON string.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

public final class Product {
    public static final int PRODUCT_TYPE_CONSUME = 0;
    public static final int PRODUCT_TYPE_SUBSCRIPTION = 1;

    @JsonField(key = "original_id")
    private String originalIdentifier;
    @JsonField(key = "id")
    private String identifier;
    @JsonField(key = "type")
    private int type;
    @JsonField(key = "price")
    private String price;


    public String getIdentifier() {
        return identifier;
    }
    public String getOriginalIdentifier() {
        return originalIdentifier;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    /**
     * This is the only setter; the other fields change only through their JSON mapping.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Uses the Java field names as keys, for example originalIdentifier rather than original_id,
     * and org.json drops any key whose value is null.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("originalIdentifier", originalIdentifier);
            object.put("identifier", identifier);
            object.put("type", type);
            object.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public String toString() {
        return "Product{" +
                "originalIdentifier='" + originalIdentifier + '\'' +
                ", identifier='" + identifier + '\'' +
                ", type=" + type +
                ", price='" + price + '\'' +
                '}';
    }
}
