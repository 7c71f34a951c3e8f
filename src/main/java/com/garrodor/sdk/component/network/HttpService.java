/*
 * Central HTTP client. A Builder collects the host, timeout, global params and global callback.
 * Request and Download builders are created bound to this service and come back to executeRequest
 * or executeDownload. Requests are wrapped in a callback set so onWillStart runs synchronously
 * before OkHttpExecutor sends them, while downloads go to the executor untouched. resolveUrl is a
 * static helper that rewrites a URL's origin from a system property.
 */
package com.garrodor.sdk.component.network;

import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;
import com.garrodor.sdk.component.network.download.IDownloadExecutor;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.IRequestCallbackSet;
import com.garrodor.sdk.component.network.request.IRequestExecutor;
import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.component.network.request.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joins a host, the global params and the global callback with the OkHttp executor. Every request
 * passes its global callback first, then its own callback.
 */
public final class HttpService implements IRequestExecutor, IDownloadExecutor {

    /**
     * Prefix of the system property that points a named host elsewhere, e.g.
     * lrsdk.host.sdk-api.example=http://127.0.0.1:8123/account.
     */
    public static final String HOST_PROPERTY_PREFIX = "lrsdk.host.";

    /**
     * These are the builder's own list objects, not copies, so whatever holds this service or its
     * builder sees the same mutable lists.
     */
    public final List<IRequestParams> globalHeaders;
    public final List<IRequestParams> globalParams;
    private final String host;
    private final IRequestCallback globalCallback;
    private final OkHttpExecutor executor;

    private HttpService(Builder builder) {
        host = builder.host;
        // The lists are assigned by reference, so a builder reused after build() would change this
        // service too.
        globalHeaders = builder.globalHeaders;
        globalParams = builder.globalParams;
        globalCallback = builder.globalCallback;
        executor = new OkHttpExecutor(builder.timeout);
    }

    /**
     * The path is joined to the host with "/".
     */
    public Request.Builder requestWithPath(String path) {
        return new Request.Builder(this).url(host + "/" + path);
    }

    public Request.Builder requestWithUrl(String url) {
        return new Request.Builder(this).url(url);
    }

    public Download.Builder downloadWithUrl(String url) {
        return new Download.Builder(this).url(url);
    }

    /**
     * onWillStart runs here, on the calling thread, before the request is handed to OkHttp, so
     * the callbacks may still add params such as the sign.
     */
    @Override
    public void executeRequest(Request request, IRequestCallback callback) {
        // The global callback comes first in the set, so it can add shared params before the
        // caller's own callback runs.
        IRequestCallback callbacks = new IRequestCallbackSet(globalCallback, callback);
        callbacks.onWillStart(request);
        executor.executeRequest(request, callbacks);
    }

    @Override
    public void executeDownload(Download download, IDownloadCallback callback) {
        // Downloads get neither the global callback nor an onWillStart step and go straight to
        // OkHttp.
        executor.executeDownload(download, callback);
    }

    /**
     * Applies the host setting: when the system property lrsdk.host.&lt;host of url&gt; is set,
     * the scheme, host and port of url are replaced by its value, any path in that value is kept
     * and the url's own path and query follow it. Read on every call, so it may be set at any time.
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        // A URL without "://", such as a relative path, is returned unchanged.
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int authorityStart = schemeEnd + 3;
        int authorityEnd = url.length();
        // The authority ends at the first '/', '?' or '#' after the scheme, or at the end of the
        // string.
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }
        String hostName = url.substring(authorityStart, authorityEnd);
        // Drops any "user:pass@" prefix: lastIndexOf gives -1 when there is none, so +1 keeps the
        // whole string.
        hostName = hostName.substring(hostName.lastIndexOf('@') + 1);
        int portStart = hostName.lastIndexOf(':');
        // A trailing ']' marks a bare IPv6 literal, whose colons are not a port. "[::1]:80" still
        // has its ":80" cut because it does not end in ']'.
        if (portStart >= 0 && !hostName.endsWith("]")) {
            hostName = hostName.substring(0, portStart);
        }
        String base = System.getProperty(HOST_PROPERTY_PREFIX + hostName);
        if (base == null || base.isEmpty()) {
            return url;
        }
        // Trailing slashes are trimmed so that joining with the path, which starts with '/', does
        // not double them.
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(authorityEnd);
    }

    public static class Builder {
        private String host;
        /**
         * In seconds, for connect and read.
         */
        private int timeout = 30;
        private final List<IRequestParams> globalHeaders = new ArrayList<>();
        private final List<IRequestParams> globalParams = new ArrayList<>();
        private IRequestCallback globalCallback;

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * A null array is ignored. Entries are appended in call order, and duplicates are kept.
         */
        public Builder addGlobalParams(IRequestParams... params) {
            if (params != null) {
                globalParams.addAll(Arrays.asList(params));
            }
            return this;
        }

        public Builder globalCallback(IRequestCallback callback) {
            this.globalCallback = callback;
            return this;
        }

        /**
         * The OkHttpExecutor is created inside the constructor, so each build() gives its own
         * executor with the current timeout.
         */
        public HttpService build() {
            return new HttpService(this);
        }
    }
}
