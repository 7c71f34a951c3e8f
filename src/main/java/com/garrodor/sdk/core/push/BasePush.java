/*
 * Base for push modules that reports the push module id and the name "Push"; tag add and remove do
 * nothing unless overridden, and getToken is left to subclasses.
 */
package com.garrodor.sdk.core.push;

import com.garrodor.sdk.core.framework.push.LRPushConst;
import com.garrodor.sdk.core.module.BaseModule;

public abstract class BasePush extends BaseModule implements IPush {
    @Override
    public int getModuleId() {
        return LRPushConst.MODULE_ID;
    }

    @Override
    public String getModuleName() {
        return "Push";
    }

    @Override
    public void addTag(String tag) {
    }

    @Override
    public void removeTag(String tag) {
    }
}
