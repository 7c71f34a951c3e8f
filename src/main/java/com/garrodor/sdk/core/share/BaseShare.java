package com.garrodor.sdk.core.share;

import com.garrodor.sdk.core.module.BaseModule;

public abstract class BaseShare extends BaseModule implements IShare {
    @Override
    public int getModuleId() {
        return 5;
    }

    @Override
    public String getModuleName() {
        return "Share";
    }

    /**
     * Share outcomes use action codes 500 for success, 501 for failure with message, and 502 for
     * cancel.
     */
    public void onActionShareSuccess() {
        onActionCallback(500, null);
    }

    public void onActionShareFailure(String str) {
        onActionCallback(501, str);
    }

    public void onActionShareCancel() {
        onActionCallback(502, null);
    }
}
