/*
 * Shows an account-switch screen on top of BaseLoginDialog, which collects the login choice and
 * calls onLogin. onLogin sends a login with scene 2 through AccountApi. When the server answers
 * with error code 40004, a confirmation dialog offers to resend the same parameters with scene 3.
 * A response is accepted only if AccountStore reports a different user; then the dialog closes,
 * the user is stored and the switch is reported through SdkCallbackManager. Button clicks and each
 * opening of the dialog are traced through LRAnalyticsHelpler.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garrodor.sdk.component.common.util.HandlerUtil;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.User;

import java.util.Map;

public final class SwitchDialog extends BaseLoginDialog {

    public SwitchDialog(Context context) {
        super(context);
    }

    /**
     * Every branch of the callback dismisses the loading indicator first, so it never stays on
     * screen after the request ends.
     */
    private void sendLoginRequest(int scene, int loginType, Map<String, String> params) {
        Hud.showLoading(getContext());
        AccountApi.login(scene, loginType, params, new LoginCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                Hud.dismissLoading(getContext());
                Hud.showToast(getContext(), e.getMessage());
                tdLoginFail(loginType, e.getMessage());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Hud.dismissLoading(getContext());
                if (40004 == errorCode) {
                    // For error code 40004 the confirmation dialog is posted to the default
                    // handler. No failure trace or toast is sent in this case.
                    HandlerUtil.defaultHandler.post(() -> showConfirmDialog(loginType, params));
                    return;
                }
                tdLoginFail(loginType, errorMessage);
                Hud.showToast(getContext(), errorMessage);
            }

            @Override
            public void onResponse(User user) {
                Hud.dismissLoading(getContext());
                // Logging in to the account already in use leaves the dialog open with a toast and
                // records no success trace.
                if (!AccountStore.getInstance().isUserChanged(user)) {
                    Hud.showToast(getContext(), R.string.lrg_account_not_switched);
                    return;
                }
                tdLoginSuccess(loginType);
                // The dialog closes before the new user is stored and the switch callback fires.
                dismiss();
                AccountStore.getInstance().setUser(user);
                SdkCallbackManager.getInstance().onSwitchSuccess(user);
            }
        });
    }

    /**
     * Puts the login type's name into the prompt: 1 Visitor, 5 Email, 4 Facebook, 3 Google, 8
     * Twitter. The confirm button resends the same params with scene 3. Cancel only closes, and
     * setCancelable(false) means the prompt must be answered with a button.
     */
    private void showConfirmDialog(int loginType, Map<String, String> params) {
        String tips = null;
        switch (loginType) {
            case 1:
                tips = "Visitor";
                break;
            case 5:
                tips = "Email";
                break;
            case 4:
                tips = "Facebook";
                break;
            case 3:
                tips = "Google";
                break;
            case 8:
                tips = "Twitter";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.lrg_notice);
        builder.setMessage(String.format(getString(R.string.lrg_ask_create_account), tips));
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.lrg_confirm, (dialog, which) ->
                sendLoginRequest(3, loginType, params));
        builder.setNeutralButton(R.string.lrg_cancel, null);
        builder.show();
    }

    /**
     * Traces which login button was pressed, using the same three arguments for every kind. Any
     * other view is not traced.
     */
    private void traceTdEvent(View v) {
        if (v == googleLoginButton) {
            LRAnalyticsHelpler.clickGoogleTrace("1", "1", "2");
        } else if (v == facebookLoginButton) {
            LRAnalyticsHelpler.clickFbTrace("1", "1", "2");
        } else if (v == visitorLoginButton) {
            LRAnalyticsHelpler.clickVistorTrace("1", "1", "2");
        } else if (v == accountLoginButton) {
            LRAnalyticsHelpler.clickLrTrace("1", "1", "2");
        }
    }

    /**
     * Hides the left navigation button and marks the SDK state as ready once the dialog is
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lrg_account_switch);
        leftButton.setVisibility(View.GONE);
        SdkState.getInstance().ready = true;
    }

    @Override
    public void onLogin(int loginType, Map<String, String> params) {
        sendLoginRequest(2, loginType, params);
    }

    /**
     * The base class handles the click first, then the trace is recorded.
     */
    @Override
    public void onLoginButtonClick(View v) {
        super.onLoginButtonClick(v);
        traceTdEvent(v);
    }

    /**
     * Traces each opening as a switch, with the current user's id or an empty string when no user
     * is stored.
     */
    @Override
    public void show() {
        super.show();
        User user = AccountStore.getInstance().user;
        if (user != null) {
            LRAnalyticsHelpler.platOpenLoginDialogTrace(LRAnalyticsHelpler.showTypeSwitch,user.getId());
        }else {
            LRAnalyticsHelpler.platOpenLoginDialogTrace(LRAnalyticsHelpler.showTypeSwitch,"");
        }
    }
}
