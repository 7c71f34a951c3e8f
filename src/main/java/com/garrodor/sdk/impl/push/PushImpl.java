/*
 * Wraps Firebase Cloud Messaging for the push module. Tags map to topic subscriptions. The
 * registration token is fetched at activity creation and cached in a field, and getToken returns
 * that cached value or fetches a new one.
 */
package com.garrodor.sdk.impl.push;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.garrodor.sdk.component.callback.IResult;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.push.BasePush;

public final class PushImpl extends BasePush {
    /**
     * Cached token; it stays null until a fetch succeeds.
     */
    public String token;

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // Fetches the token with no callback, only to fill the cache.
        getToken(null);
    }

    @Override
    public void addTag(String tag) {
        FirebaseMessaging.getInstance().subscribeToTopic(tag);
        Log.i(getModuleName() + "=>addTag:" + tag);
    }

    @Override
    public void removeTag(String tag) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(tag);
        Log.i(getModuleName() + "=>removeTag:" + tag);
    }

    @Override
    public void getToken(IResult<String> callback) {
        // A cached token is returned synchronously, with no new fetch.
        if (!TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onResult(token);
            }
        } else {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                // On failure the cache is left unchanged and the callback still receives the
                // current value, which may be null.
                if (task.isSuccessful()) {
                    token = task.getResult();
                }
                if (callback != null) {
                    callback.onResult(token);
                }
            });
        }
    }
}
