/*
 * Receives the result of the storage permission request made before an in-app update download. A
 * grant starts the download through APK_DOWNLOAD_START. A denial shows an alert whose only button
 * opens the permission settings for the denied permissions.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.AlertDialog;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.permissions.OnPermissionCallback;
import com.garrodor.sdk.core.common.SdkContext;

import java.util.List;

public class StoragePermissionCallback implements OnPermissionCallback {
    public final UpdateHandler handler;

    public StoragePermissionCallback(UpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onGranted(List<String> permission, boolean all) {
        handler.getHandler().obtainMessage(UpdateHandler.APK_DOWNLOAD_START).sendToTarget();
    }

    @Override
    public void onDenied(List<String> permission, boolean never) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SdkContext.getInstance().getActivity());
        // Not cancelable, so the dialog can be left only through the settings button.
        builder.setCancelable(false);
        builder.setTitle(StringUtil.get("lr_notice"));
        builder.setMessage(StringUtil.get("lr_failed_to_obtain_permission"));
        builder.setNegativeButton(StringUtil.get("lr_confirm"), new PermissionSettingsListener(handler, permission));
        builder.show();
    }
}
