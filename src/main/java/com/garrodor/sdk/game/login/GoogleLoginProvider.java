/*
 * Google Sign-In provider registered under type 3. The constructor builds a client that asks for
 * an ID token for the given server id and the email; login signs out and starts the sign-in
 * activity with request code 1000, or shows the Play services error dialog when the services are
 * unavailable. The result returns through onActivityResult, which turns the account into union_id
 * and id_token for callback type 3, or maps the status code to a message for onLoginFailure.
 */
package com.garrodor.sdk.game.login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.common.AccountApi;

import java.util.HashMap;
import java.util.Map;

public final class GoogleLoginProvider extends BaseLoginProvider {

    public final GoogleSignInClient signInClient;

    public GoogleLoginProvider(Activity activity, String serverId) {
        super(activity);

        AccountApi.log("zx*********"+serverId);
        GoogleSignInOptions gOptions = new GoogleSignInOptions.Builder
                                               (GoogleSignInOptions.DEFAULT_SIGN_IN)
                                                .requestIdToken(serverId)
                                               .requestEmail()
                                               .build();
        // The client is bound to the construction-time activity, the one stored in the registry at
        // init.
        this.signInClient = GoogleSignIn.getClient(getActivity(), gOptions);
    }

    @Override
    public void login(Activity activity, LoginCallback callback) {
        // 记录回调
        this.callback = callback;
        // 谷歌登录接口
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                activity == null ? getActivity() : activity);
        if (resultCode == ConnectionResult.SUCCESS) {
            // Signing out first clears the cached account, so the sign-in intent asks for an
            // account again.
            signInClient.signOut();
            (activity == null ? getActivity() : activity).startActivityForResult(
                    signInClient.getSignInIntent(), 1000
            );
        } else {
            // The error dialog uses the construction-time activity even when another activity was
            // passed, with the same request code 1000.
            GoogleApiAvailability.getInstance()
                    .getErrorDialog(getActivity(), resultCode, 1000).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "requestCode = " + requestCode + " resultCode = " + resultCode;
        AccountApi.getLogger().d(msg);
        // Only request code 1000 is handled; a null data intent is ignored, and the callback then
        // gets neither success nor failure.
        if (requestCode == 1000) {
            if (data != null) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException for a failed sign-in, which moves control to
                    // the status mapping below.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (callback != null) {
                        Map<String, String> values = new HashMap<>();
                        values.put("union_id", account.getId());
                        values.put("id_token", account.getIdToken());
                        LRAnalyticsHelpler.ggStartSuccessTrace();
                        callback.onLoginSuccess(3, values);
                    }
                } catch (ApiException exp) {
                    String tip;
                    // Cancelled, in-progress and failed codes map to localized strings; any other
                    // code uses the library's status-code name as the message.
                    switch (exp.getStatusCode()) {
                        case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                            tip = StringUtil.get("lrg_login_cancel");
                            break;
                        case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                            tip = StringUtil.get("lrg_login_in_progress");
                            break;
                        case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                            tip = StringUtil.get("lrg_login_error");
                            break;
                        default:
                            tip = GoogleSignInStatusCodes.getStatusCodeString(exp.getStatusCode());
                            break;
                    }
                    AccountApi.getLogger().d(tip);
                    LRAnalyticsHelpler.ggStartFailTrace(tip);
                    if (callback != null) {
                        callback.onLoginFailure(tip);
                    }
                }
            }
        }
    }
}
