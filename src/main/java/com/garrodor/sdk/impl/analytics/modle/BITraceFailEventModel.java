/*
 * Models a BI event record with a name, an id, a time and a map of values, and converts it to and
 * from JSON under the keys biEventName, biId, biTime and biMapValue. Both fromJson overloads copy
 * the biMapValue object key by key into a new HashMap. toJson wraps that map back into a
 * JSONObject, so a record written by toJson and read by the JSONObject overload keeps its time
 * too. A missing required key surfaces as a RuntimeException that wraps the JSONException.
 */
package com.garrodor.sdk.impl.analytics.modle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BITraceFailEventModel {
    private String id;
    private String name;
    private String time;
    private Map<String,Object> value;

    public static BITraceFailEventModel fromJson(String json) {
        BITraceFailEventModel model = new BITraceFailEventModel();
        Map<String, Object> map = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString and getJSONObject throw when biEventName, biId or biMapValue is absent or
            // of the wrong type. The catch below rethrows that unchecked.
            String name = jsonObject.getString("biEventName");
            String id = jsonObject.getString("biId");
            JSONObject value = jsonObject.getJSONObject("biMapValue");

            map = new HashMap<>();
            Iterator<String> it = value.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Values are stored exactly as JSONObject.get returns them. Nested objects stay
                // JSONObject or JSONArray, and numbers keep the type they were parsed as.
                map.put(key, value.get(key));
            }

            model.setName(name);
            model.setValue(map);
            model.setId(id);
            return model;

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Unlike the String overload, biTime is read here; a record without it, as toJson writes a
     * null time, gets a null time.
     */
    public static BITraceFailEventModel fromJson(JSONObject jsonObject) {
        BITraceFailEventModel model = new BITraceFailEventModel();
        Map<String, Object> map = null;
        try {
            String name = jsonObject.getString("biEventName");
            JSONObject value = jsonObject.getJSONObject("biMapValue");
            String id = jsonObject.getString("biId");
            String time =jsonObject.optString("biTime", null);
            map = new HashMap<>();
            Iterator<String> it = value.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, value.get(key));
            }

            model.setName(name);
            model.setValue(map);
            model.setId(id);
            model.setTime(time);
            return model;

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public Map<String, Object> getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setValue(Map<String, Object> value) {
        this.value = value;
    }

    /**
     * Writes the same four keys that the JSONObject overload of fromJson reads, so the two form a
     * round trip. A checked JSONException is rethrown as a RuntimeException.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("biEventName", name);
            jsonObject.put("biMapValue", new JSONObject(value));
            jsonObject.put("biId", id);
            jsonObject.put("biTime", time);
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
