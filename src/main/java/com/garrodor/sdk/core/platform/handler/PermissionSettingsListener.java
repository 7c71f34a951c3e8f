/*
 * Dialog button handler used after storage permission is denied: it opens the permission settings
 * screen on the current SDK activity for the permission list given at construction.
 */
package com.garrodor.sdk.core.platform.handler;

import android.content.DialogInterface;

import com.garrodor.sdk.component.permissions.XXPermissions;
import com.garrodor.sdk.core.common.SdkContext;

import java.util.List;

public class PermissionSettingsListener implements DialogInterface.OnClickListener {
    public final UpdateHandler handler;
    public final List permission;

    public PermissionSettingsListener(UpdateHandler updateHandler, List permission) {
        this.handler = updateHandler;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        XXPermissions.startPermissionActivity(SdkContext.getInstance().getActivity(), this.permission);
    }
}
