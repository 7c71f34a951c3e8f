/*
 * Result listener for XXPermissions. onGranted and onDenied may both fire for one request when the
 * result is mixed.
 */
package com.garrodor.sdk.component.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * @param all true when every requested permission was granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never true when the user chose not to be asked again for one of them
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
