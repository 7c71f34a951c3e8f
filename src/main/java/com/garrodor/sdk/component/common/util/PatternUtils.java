/*
 * Checks an email string against Android's built-in address pattern, treating null or empty input
 * as invalid.
 */
package com.garrodor.sdk.component.common.util;

import android.text.TextUtils;
import android.util.Patterns;

public final class PatternUtils {
    private PatternUtils() {
    }

    public static boolean validateEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
