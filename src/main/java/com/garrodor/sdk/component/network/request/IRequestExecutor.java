/*
 * Abstraction that sends a built Request and reports the outcome to the callback.
 */
package com.garrodor.sdk.component.network.request;

public interface IRequestExecutor {
    void executeRequest(Request request, IRequestCallback callback);
}
