/*
 * Callback that receives one value of type T through onResult.
 */
package com.garrodor.sdk.component.callback;

public interface IResult<T> {
    void onResult(T result);
}
