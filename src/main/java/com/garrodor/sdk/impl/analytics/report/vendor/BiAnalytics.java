/*
 * Sends SDK events to the backend's event/sdk path. trackEvent builds a request with the event
 * name, time in seconds and locale, then asks IpInfoHelper for the country. sendEvent runs from
 * that callback: it adds the country and every param to the request and executes it. A
 * BiTraceFailCallback then saves or deletes the stored copy of the event.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import android.content.Context;

import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.common.IpInfoHelper;
import com.garrodor.sdk.core.entity.IpInfoModel;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.impl.analytics.http.HttpServiceHolder;
import com.garrodor.sdk.impl.analytics.report.BaseAnalytics;

import java.util.Map;
import java.util.Set;

public class BiAnalytics extends BaseAnalytics {
    public BiAnalytics(Context context) {
        super(context);
    }

    @Override
    public int getVendorType() {
        return LRAnalyticsConst.Vendor.LR_BI;
    }

    @Override
    public String getVendorName() {
        return "lr_bi";
    }

    /**
     * No user state is held here, so there is nothing to clear.
     */
    @Override
    public void logout() {

    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {


        HttpService httpService = HttpServiceHolder.httpService;
        // HttpServiceHolder.httpService must be set before any event is tracked; otherwise each
        // call throws IllegalStateException.
        if (null == httpService) {
            throw new IllegalStateException("未初始化" + HttpServiceHolder.class.getSimpleName());
        }
        Request.Builder builder = httpService.requestWithPath("event/sdk");

        // Whole seconds as text: for example, 12345678 ms gives "12345".
        String eventTime = String.valueOf(System.currentTimeMillis() / 1000);
        builder.addParam("event_name", eventName);
        builder.addParam("event_time", eventTime);
        builder.addParam("locale", LanguageManager.getInstance().getLocalDefaultLanguage());
        // params must be non-null and mutable. This writes an empty placeholder that sendEvent
        // overwrites with the real country.
        params.put("country_id", "");

        // Sending happens inside this callback, whenever IpInfoHelper delivers its result; a null
        // model is accepted.
        IpInfoHelper.getInstance().getIpInfo(ipInfoModel ->
                sendEvent(params, builder, eventName, eventTime, ipInfoModel)
        );


    }

    private void sendEvent(Map params, Request.Builder builder, String eventName, String eventTime, IpInfoModel ipInfoModel) {
        String eventTimeF = eventTime;

        String countryId = "";
        // A missing model or country id leaves country_id as an empty string.
        if (ipInfoModel != null && ipInfoModel.country_id != null) {
            countryId = ipInfoModel.country_id;
        }
        params.put("country_id", countryId);
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();

        // Each value is sent as its String.valueOf form, so null becomes "null". A caller-supplied
        // event_time replaces the computed time given to the callback, and that time is part of
        // the stored event's id.
        for (Map.Entry<String, Object> entry : entrySet) {
            builder.addParam(entry.getKey(), String.valueOf(entry.getValue()));
            if (entry.getKey().equals("event_time")) {
                eventTimeF = String.valueOf(entry.getValue());
            }
        }
        builder.build().execute(new BiTraceFailCallback(this, eventName, params, eventTimeF));

    }
}
