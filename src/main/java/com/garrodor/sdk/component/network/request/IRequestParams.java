/*
 * Source of key-value pairs, asked for its map each time a request is built.
 */
package com.garrodor.sdk.component.network.request;

import java.util.Map;

/**
 * Supplies params (or headers) that Request.Builder merges into every request at build time.
 */
public interface IRequestParams {
    Map<String, String> mapValue();
}
