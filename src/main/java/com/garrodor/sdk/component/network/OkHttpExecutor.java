/*
 * Runs downloads and form requests asynchronously over one shared OkHttp client, and every URL is
 * passed through HttpService.resolveUrl first. A download streams the response body into the save
 * path, reports progress after each chunk, and then reports success or failure. A request becomes
 * a GET query string or a POST form body, with headers on both, and the raw body text goes to the
 * callback. All callbacks from enqueued calls run on OkHttp's dispatcher threads, not on the
 * caller's thread.
 */
package com.garrodor.sdk.component.network;

import android.text.TextUtils;
import android.util.Log;

import com.garrodor.sdk.component.R;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.download.IDownloadCallback;
import com.garrodor.sdk.component.network.download.IDownloadExecutor;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.IRequestExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpExecutor implements IRequestExecutor, IDownloadExecutor {

    private final OkHttpClient mHttpClient;

    /**
     * The timeout is in seconds and applies to both connect and read; the write timeout keeps
     * OkHttp's default.
     */
    public OkHttpExecutor(int timeout) {
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void executeDownload(final Download download, final IDownloadCallback callback) {
        Request request = new Request.Builder().url(HttpService.resolveUrl(download.url)).build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onDownloadFailure(download, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Missing parent directories are created so that the FileOutputStream can open the
                // target path.
                File targetFile = new File(download.savePath);
                if (targetFile.getParent() != null) {
                    File parent = new File(targetFile.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                }
                // Progress is reported after every read, so once per chunk of at most 2048 bytes.
                byte[] buffer = new byte[2 * 1024];
                int rb;
                long currentLength = 0;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // An error status is a failure; its body is not written to the target file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // OkHttp returns -1 when the length is unknown, and that value is passed
                    // through to onDownloading as the total.
                    long totalLength = response.body().contentLength();
                    fileOutputStream = new FileOutputStream(targetFile);
                    // For a 5000-byte body read in full chunks, onDownloading reports 2048, 4096
                    // and then 5000.
                    while ((rb = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, rb);
                        currentLength += rb;
                        if (callback != null) {
                            callback.onDownloading(download, currentLength, totalLength);
                        }
                    }
                    fileOutputStream.flush();
                    if (callback != null) {
                        callback.onDownloadSuccess(download, download.savePath);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onDownloadFailure(download, e);
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void executeRequest(final com.garrodor.sdk.component.network.request.Request request, final IRequestCallback callback) {
        // Stays null for any method other than GET or POST, which leads to the error path below.
        okhttp3.Request httpRequest = null;
        // Headers go on every method's request.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (request.headers != null) {
            for (Map.Entry<String, String> entry : request.headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or value are skipped; the params loops below apply the
                // same rule.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        switch (request.method) {
            case GET:
                // Params are appended to the resolved URL as encoded query parameters.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(HttpService.resolveUrl(request.url)).newBuilder();
                if (request.params != null) {
                    for (Map.Entry<String, String> entry : request.params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                httpRequest = builder.url(urlBuilder.build()).build();
                break;
            case POST:
                // Params are sent as a form-encoded body; with no params the POST still carries an
                // empty form.
                FormBody.Builder paramsBuilder = new FormBody.Builder();
                if (request.params != null) {
                    for (Map.Entry<String, String> entry : request.params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;
                        paramsBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                httpRequest = builder
                        .url(HttpService.resolveUrl(request.url))
                        .post(paramsBuilder.build())
                        .build();
                break;
        }

        // Unlike executeDownload, this method uses the callback without a null check, so callers
        // must pass one.
        if (httpRequest == null) {
            callback.onError(request, new Exception("非法请求"));
            return;
        }

        mHttpClient.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message puts the localized network error string and the cause's message on
                // separate lines, and keeps the original exception as the cause.
                callback.onError(request, new IOException(String.format("%s%n[%s]", StringUtil.get(R.string.lr_network_error), e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked here, so error-status bodies also reach
                // onResponse as content. string() reads the whole body into memory.
                String content = response.body().string();
                Log.d("zx**", content);
                callback.onResponse(request, content);
            }
        });
    }
}
