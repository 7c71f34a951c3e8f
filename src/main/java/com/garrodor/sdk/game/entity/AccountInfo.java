/*
 * Saved login record holding user id, name and password. JsonParser fills it through the JsonField
 * keys, and toJsonObject writes the same keys back, so AccountStore's stored list round-trips.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountInfo {
    public AccountInfo() {
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUserId() {
        return mUserId;
    }


    @JsonField(key = "user_name")
    private String mUserName;

    public String getUserName() {
        return mUserName;
    }

    public void setPassword(String pwd) {
        mPassword = pwd;
    }

    @JsonField(key = "password")
    private String mPassword;

    @JsonField(key = "user_id")
    private String mUserId;

    public JSONObject toJsonObject() {
        try {
            final JSONObject jo = new JSONObject();
            jo.put("user_id", getUserId());
            jo.put("user_name", getUserName());
            // JSONObject.put with a null value removes the key, so any null field is simply left
            // out of the output.
            jo.put("password", getPassword());


            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null only if a put threw; toJsonString turns that into a null string.
        return null;
    }

    public String toJsonString() {
        final JSONObject jo = toJsonObject();

        return jo != null ? jo.toString() : null;
    }

    @Override
    public String toString() {
        return "AccountInfo{" +
                "userId='" + mUserId + '\'' +
                "userName='" + mUserName + '\'' +
                ", password='" + mPassword + '\'' +
                '}';
    }

    /**
     * Values are stored as given, with no null checks.
     */
    public AccountInfo(String userId, String userName, String password)
    {
        this.mUserId = userId;
        this.mUserName = userName;
        this.mPassword = password;

    }
}
