/*
 * Queries the remaining play time with a GET to the aas/alive_time_query path, carrying the user's
 * id and token, and hands the reply to AliveTimeCallback with the same handler.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.core.network.HttpClient;

public class AliveTimeSyncRunnable implements Runnable {

    public final AasHandler handler;

    public AliveTimeSyncRunnable(AasHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpClient.requestWithPath("aas/alive_time_query")
                .get()
                .addParam("user_id", handler.userInfo.getId())
                .addParam("token", handler.userInfo.getToken())
                .build().execute(new AliveTimeCallback(handler));
    }
}
