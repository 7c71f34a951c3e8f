/*
 * Receives named events with a map of event data.
 */
package com.garrodor.sdk.game.callback;

import java.util.Map;

public interface IEventCallback {
    void onEvent(String eventName, Map<String, Object> map);
}
