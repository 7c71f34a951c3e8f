/*
 * Handles the login reply for PlatformLoginHandler. It hides the loading view and, on success,
 * hands the user info to the login callback. On failure it records the response, then either lets
 * the handler react to a known error code or reports the failure directly.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.UserInfo;

public class LoginCallback extends HttpCallback {
    public final PlatformLoginHandler handler;
    public final ResultCallback callback;

    public LoginCallback(PlatformLoginHandler handler, ResultCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onError(Request request, Throwable t) {
        handler.postHideLoading();
        if (null != handler.callback) {
            handler.callback.onFailure(-1, t.getMessage());
        }
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        handler.postHideLoading();
        if (entity.isOk()) {
            // Clears the flag set when code 2001 retries login, so a later 2001 may trigger
            // another retry.
            PlatformLoginHandler.setLoginInProgress(handler, false);
            UserInfo userInfo = entity.getDataEntity(UserInfo.class);
            if (null != userInfo && null != callback) {
                handler.callback.onSuccess(userInfo);
            }
            return;
        }
        //请求失败
        handler.lastEntity = entity;
        if (!PlatformLoginHandler.handleErrorCode(handler, entity.getCode())) {
            if (null != handler.callback) {
                handler.callback.onFailure(entity.getCode(), entity.getDetailMessage());
            }
        }
    }
}
