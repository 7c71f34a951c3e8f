/*
 * Fills a new instance of a class from a JSONObject by reflection. It sets each declared field
 * that carries a JsonField annotation with a non-empty key. Primitive, String and List fields get
 * typed reads, and a List field takes its element type from its generic argument. parseArray
 * parses every element back through parse, so nested objects recurse, and any other field type
 * gets the raw JSON value assigned.
 */
package com.garrodor.sdk.component.common.json;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {
    public static <T> T parse(JSONObject json, Class<T> clazz) {
        if (json == null || clazz == null) {
            return null;
        }

        T t;
        try {
            // Needs an accessible no-argument constructor; if creating the instance fails, the
            // whole result is null.
            t = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        for (Field field: clazz.getDeclaredFields()) {
            field.setAccessible(true);

            if (!field.isAnnotationPresent(JsonField.class)) {
                continue;
            }

            String key = field.getAnnotation(JsonField.class).key();

            if (TextUtils.isEmpty(key)) {
                continue;
            }

            try {
                if (field.getType() == boolean.class) {
                    field.setBoolean(t, json.getBoolean(key));
                } else if (field.getType() == int.class) {
                    field.setInt(t, json.getInt(key));
                } else if (field.getType() == long.class) {
                    field.setLong(t, json.getLong(key));
                } else if (field.getType() == double.class) {
                    field.setDouble(t, json.getDouble(key));
                } else if (field.getType() == String.class) {
                    field.set(t, json.getString(key));
                } else if (field.getType() == List.class) {
                    field.set(t, parseArray(json.getJSONArray(key),
                            (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]));
                } else {
                    field.set(t, json.get(key));
                }
            } catch (Exception e) {
                // A missing key or a mismatched type skips only that field, which keeps the value
                // the constructor gave it.
                e.printStackTrace();
            }
        }

        return t;
    }

    public static <T> List<T> parseArray(JSONArray jsonArray, Class<T> clazz) {
        // An empty array gives null, not an empty list.
        if (jsonArray == null || jsonArray.length() == 0 || clazz == null) {
            return null;
        }

        List<T> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                // An element that is not a JSON object is logged and dropped, so the list can be
                // shorter than the array.
                list.add(parse(jsonArray.getJSONObject(i), clazz));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
