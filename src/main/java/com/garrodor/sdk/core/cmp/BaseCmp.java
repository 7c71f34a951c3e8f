/*
 * Gives BaseModule the CMP module's id from LRCmpConst and its name, and leaves showBanner to
 * subclasses.
 */
package com.garrodor.sdk.core.cmp;

import com.garrodor.sdk.core.framework.cmp.LRCmpConst;
import com.garrodor.sdk.core.module.BaseModule;

/**
 * 基类
 * <p>
 */
public abstract class BaseCmp extends BaseModule implements ICmp {

    @Override
    public int getModuleId() {
        return LRCmpConst.MODULE_ID;
    }

    @Override
    public String getModuleName() {
        return "cmp";
    }
}
