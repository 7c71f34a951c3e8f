/*
 * Exposes the push module through a lazily created singleton that forwards tag and token calls to
 * the module ModuleManager holds under LRPushConst.MODULE_ID. Every call first passes the facade's
 * availability check and returns silently when it fails, so callers get no error value. Tag calls
 * also reject a null or empty tag with a logged error before they reach the module.
 */
package com.garrodor.sdk.core.framework.push;

import android.text.TextUtils;

import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.framework.BaseModuleFacade;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.push.IPush;

/**
 * 推送
 */
public final class LRPush extends BaseModuleFacade<IPush> implements IPush {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it on the
     * unlocked fast path.
     */
    private static volatile LRPush sInstance;

    public static LRPush getInstance() {

        if (sInstance == null) {

            synchronized (LRPush.class) {

                if (sInstance == null) {

                    sInstance = new LRPush();
                }
            }
        }

        return sInstance;
    }

    /*内部构造*/
    private LRPush() { }

    @Override
    public void addTag(String tag) {
        if (!isAvailableWithMessage()) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            Log.e("Push=>设置Tag失败，Tag为空");
            return;
        }
        getModule().addTag(tag);
    }

    @Override
    public void getToken(final IResult<String> result) {
        if (!isAvailableWithMessage()) {
            return;
        }
        getModule().getToken(result);
    }

    @Override
    public void removeTag(String tag) {
        if (!isAvailableWithMessage()) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            Log.e("Push=>移除Tag失败，Tag为空");
            return;
        }
        getModule().removeTag(tag);
    }

    @Override
    public IPush getModule() {
        return (IPush)ModuleManager.getInstance().getModule(LRPushConst.MODULE_ID);
    }
}
