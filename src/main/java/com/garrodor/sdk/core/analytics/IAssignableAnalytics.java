package com.garrodor.sdk.core.analytics;

import java.util.Map;

/**
 * Adds sending an event to a single channel chosen by its id.
 */
public interface IAssignableAnalytics extends IAnalytics {

    /**
     * 发送指定渠道的事件
     *
     * @param vendor 渠道ID
     * @param eventName 事件名称
     * @param params    参数
     */
    @SuppressWarnings("unused")
    void trackEvent(int vendor, String eventName, Map<String, Object> params);
}
