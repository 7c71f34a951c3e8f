/*
 * Receives the outcome of an account switch: the new user, or a message.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.game.entity.User;

public interface ISwitchCallback {
    void onSwitchFailure(String message);

    void onSwitchSuccess(User user);
}
