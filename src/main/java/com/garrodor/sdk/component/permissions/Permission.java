/*
 * String constants for the permissions the SDK asks for, and groups of them that can be passed to
 * XXPermissions.permission in one call.
 */
package com.garrodor.sdk.component.permissions;

/**
 * Permission names and groups used with XXPermissions.
 */
public final class Permission {
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }

    public static final class Group {
        /**
         * A mutable public array, so callers should pass it along without writing into it.
         */
        public static final String[] STORAGE = new String[]{
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
