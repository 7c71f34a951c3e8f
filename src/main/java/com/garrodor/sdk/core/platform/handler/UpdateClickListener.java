/*
 * Runs when the user chooses to update now in the version dialog, and acts on
 * updateInfo.getMode(). An in-app update downloads the package, an in-browser update opens the
 * update URL, and any other mode does nothing.
 */
package com.garrodor.sdk.core.platform.handler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.garrodor.sdk.component.permissions.Permission;
import com.garrodor.sdk.component.permissions.XXPermissions;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.UpdateInfo;

public class UpdateClickListener implements DialogInterface.OnClickListener {
    public final UpdateHandler handler;

    public UpdateClickListener(UpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateHandler updateHandler = this.handler;
        int mode = updateHandler.updateInfo.getMode();
        if (mode == UpdateInfo.MODE_IN_APP) {
            // On API level 19 or lower, storage permission is requested first and
            // StoragePermissionCallback starts the download once it is granted; newer levels start
            // the download directly.
            if (Build.VERSION.SDK_INT <= 19) {
                XXPermissions.with(SdkContext.getInstance().getActivity())
                        .permission(Permission.Group.STORAGE)
                        .request(new StoragePermissionCallback(updateHandler));
            } else {
                //直接更新
                updateHandler.getHandler().obtainMessage(UpdateHandler.APK_DOWNLOAD_START).sendToTarget();
            }
        } else if (mode == UpdateInfo.MODE_IN_BROWSER) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(updateHandler.updateInfo.getUrl()));
            // ACTION_VIEW with the URL as data lets the system pick an app to open it.
            SdkContext.getInstance().getActivity().startActivity(intent);
        }
    }
}
