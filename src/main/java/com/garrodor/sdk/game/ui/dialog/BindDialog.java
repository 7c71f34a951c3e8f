/*
 * Reuses the login dialog as an account-binding screen. onCreate lets the base build and filter
 * the buttons, then hides the visitor button and disables Google or Facebook when the current
 * relationship already lists its id. A completed provider login reaches onLogin, which sends the
 * data to AccountApi.bind behind a loading indicator and closes the dialog on success. setFrom
 * decides whether the account button opens the register dialog in bind mode.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginCallback;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.entity.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号绑定界面
 */
public final class BindDialog extends BaseLoginDialog {
    public enum From {
        Any,
        UserCenter
    }

    /**
     * Null until setFrom is called, and both null and Any keep the base click behaviour.
     */
    private From mFrom;

    public BindDialog(Context context) {
        super(context);
    }

    /**
     * 根据关系重新加载登录按钮
     */
    private void reloadLoginButtons() {
        //隐藏该游客按钮
        visitorLoginButton.setVisibility(View.GONE);
        Map<Integer, View> loginButtons = new HashMap(2);
        loginButtons.put(3, googleLoginButton);
        loginButtons.put(4, facebookLoginButton);

        if (SdkState.getInstance().hasRelationship()) {
            //禁用已绑定的（Google/Facebook）按钮
            for (Relationship.Item item : SdkState.getInstance().relationship.items) {
                // Relationship ids other than 3 and 4 get no button and are skipped, and the cast
                // needs both views to be Buttons.
                Button b = (Button) loginButtons.get(item.id);
                if (b != null) {
                    b.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the buttons are bound and filtered before this method
        // changes them.
        super.onCreate(savedInstanceState);
        setTitle(R.string.lrg_account_bind);
        leftButton.setVisibility(View.GONE);
        reloadLoginButtons();
    }

    @Override
    public void onLogin(int id, Map<String, String> data) {
        Hud.showLoading(getContext());
        // AccountApi.bind takes a different LoginCallback type from the provider callback the base
        // class implements.
        AccountApi.bind(id, data, new LoginCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                Hud.dismissLoading(BindDialog.this.getContext());
                Hud.showToast(BindDialog.this.getContext(), error.getMessage());
            }

            @Override
            public void onResponse(User result) {
                Hud.dismissLoading(BindDialog.this.getContext());
                Hud.showToast(BindDialog.this.getContext(), R.string.lrg_bind_success);
                // Dismisses only on success, so after an error the dialog stays open for another
                // try.
                BindDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onLoginButtonClick(View view) {
        // Only for the account button when opened from the user centre: this dialog closes and the
        // register dialog opens in bind mode instead of the account login dialog.
        if (From.UserCenter == mFrom&& accountLoginButton == view) {
            dismiss();
            AccountRegisterDialog dialog = new AccountRegisterDialog(getContext());
            dialog.setMode(AccountRegisterDialog.AccountRegisterMode.ForBind);
            dialog.show();
        } else {
            super.onLoginButtonClick(view);
        }
    }

    public void setFrom(From from) {
        this.mFrom = from;
    }
}
