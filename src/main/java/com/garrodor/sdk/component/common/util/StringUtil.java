/*
 * Reads string resources, by id through AppContext or by name through ResUtil.
 */
package com.garrodor.sdk.component.common.util;

import com.garrodor.sdk.component.AppContext;

public final class StringUtil {
    public static final String DEF_TYPE_STRING = "string";

    private StringUtil() {
    }

    public static String get(int resId) {
        return AppContext.get().getString(resId);
    }

    /**
     * Looks up a string resource by name in the application's package, like ResUtil. An unknown
     * name gives "" so callers that concatenate the result keep working.
     */
    public static String get(String name) {
        int resId = ResUtil.get(DEF_TYPE_STRING, name);
        // An id of 0 is what the code treats as "no resource of that name", so no lookup by id is
        // made for it.
        return resId == 0 ? "" : get(resId);
    }
}
