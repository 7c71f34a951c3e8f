/*
 * Holds one download's URL and save path, set through the nested Builder. execute hands this
 * object and a callback to the HttpService the Builder was given. The service is kept only through
 * a weak reference, so a Download does not keep the service reachable.
 */
package com.garrodor.sdk.component.network.download;

import com.garrodor.sdk.component.network.HttpService;

import java.lang.ref.WeakReference;

public final class Download {

    private final WeakReference<HttpService> serviceWeakReference;
    public final String url;
    public final String savePath;

    public Download(Builder builder) {
        // execute works only while something else still holds the service; this reference alone
        // does not keep it reachable.
        serviceWeakReference = new WeakReference<>(builder.service);
        url = builder.url;
        savePath = builder.savePath;
    }

    public void execute(IDownloadCallback callback) {
        // The service performs the whole transfer; this class only carries the url and savePath
        // fields.
        serviceWeakReference.get().executeDownload(this, callback);
    }

    public static class Builder {
        private final HttpService service;
        private String url;
        private String savePath;

        public Builder(HttpService service) {
            this.service = service;
        }

        public Download build() {
            return new Download(this);
        }

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
