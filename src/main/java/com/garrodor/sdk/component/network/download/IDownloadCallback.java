/*
 * Listener for one download, told of progress and then of either success with the saved file path
 * or failure.
 */
package com.garrodor.sdk.component.network.download;

public interface IDownloadCallback {
    /**
     * Also reports failures of the save step, not just network errors, through the same Throwable.
     */
    void onDownloadFailure(Download download, Throwable throwable);

    void onDownloadSuccess(Download download, String savePath);

    /**
     * total is -1 when the server sends no length.
     */
    void onDownloading(Download download, long current, long total);
}
