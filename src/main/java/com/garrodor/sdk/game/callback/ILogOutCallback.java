/*
 * Notified when the platform logs the user out.
 */
package com.garrodor.sdk.game.callback;

public interface ILogOutCallback {
    void platLogout();
}
