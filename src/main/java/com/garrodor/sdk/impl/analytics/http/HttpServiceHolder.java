/*
 * Keeps one shared HttpService in a public static field, which stays null until assigned.
 */
package com.garrodor.sdk.impl.analytics.http;

import com.garrodor.sdk.component.network.HttpService;

public final class HttpServiceHolder {
    public static HttpService httpService;
}
