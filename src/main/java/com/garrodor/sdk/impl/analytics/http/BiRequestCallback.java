/*
 * Serves as the network callback for BI requests. Before a request starts, it signs the request
 * parameters with the game's app key and adds the result under "sign". After that it only logs
 * errors and response bodies.
 */
package com.garrodor.sdk.impl.analytics.http;

import com.garrodor.sdk.component.network.HttpSigner;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;

import java.util.Map;

/**
 * BI请求回调
 *
 */
public final class BiRequestCallback implements IRequestCallback {

    @Override
    public void onError(Request request, Throwable error) {
        Log.e("Global onError:" + error);
    }

    @Override
    public void onResponse(Request request, String responseData) {
        Log.d("Global SDK BI onResponse:" + responseData);
    }

    @Override
    public void onWillStart(Request request) {
        // 加签名
        Map<String, String> params = request.params;
        // Requests without a parameter map go out unsigned. The signature is computed before
        // "sign" is added, so the signed map does not yet hold that entry.
        if (params != null) {
            final String appKey = SdkContext.getInstance().getGameInfo().key;
            String sign = HttpSigner.sign(params, appKey);
            request.params.put("sign", sign);
        }

        Log.d("Global onWillStart " + (request.method == Request.HttpMethod.GET ? "GET:" : "POST:") + request.getUrl());
    }
}
