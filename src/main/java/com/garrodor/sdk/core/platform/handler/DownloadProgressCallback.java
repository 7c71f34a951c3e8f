/*
 * Turns download events into messages on the update handler's queue: the failure text, the saved
 * file path and the percent done each go to the matching onMessage case.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;

public class DownloadProgressCallback implements IDownloadCallback {
    public final UpdateHandler handler;

    public DownloadProgressCallback(UpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDownloadFailure(Download download, Throwable t) {
        //更新错误
        handler.getHandler().obtainMessage(UpdateHandler.APK_DOWNLOAD_ERROR, t.getMessage()).sendToTarget();
    }

    @Override
    public void onDownloadSuccess(Download download, String savePath) {
        handler.getHandler().obtainMessage(UpdateHandler.APK_DOWNLOAD_FINISH, savePath).sendToTarget();
    }

    @Override
    public void onDownloading(Download download, long current, long total) {
        // Percent done as a whole number: 512 of 2048 bytes gives 0.25 * 100 = 25. Float division
        // keeps this from truncating to 0. A total of 0 gives NaN or infinity, which the cast
        // turns into 0 or Integer.MAX_VALUE.
        Integer progress = (int) (current / (float) total * 100);
        handler.getHandler().obtainMessage(UpdateHandler.APK_DOWNLOAD_UPDATE, progress).sendToTarget();
    }
}
