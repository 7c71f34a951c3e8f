/*
 * Holds two process-wide HttpService instances, one for the API host and one for the log host,
 * both built by init with the same five global parameter providers and a 30 timeout. Only the API
 * service has a global callback: it signs each request's params with the game key just before the
 * request starts, then logs the URL, responses and errors. The static builder methods hand work to
 * these services, and all of them check init first, so init must run before any of them or they
 * throw IllegalStateException.
 */
package com.garrodor.sdk.core.network;

import android.content.Context;

import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.HttpSigner;
import com.garrodor.sdk.component.network.download.Download;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.network.params.DeviceParams;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.network.params.GameParams;
import com.garrodor.sdk.core.network.params.PlatformParams;
import com.garrodor.sdk.core.network.params.SdkParams;

import java.util.Map;

/**
 * 封装Component层的网络库
 */
public final class HttpClient {

    /**
     * API service. It stays null until init, and assertInit uses that null as the "not
     * initialized" test.
     */
    public static HttpService service;

    /**
     * Log-host service. It has global params but no global callback, so its requests get no "sign"
     * from the hook below.
     */
    public static HttpService logService;

    /**
     * 初始化
     * 必须在其他方法被调用前调用
     */
    public static void init(Context context) {
        // A second init call is ignored with a warning, so the first Context and configuration
        // stay in effect.
        if (service != null) {
            Log.w(HttpClient.class.getSimpleName() + "已经初始化");
            return;
        }
        service = new HttpService.Builder()
                .host("https://api.game-sdk.example")
                .timeout(30)
                .addGlobalParams(new GameParams(), new AppParams(context),
                        new DeviceParams(context), new PlatformParams(), new SdkParams())
                .globalCallback(new IRequestCallback() {
                    @Override
                    public void onWillStart(Request request) {
                        Map<String, String> params = request.params;
                        // Requests without a params map are sent unsigned.
                        if (params != null) {
                            // The signature is computed over the current params using the game
                            // key, then stored under "sign" in the same map the request sends.
                            String sign = HttpSigner.sign(params, SdkContext.getInstance().getGameInfo().key);
                            request.params.put("sign", sign);
                        }
                        Log.d("Global onWillStart " + (request.method == Request.HttpMethod.GET ? "GET:" : "POST:") + request.getUrl());
                    }

                    @Override
                    public void onResponse(Request request, String responseData) {
                        Log.d("Global onResponse:" + responseData);
                    }

                    @Override
                    public void onError(Request request, Throwable tr) {
                        Log.e("Global onError:" + tr + "request.url is = " +request.url);
                    }
                })
                .build();

        // Assigned in the same init call as service, which is why assertInit checking only service
        // also covers this field.
        logService = new HttpService.Builder()
                .host("https://log.game-sdk.example")
                .timeout(30)
                .addGlobalParams(new GameParams(), new AppParams(context),
                        new DeviceParams(context), new PlatformParams(), new SdkParams())
                .build();
    }

    /**
     * 获取Service
     */
    public static HttpService getService() {
        // Throws IllegalStateException if init has not run.
        assertInit();
        return service;
    }

    private static void assertInit() {
        if (service == null) {
            throw new IllegalStateException("未初始化" + HttpClient.class.getSimpleName());
        }
    }

    /**
     * 通过服务名构建请求
     */
    public static Request.Builder requestWithPath(String path) {
        return getService().requestWithPath(path);
    }

    /**
     * 通过url构建下载请求
     */
    public static Download.Builder downloadWithUrl(String url) {
        return getService().downloadWithUrl(url);
    }

    /**
     * 通过url构建请求
     */
    public static Request.Builder requestWithUrl(String url) {
        return getService().requestWithUrl(url);
    }

    /**
     * 通过服务名构建请求
     */
    public static Request.Builder requestLogWithPath(String path) {
        // Checks service rather than logService. Both are set together in init.
        assertInit();
        return logService.requestWithPath(path);
    }
}
