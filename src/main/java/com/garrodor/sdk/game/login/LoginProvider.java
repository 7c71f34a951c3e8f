/*
 * Contract for one login method: login starts the flow, and onActivityResult receives every
 * forwarded activity result, which the provider filters itself.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;
import android.content.Intent;

public interface LoginProvider {

    /**
     * 登录请求
     *
     * @param activity 为null的时候自动获取到构建时的activity
     */
    void login(Activity activity, LoginCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
