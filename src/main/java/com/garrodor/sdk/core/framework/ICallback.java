/*
 * Narrows the generic IResult to ActionResult, so the game gets a single callback for all modules.
 */
package com.garrodor.sdk.core.framework;

import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.core.entity.ActionResult;

/**
 * The game's callback for every module result, set through LRSdk.setCallback.
 */
public interface ICallback extends IResult<ActionResult> {
    @Override
    void onResult(ActionResult result);
}
