/*
 * Receives the outcome of a login: a user on success, a message on failure.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.game.entity.User;

public interface ILoginCallback {
    void onLoginFailure(String message);

    void onLoginSuccess(User user);
}
