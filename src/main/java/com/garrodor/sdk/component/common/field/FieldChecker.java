/*
 * Validates an object by reflection. Each declared field of its runtime class that is marked
 * NonNullStringField must hold a non-empty string, and each field marked BoundIntField must be at
 * least its min. Every failure adds one formatted message naming the annotation's name, the field
 * and its value.
 */
package com.garrodor.sdk.component.common.field;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class FieldChecker {
    public static List<String> getFieldErrors(Object t) {
        List<String> list = new ArrayList<>();
        Class<?> clazz = t.getClass();
        for (Field field: clazz.getDeclaredFields()) {
            field.setAccessible(true);

            // A field with both annotations gets only the string check.
            if (field.isAnnotationPresent(NonNullStringField.class)) {
                String value = null;
                try {
                    value = (String) field.get(t);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(value)) {
                    NonNullStringField anno = field.getAnnotation(NonNullStringField.class);
                    list.add(String.format("%s值为空(%s=%s)", anno.name(), field.getName(), value));
                }
            } else if (field.isAnnotationPresent(BoundIntField.class)) {
                int value = 0;
                try {
                    value = field.getInt(t);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                BoundIntField anno = field.getAnnotation(BoundIntField.class);
                // For example, with min 1 a value of 0 adds a message, while a value of 1 passes.
                if (value < anno.min()) {
                    list.add(String.format("%s值无效(%s=%d)，不能小于%d", anno.name(), field.getName(), value, anno.min()));
                }
            }
        }

        // Returns null, not an empty list, when every field passes.
        return list.isEmpty() ? null : list;
    }
}
