/*
 * Forwards each IAnalytics call to every reporter in the list, in list order, and logs each
 * dispatch with the vendor name. findReporter selects a reporter by vendor type.
 */
package com.garrodor.sdk.impl.analytics.report;

import com.garrodor.sdk.core.analytics.IAnalytics;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.CmpModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReporterSet implements IAnalytics {

    /**
     * Public and mutable: reporters are added straight to this list and are called in the order
     * they were inserted.
     */
    public final List<BaseAnalytics> reporters = new ArrayList<>();

    /**
     * Returns the first reporter whose vendor type matches, or null when none does. If two
     * reporters share a type, the earlier one wins.
     */
    public BaseAnalytics findReporter(int vendor) {
        for (BaseAnalytics reporter : reporters) {
            if (reporter.getVendorType() == vendor) {
                return reporter;
            }
        }
        return null;
    }

    @Override
    public void logout() {
        for (BaseAnalytics reporter : reporters) {
            Log.i("Analytics=>logout vendor:" + reporter.getVendorName());
            reporter.logout();
        }
    }

    @Override
    public void setUserId(String userId) {
        for (BaseAnalytics reporter : reporters) {
            Log.i("Analytics=>setUserId  vendor:" + reporter.getVendorName() + "  userId:" + userId);
            reporter.setUserId(userId);
        }
    }

    @Override
    public void startCmp(CmpModel cmpInfo) {
        Log.i("ReporterSet startCmp " + reporters.size());
        for (BaseAnalytics reporter : reporters) {
            Log.i("Analytics=>startCmp  vendor:" + reporter.getVendorName());
            reporter.startCmp(cmpInfo);
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> value) {
        // Each reporter receives the same map instance. A null value is passed on as null; only
        // the log line substitutes for it.
        for (BaseAnalytics reporter : reporters) {
            Log.i("Analytics=>trackEvent  vendor:" + reporter.getVendorName() + "  name:" + eventName + "  value:" + (value != null ? value.toString() : null));
            reporter.trackEvent(eventName, value);
        }
    }
}
