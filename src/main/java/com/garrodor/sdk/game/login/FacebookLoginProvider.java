/*
 * Facebook login provider registered under type 4. The constructor registers one result handler
 * with the shared LoginManager; login stores the callback, logs out and starts a read-permission
 * login, and results arrive only when onActivityResult forwards them to callbackManager. On
 * success the callback gets type 4 with the token's user id as union_id and the token as id_token;
 * cancel and error report a message, and an error also logs the app's signing key hash.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.common.AccountApi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class FacebookLoginProvider extends BaseLoginProvider {

    public final CallbackManager callbackManager;

    public FacebookLoginProvider( Activity activity) {
        super(activity);

        // Results reach this callback only when onActivityResult forwards them to callbackManager,
        // as GarroDorSdk.onActivityResult does.
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance()
                    .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A result arriving before any login call has no callback and is dropped, though
                // no success trace is sent either.
                if (callback != null) {
                    Map<String, String> values = new HashMap<>(2);
                    values.put("union_id", loginResult.getAccessToken().getUserId());
                    values.put("id_token", loginResult.getAccessToken().getToken());
                    LRAnalyticsHelpler.fbStartSuccessTrace();
                    callback.onLoginSuccess(4, values);
                }
            }

            @Override
            public void onCancel() {
                LRAnalyticsHelpler.fbStartFailTrace(StringUtil.get("lrg_login_cancel"));
                if (callback != null) {
                    callback.onLoginFailure(StringUtil.get("lrg_login_cancel"));
                }
            }

            @Override
            public void onError(FacebookException error) {
                // The trace records the cancel text here too, while the callback gets the error
                // text plus the exception message.
                LRAnalyticsHelpler.fbStartFailTrace(StringUtil.get("lrg_login_cancel"));
                if (callback != null) {
                    callback.onLoginFailure(StringUtil.get("lrg_login_error") +
                            ", " + error.getMessage());
                }
                printSHA1();
            }

        });
    }

    // 输出应用签名的key hash，便于排查Facebook配置
    private void printSHA1() {
        try {
            PackageInfo info = getActivity().getPackageManager()
                .getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signing certificate is hashed separately and logged as Base64; a failed package
            // lookup or digest is only printed.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String message = "facebook key hash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT);
                AccountApi.getLogger().i(message);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Activity activity, LoginCallback callback) {
        this.callback = callback;
        // Logging out first drops any cached access token, so each login asks Facebook for a new
        // one.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(
                activity == null ? getActivity() : activity,
                Arrays.asList("public_profile", "email")
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
