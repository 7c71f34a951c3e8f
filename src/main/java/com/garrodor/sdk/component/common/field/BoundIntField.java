/*
 * Runtime field marker giving a minimum int value and a display name that FieldChecker uses when
 * reporting a bound violation.
 */
package com.garrodor.sdk.component.common.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An int field that FieldChecker reports when below min; name labels it in the error text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BoundIntField {
    /**
     * Inclusive lower bound: a value equal to min passes, and only smaller values are reported.
     */
    int min();

    String name();
}
