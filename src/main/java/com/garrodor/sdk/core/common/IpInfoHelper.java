/*
 * Fetches IP information from the event/ip/info endpoint and keeps the result in one eagerly
 * created instance for the life of the process. getIpInfo answers at once from that cache when it
 * holds a value. Otherwise it sends a GET and stores the parsed model only if the response is OK.
 * After an error or a response that is not OK, the callback gets whatever is cached, which is null
 * if nothing has loaded yet, and the next call tries the request again.
 */
package com.garrodor.sdk.core.common;

import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.IpInfoModel;
import com.garrodor.sdk.core.network.HttpClient;

public class IpInfoHelper {

    private static IpInfoHelper ipInfoHelper = new IpInfoHelper();
    /**
     * Volatile, so a value written in the response callback is visible to any thread that calls
     * getIpInfo.
     */
    private volatile IpInfoModel ipInfoModel;

    private IpInfoHelper() {
    }

    public static IpInfoHelper getInstance() {
        return ipInfoHelper;
    }

    public void getIpInfo(final IResult<IpInfoModel> callback) {
        if (ipInfoModel == null) {
            HttpClient.requestLogWithPath("event/ip/info")
                    .get()
                    .build()
                    .execute(new HttpCallback() {
                        @Override
                        public void onError(Request request, Throwable e) {
                            if (callback != null) {
                                callback.onResult(ipInfoModel);
                            }
                        }

                        @Override
                        public void onResponse(Request request, HttpEntity httpEntity) {
                            if (httpEntity.isOk()) {
                                ipInfoModel = httpEntity.getDataEntity(IpInfoModel.class);
                            }
                            if (callback != null) {
                                callback.onResult(ipInfoModel);
                            }
                        }
                    });
        } else if (callback != null) {
            callback.onResult(ipInfoModel);
        }
    }
}
