/*
 * Base for share modules that reports the share module id and the name "Share". It turns each
 * share outcome into a module action callback with a share action code; only failure carries a
 * payload, the message, while success and cancel pass null.
 */
package com.garrodor.sdk.core.share;

import com.garrodor.sdk.core.framework.share.LRShareConst;
import com.garrodor.sdk.core.module.BaseModule;

public abstract class BaseShare extends BaseModule implements IShare {
    @Override
    public int getModuleId() {
        return LRShareConst.MODULE_ID;
    }

    @Override
    public String getModuleName() {
        return "Share";
    }

    public void onActionShareSuccess() {
        onActionCallback(LRShareConst.Action.SHARE_SUCCESS, null);
    }

    public void onActionShareFailure(String message) {
        onActionCallback(LRShareConst.Action.SHARE_FAILURE, message);
    }

    public void onActionShareCancel() {
        onActionCallback(LRShareConst.Action.SHARE_CANCEL, null);
    }
}
