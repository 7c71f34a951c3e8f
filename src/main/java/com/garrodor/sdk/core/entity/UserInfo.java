/*
 * Holds the user id, token and real-name flag read from JSON, and exposes them through getters.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

public final class UserInfo {
    @JsonField(key = "user_id")
    private String id;
    @JsonField(key = "token")
    private String token;
    @JsonField(key = "real_name_enabled")
    private int realNameEnabled;


    public String getId() {
        return id;
    }

    public int getRealNameEnabled() {
        return realNameEnabled;
    }

    public String getToken() {
        return token;
    }

    /**
     * True only for the value 1, while getRealNameEnabled still returns the raw int; for example,
     * a value of 2 gives false here but 2 there.
     */
    public boolean isRealNameEnabled() {
        return realNameEnabled == 1;
    }


    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", token='" + token + '\'' +
                ", realNameEnabled=" + realNameEnabled +
                '}';
    }
}
