/*
 * Provides the shared base for vendor reporters. It holds the Android context and the last user id
 * set, requires subclasses to give a vendor type and name, and leaves startCmp empty by default.
 */
package com.garrodor.sdk.impl.analytics.report;

import android.content.Context;

import com.garrodor.sdk.core.analytics.IAnalytics;
import com.garrodor.sdk.core.entity.CmpModel;

public abstract class BaseAnalytics implements IAnalytics {
    public final Context context;

    public String userId;
    public String eventNamePrefix;

    public BaseAnalytics(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return 上报厂商类型
     */
    public abstract int getVendorType();

    public abstract String getVendorName();

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void startCmp(CmpModel cmpInfo) {
    }
}
