package com.garrodor.sdk.core.analytics;

/**
 * 内置事件中心
 */
public final class AnalyticsEvent {
}
