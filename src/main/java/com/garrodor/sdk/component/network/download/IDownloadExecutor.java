/*
 * Abstraction that runs a Download and reports its progress through the callback.
 */
package com.garrodor.sdk.component.network.download;

public interface IDownloadExecutor {
    void executeDownload(Download download, IDownloadCallback callback);
}
