/*
 * Turns a login HTTP response into a parsed User, stores the response's Relationship in SdkState,
 * and hands the user to the abstract onResponse(User). After that, a new user triggers a
 * create_account event. Non-ok responses and unparsable users end in onError with the request.
 */
package com.garrodor.sdk.game.callback;

import com.garrodor.sdk.component.R;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;

import java.util.HashMap;

public abstract class LoginCallback extends HttpCallback {
    /**
     * Kept so that onFailure, which receives no request, can pass the last request to onError.
     */
    private Request mRequest;

    public abstract void onResponse(User user);

    private void handleEvent(int loginType, User user) {
        HashMap hashMap = new HashMap(1);
        hashMap.put("user_id", user.getId());
        // Only new users produce an event, and the map carries just the user id.
        if (user.isNew()) {
            SdkCallbackManager.getInstance().onEvent("create_account", hashMap);
        }
    }

    @Override
    public void onResponse(Request request, HttpEntity httpEntity) {
        this.mRequest = request;
        // Goes through onFailure, so a subclass overriding it sees the code and message before
        // onError.
        if (!httpEntity.isOk()) {
            onFailure(httpEntity.getCode(), httpEntity.getMessage());
            return;
        }
        User user = httpEntity.getDataEntity(User.class);
        if (user == null) {
            onError(request, new Throwable(StringUtil.get(R.string.lr_network_error_parse_fail)));
            return;
        }
        SdkState.getInstance().relationship = httpEntity.getDataEntity(Relationship.class);
        onResponse(user);
        // request.userObject must be a String holding an integer; otherwise the cast or the parse
        // throws after onResponse(user) has already run.
        handleEvent(Integer.parseInt((String) request.userObject), user);
    }

    public void onFailure(int code, String message) {
        onError(this.mRequest, new Throwable(message));
    }
}
