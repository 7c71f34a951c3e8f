/*
 * Notified when a password reset succeeds.
 */
package com.garrodor.sdk.game.callback;

public interface IResetPassWordCallback {
    void resetSuccess();
}
