/*
 * Holds the shared HTTP service and turns paths into request builders, so requests cannot be
 * created until the service has been assigned.
 */
package com.garrodor.sdk.game.network;

import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.request.Request;

public final class HttpRequests {
    public static HttpService service;

    /**
     * 创建请求对象
     *
     * @param path 请求路径
     * @return 请求Builder对象
     */
    public static Request.Builder createRequest(String path) {
        HttpService service = HttpRequests.service;
        // The static service must be set first; until then every call fails fast.
        if (service == null) {
            throw new IllegalStateException("未初始化" + HttpRequests.class.getSimpleName());
        }
        return service.requestWithPath(path);
    }

}
