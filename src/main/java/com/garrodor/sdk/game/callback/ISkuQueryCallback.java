/*
 * Receives a list of product entries from a query, or a failure message.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.game.entity.SkuInfo;

import java.util.List;

public interface ISkuQueryCallback {
    void onSkuQueryFailure(String message);

    void onSkuQuerySuccess(List<SkuInfo> list);
}
