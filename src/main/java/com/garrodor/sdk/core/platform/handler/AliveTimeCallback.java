/*
 * Subclass that exists only to give the alive-time query its own callback type; all its logic
 * comes from AasInfoCallback.
 */
package com.garrodor.sdk.core.platform.handler;

/**
 * Handles the reply of aas/alive_time_query the same way as the first real-name query: the
 * refreshed AasInfo goes back into AasHandler.handleAasInfo, which re-arms the timers.
 */
public class AliveTimeCallback extends AasInfoCallback {

    /**
     * The same AasHandler receives the result, so state is shared with the first real-name query.
     */
    public AliveTimeCallback(AasHandler handler) {
        super(handler);
    }
}
