/*
 * Supplies the logged-in user's id and token as request parameters, or an empty map when no user
 * is stored.
 */
package com.garrodor.sdk.game.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户ID与token参数，无登录用户时为空
 */
public final class UserParams implements IRequestParams {

    public final Map<String, String> params;

    public UserParams() {
        params = new HashMap<>();
    }

    @Override
    public Map<String, String> mapValue() {
        // The store is read again on each call, so the same map tracks login and logout; on
        // logout, clear removes stale credentials.
        User user = AccountStore.getInstance().user;
        if (user != null) {
            params.put("user_id", user.getId());
            params.put("token", user.getToken());
        } else {
            params.clear();
        }

        return params;
    }
}
