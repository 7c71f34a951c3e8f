/*
 * Handles every request's shared hooks in one place: before a request starts it adds a signature
 * to the parameters and logs the method and URL. It also logs each response at debug level and
 * each failure at error level together with the URL.
 */
package com.garrodor.sdk.game.network;

import com.garrodor.sdk.component.network.HttpSigner;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.SdkState;

import java.util.Map;

/**
 * 全局请求回调，用于实现请求的公共业务逻辑
 *
 * @see IRequestCallback
 */
public final class GlobalRequestCallback implements IRequestCallback {

    /**
     * 请求发生错误时调用此方法
     *
     * @param request 请求
     * @param e       异常
     */
    @Override public void onError(Request request, Throwable e) {
        // The exception text and the URL are joined into one error line so a failure can be traced
        // back to the request that caused it.
        final String log = "Global onError:" + e + "request.url is = " + request.url;
        AccountApi.getLogger().e(log);
    }

    /**
     * 接收到服务器的响应信息
     *
     * @param request  请求
     * @param response 服务器的响应信息
     */
    @Override public void onResponse(Request request, String response) {
        final String log = "Global onResponse:" + response;
        AccountApi.getLogger().d(log);
    }

    /**
     * 请求即将开始，在调用此方法时，设置签名
     *
     * @param request 请求
     */
    @Override public void onWillStart(Request request) {
        final Map<String, String> mapParams = request.params;
        // Requests without a parameter map are sent unsigned instead of failing here.
        if (mapParams != null) {
            // The signature is computed from the parameters and the app key before the "sign"
            // entry is added to the same map.
            String sign = HttpSigner.sign(mapParams, SdkState.getInstance().appInfo.key);
            request.params.put("sign", sign);
        }
        final String log = "Global onWillStart " + (request.method == Request.HttpMethod.GET ? "GET:" : "POST:") +
                request.getUrl();
        AccountApi.getLogger().d(log);
    }
}
