/*
 * Switch listener that also hears account deletion and contact-us requests.
 */
package com.garrodor.sdk.game.callback;

public interface IUserCenterCallback extends ISwitchCallback {
    void onAccountDeleted();

    void onContactUs();
}
