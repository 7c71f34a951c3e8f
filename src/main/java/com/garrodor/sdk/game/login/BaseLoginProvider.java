/*
 * Shared base for login providers: it keeps the construction-time activity, used when login gets a
 * null activity, and the callback set by each login call.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;

public abstract class BaseLoginProvider implements LoginProvider {

    public final Activity activity;
    public LoginCallback callback;

    public BaseLoginProvider( Activity activity) {
        this.activity = activity;
    }

    public final Activity getActivity() {
        return activity;
    }
}
