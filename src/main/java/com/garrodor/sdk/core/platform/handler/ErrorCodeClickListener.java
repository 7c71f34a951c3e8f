/*
 * Button handler for the alert shown on login error 2002; a click reports the code and detail of
 * the last failed login response to the login callback, if one is set.
 */
package com.garrodor.sdk.core.platform.handler;

import android.view.View;

public class ErrorCodeClickListener implements View.OnClickListener {
    public final PlatformLoginHandler handler;
    public ErrorCodeClickListener(PlatformLoginHandler handler){
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        if (null != handler.callback) {
            handler.callback.onFailure(handler.lastEntity.getCode(), handler.lastEntity.getDetailMessage());
        }
    }
}
