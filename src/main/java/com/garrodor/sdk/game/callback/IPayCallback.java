/*
 * Receives the outcome of a payment: a message on failure.
 */
package com.garrodor.sdk.game.callback;

public interface IPayCallback {
    void onPayFailure(String message);

    void onPaySuccess();
}
