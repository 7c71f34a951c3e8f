/*
 * Raw request listener: onWillStart before sending, then onResponse with the body text or onError.
 */
package com.garrodor.sdk.component.network.request;

public interface IRequestCallback {
    void onError(Request request, Throwable throwable);

    void onResponse(Request request, String result);

    /**
     * Runs before the request is sent; the params may still be changed here.
     */
    void onWillStart(Request request);
}
