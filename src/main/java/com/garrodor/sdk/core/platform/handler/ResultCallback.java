/*
 * Generic callback that reports either a success value or a failure code with a message.
 */
package com.garrodor.sdk.core.platform.handler;

public interface ResultCallback<T> {
    void onSuccess(T param);
    void onFailure(int code, String msg);
}
