/*
 * Runtime field marker, kept for reflection, that carries the label FieldChecker puts in its error
 * text.
 */
package com.garrodor.sdk.component.common.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A String field that FieldChecker reports when null or empty; name labels it in the error text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NonNullStringField {
    /**
     * Display name for the error text, such as "GameId", which can differ from the Java field
     * name.
     */
    String name();
}
