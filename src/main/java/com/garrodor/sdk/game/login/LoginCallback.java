/*
 * Providers report through it: a login type, 3 for Google or 4 for Facebook, with union_id and
 * id_token, or a failure message.
 */
package com.garrodor.sdk.game.login;

import java.util.Map;

public interface LoginCallback {

    /**
     * 登录成功
     */
    void onLoginSuccess(int loginType, Map<String, String> data);

    /**
     * 登录失败
     */
    void onLoginFailure(String message);
}
