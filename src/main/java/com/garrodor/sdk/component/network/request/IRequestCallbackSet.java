/*
 * Passes each request event on to a fixed array of callbacks, in array order, so several listeners
 * can stand in for one IRequestCallback. A null or empty array makes every event a no-op, and null
 * entries are skipped.
 */
package com.garrodor.sdk.component.network.request;

public final class IRequestCallbackSet implements IRequestCallback {

    private final IRequestCallback[] mCallbacks;

    public IRequestCallbackSet(IRequestCallback... callbacks) {
        // The varargs array itself is stored, so later changes to an array the caller passed in
        // show up in dispatch.
        mCallbacks = callbacks;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        if (mCallbacks == null || mCallbacks.length == 0) {
            return;
        }
        for (IRequestCallback callback : mCallbacks) {
            if (callback != null) {
                callback.onError(request, throwable);
            }
        }
    }

    @Override
    public void onResponse(Request request, String result) {
        if (mCallbacks == null || mCallbacks.length == 0) {
            return;
        }
        for (IRequestCallback callback : mCallbacks) {
            if (callback != null) {
                callback.onResponse(request, result);
            }
        }
    }

    @Override
    public void onWillStart(Request request) {
        if (mCallbacks == null || mCallbacks.length == 0) {
            return;
        }
        for (IRequestCallback callback : mCallbacks) {
            if (callback != null) {
                callback.onWillStart(request);
            }
        }
    }
}
