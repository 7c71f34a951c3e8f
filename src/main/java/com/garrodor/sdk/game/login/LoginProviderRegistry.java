/*
 * Process-wide registry mapping login type numbers to providers, filled by GarroDorSdk.init with 4
 * for Facebook and 3 for Google, and holding the init activity weakly. login looks up the type and
 * delegates, or logs an error and returns without calling the callback.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.garrodor.sdk.game.common.AccountApi;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class LoginProviderRegistry {

    public WeakReference<Activity> activityRef;
    public final Map<Integer, LoginProvider> providers;
    public volatile static LoginProviderRegistry instance;

    public LoginProviderRegistry() {
        // A plain HashMap, filled during init and read by login and GarroDorSdk.onActivityResult.
        this.providers = new HashMap<>();
    }

    /**
     * getInstance creates the instance lazily once, using double-checked locking on the volatile
     * field.
     */
    public static LoginProviderRegistry getInstance() {
        if (instance == null) {
            synchronized (LoginProviderRegistry.class) {
                if (instance == null) {
                    instance = new LoginProviderRegistry();
                }
            }
        }
        return instance;
    }

    public void login(@Nullable Activity activity, int method, LoginCallback callback) {
        LoginProvider provider = providers.get(method);
        // An unknown type leaves the callback uncalled, so a caller waiting on it gets no result.
        if (provider == null) {
            String message = "不支持该登录方式，method:" + method;
            AccountApi.getLogger().e(message);
            return;
        }
        provider.login(activity, callback);
    }
}
