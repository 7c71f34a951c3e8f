/*
 * Runtime field annotation, read by reflection, that maps a Java field to a JSON key for
 * JsonParser.
 */
package com.garrodor.sdk.component.common.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that JsonParser fills from the JSON value under key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    /**
     * Exact JSON key to read, which can differ from the Java field name.
     */
    String key();
}
