/*
 * Tracks the fate of one BI event request in EventStore, using the event name, params and time
 * captured when it was sent. Transport errors and failed responses save the event. A successful
 * response, or a failure with code -2, deletes it.
 */
package com.garrodor.sdk.impl.analytics.report.vendor;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.impl.analytics.modle.BITraceFailEventModel;

import app.analytics.EventStore;

import java.util.Map;

public class BiTraceFailCallback extends HttpCallback {

    /**
     * Name, params and time are captured at send time so a stored event can be rebuilt from them.
     */
    public final String eventName;
    public final Map eventParams;
    public final String eventTime;

    public BiTraceFailCallback(BiAnalytics analytics, String eventName, Map eventParams, String eventTime) {
        this.eventName = eventName;
        this.eventParams = eventParams;
        this.eventTime = eventTime;
    }

    @Override
    public void onError(Request request, Throwable throwable) {

        BITraceFailEventModel biTraceFailEventModel = new BITraceFailEventModel();
        biTraceFailEventModel.setName(this.eventName);
        biTraceFailEventModel.setValue(this.eventParams);
        biTraceFailEventModel.setTime(this.eventTime);
        // The id is the name followed directly by the time, e.g. "lr_login" and "12345" give
        // "lr_login12345".
        biTraceFailEventModel.setId(biTraceFailEventModel.getName() + biTraceFailEventModel.getTime());

        //网络请求失败，保存失败事件
        EventStore.getInstance().saveEvent(biTraceFailEventModel);

    }

    @Override
    public void onResponse(Request request, HttpEntity response) {

        // This is built exactly as in onError, so a later delete matches the id an earlier save
        // used.
        BITraceFailEventModel biTraceFailEventModel = new BITraceFailEventModel();
        biTraceFailEventModel.setName(this.eventName);
        biTraceFailEventModel.setValue(this.eventParams);
        biTraceFailEventModel.setTime(this.eventTime);
        biTraceFailEventModel.setId(biTraceFailEventModel.getName() + biTraceFailEventModel.getTime());


        if (!response.isOk()) {
            if (response.getCode() == -2) {
                //code为-2时直接删除，不再重复存储
                EventStore.getInstance().deleteEvent(biTraceFailEventModel);
            } else {
                // Any other failure code keeps the event stored.
                EventStore.getInstance().saveEvent(biTraceFailEventModel);
            }
        } else {
            //上报成功，删除数据
            EventStore.getInstance().deleteEvent(biTraceFailEventModel);

        }

    }
}
