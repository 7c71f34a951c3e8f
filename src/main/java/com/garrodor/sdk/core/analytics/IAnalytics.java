package com.garrodor.sdk.core.analytics;

import com.garrodor.sdk.core.entity.CmpModel;

import java.util.Map;

/**
 * 数据事件统计
 * <p>
 */
public interface IAnalytics {

    /**
     * 发送事件模型
     *
     * @param name 事件名称
     * @param args 事件参数
     */
    void trackEvent(String name, Map<String, Object> args);

    /**
     * CMP开始处理前触发
     */
    void startCmp(CmpModel event);

    /**
     * 设置上报用户的id
     */
    void setUserId(String userId);

    /**
     * 用户登出
     */
    void logout();

}
