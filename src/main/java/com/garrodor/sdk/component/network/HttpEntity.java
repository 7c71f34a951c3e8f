/*
 * Holds a server reply envelope whose "code", "msg" and "data" keys are mapped for JsonParser by
 * JsonField. data stays a raw JSON value, and the typed accessors parse it only when its runtime
 * type fits, returning null otherwise.
 */
package com.garrodor.sdk.component.network;

import com.garrodor.sdk.component.common.json.JsonField;
import com.garrodor.sdk.component.common.json.JsonParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HttpEntity {

    @JsonField(key = "code")
    private int code;

    @JsonField(key = "msg")
    private String message;

    @JsonField(key = "data")
    private Object data;

    public int getCode() {
        return this.code;
    }

    public Object getData() {
        return this.data;
    }

    /**
     * Returns null when data is a JSONObject or is missing; only a JSONArray is parsed into a
     * list.
     */
    public <T> List<T> getDataEntities(Class<T> clazz) {
        if (this.data != null && this.data instanceof JSONArray) {
            return JsonParser.parseArray((JSONArray) this.data, clazz);
        }
        return null;
    }

    public <T> T getDataEntity(Class<T> clazz) {
        JSONObject jsonObject = getJSONObjectData();
        if (jsonObject != null) {
            return JsonParser.parse(jsonObject, clazz);
        }
        return null;
    }

    public String getDetailMessage() {
        // For example, message "Not found" with code 404 gives "Not found(404)".
        return String.format("%s(%d)", this.message, this.code);
    }

    public JSONObject getJSONObjectData() {
        if (this.data != null && this.data instanceof JSONObject) {
            return (JSONObject) this.data;
        }
        return null;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isOk() {
        // Success is judged from the code field in the body, not from the HTTP status.
        return this.code == 200;
    }

    @Override
    public String toString() {
        return "HttpEntity{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
