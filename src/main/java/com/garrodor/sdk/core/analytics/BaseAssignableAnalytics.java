/*
 * Gives BaseModule the analytics module's id from LRAnalyticsConst and its name, and leaves every
 * IAssignableAnalytics method to subclasses.
 */
package com.garrodor.sdk.core.analytics;

import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.module.BaseModule;

/**
 * 基类
 * <p>
 */
public abstract class BaseAssignableAnalytics extends BaseModule implements IAssignableAnalytics {

    @Override
    public int getModuleId() {
        return LRAnalyticsConst.MODULE_ID;
    }

    @Override
    public String getModuleName() {
        return "Analytics";
    }
}
