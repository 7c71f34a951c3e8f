/*
 * Login form built on the register dialog. It reuses that dialog's layout binding, watchers and
 * agreement setup, then changes the title, fills in the most recent stored account and adds
 * history, register and reset-password entry points. Login sends the name and the MD5 of the
 * password through AccountApi.login. On success the account is stored for the history list and is
 * either reported as unchanged or made the current user; in the second case every managed dialog
 * is closed and the SDK callback chosen by SdkState.ready fires. mAccountSelectedIndex is shared
 * by the prefill, the history list and its callbacks.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.adapter.AccountAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * @class AccountLoginDialog
 * @function 账号登陆对话框<br/>
 */
public final class AccountLoginDialog extends AccountRegisterDialog {

    @ViewBinder.Bind(name = "btn_account_history")
    private ImageView accountHistoryImageView;
    @ViewBinder.Bind(name = "btn_forgot_password")
    private TextView forgotPasswordButton;
    @ViewBinder.Bind(name = "btn_register")
    private TextView registerButton;
    /**
     * Row checked in the history list. It starts at 0, which matches the first stored account that
     * onCreate fills in, and it becomes -1 when no row should be checked.
     */
    private int mAccountSelectedIndex;

    public AccountLoginDialog(Context context) {
        super(context);
    }

    private void makeAccountHistoryButtonAvailable() {
        accountHistoryImageView.setVisibility(View.VISIBLE);
        accountHistoryImageView.setOnClickListener(v -> showAccountHistoryDialog());
    }

    /**
     * Lists the stored accounts as a single-choice dialog. Picking a row copies its name and
     * password into the fields and records its index; deleting a row removes that stored account
     * and clears both fields. With no stored accounts, only a toast is shown.
     */
    private void showAccountHistoryDialog() {
        List<AccountInfo> accounts = AccountStore.getInstance().getAccounts();
        if (accounts != null && !accounts.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            {
                // title
                builder.setTitle(R.string.lrg_choice_account);
                // single choice accounts
                AccountAdapter adapter = new AccountAdapter(getContext(), R.layout.lrg_item_account_history, accounts, mAccountSelectedIndex);
                adapter.setListener(new AccountAdapter.Listener() {
                    @Override
                    public void onDeleted(int position, AccountInfo info) {
                        AccountStore.getInstance().removeAccount(info.getUserId());
                        userNameEditText.setText(null);
                        passwordEditText.setText(null);
                        // The selected account is gone: the next list opens with none selected.
                        if (position == mAccountSelectedIndex) {
                            mAccountSelectedIndex = -1;
                        }
                    }

                    @Override
                    public void onSelected(int position, AccountInfo info) {
                        mAccountSelectedIndex = position;
                        userNameEditText.setText(info.getUserName());
                        passwordEditText.setText(info.getPassword());
                    }
                });
                builder.setSingleChoiceItems(adapter, mAccountSelectedIndex, null);
                // confirm button
                builder.setNegativeButton(R.string.lrg_confirm, null);
                // The dialog cannot be cancelled, so the list closes only through the confirm
                // button.
                builder.setCancelable(false);
            }
            builder.show();
        } else {
            Hud.showToast(getContext(), getString(R.string.lrg_account_history_is_empty));
        }
    }

    @Override
    public void back() {
        // Dismisses instead of calling super.back(), so the parent's register back-trace is not
        // sent.
        dismiss();//更换返回默认行为
        LRAnalyticsHelpler.loginDialogBackTrace();
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lrg_dialog_content_account_login;
    }

    @Override
    public void onConfirmButtonClick() {
        // This is the inherited register checkInput, so spaces and unchecked agreements also block
        // login.
        if (!checkInput()) return;
        {
            // user name and password
            final String userName = userNameEditText.getText().toString();
            final String password = passwordEditText.getText().toString();
            HashMap<String, String> params = new HashMap<>();
            {
                params.put("user_name", userName);
                // Only the MD5 of the password goes to the server; the typed text is kept for the
                // history entry.
                params.put("password", Security.md5(password));
            }
            Hud.showLoading(getContext());
            AccountApi.login(1, 2, params, new LoginCallback() {
                @Override
                public void onError(Request request, Throwable e) {
                    Hud.dismissLoading(getContext());
                    Hud.showToast(getContext(), e.getMessage());
                    LRAnalyticsHelpler.lrLoginFaileTrace(e.getMessage());
                }

                @Override
                public void onResponse(User user) {
                    // Every successful response saves the account for the history list, even when
                    // the switch below is refused.
                    Hud.dismissLoading(getContext());
                    {
                        // history account
                        AccountStore.getInstance().saveAccount(new AccountInfo(user.getId(), userName, password));
                    }
                    // the account did not change, so there is nothing to switch
                    if (SdkState.getInstance().ready && !AccountStore.getInstance().isUserChanged(user)) {
                        // Reached when the SDK is already ready and isUserChanged reports the
                        // returned user as the current one: this dialog stays open and no callback
                        // fires.
                        Hud.showToast(getContext(), R.string.lrg_account_not_switched);
                    } else {
                        // The current user is set before the trace reads AccountStore.user, so the
                        // trace gets the new id.
                        AccountStore.getInstance().setUser(user);
                        LRAnalyticsHelpler.lrLoginSuccessTrace(AccountStore.getInstance().user != null ? AccountStore.getInstance().user.getId() : "");
                        // Closing every managed dialog also closes this one. The callback then
                        // reports a switch if the SDK was already ready, and a first login
                        // otherwise.
                        DialogManager.getInstance().popAll();//清空所有dialog
                        if (SdkState.getInstance().ready) {
                            SdkCallbackManager.getInstance().onSwitchSuccess(user);
                        } else {
                            SdkCallbackManager.getInstance().onLoginSuccess(user);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate inflates this class's layout, binds the views and, with no mode set,
        // applies the register title; the calls below replace that title and the confirm text.
        super.onCreate(savedInstanceState);
        {
            // title
            setTitle(R.string.lrg_account_login);
            // confirm button
            confirmButton.setText(R.string.lrg_login);
            // register button
            registerButton.setOnClickListener(v -> {
                LRAnalyticsHelpler.registerClickTrace();
                new AccountRegisterDialog(getContext()).show();
            });
            // forgot password button
            forgotPasswordButton.setOnClickListener(v -> {
                ResetPwdDialog dialog = new ResetPwdDialog(getContext());
                // The fields are refreshed only when the reset account is the first stored one,
                // the same account filled in below; post queues each setText on the view's thread.
                dialog.setCallback((newName, newPassword) -> {
                    List<AccountInfo> accounts = AccountStore.getInstance().getAccounts();
                    if (accounts == null || accounts.isEmpty()) return;
                    if (newName.equals(accounts.get(0).getUserName())) {
                        userNameEditText.post(() -> userNameEditText.setText(newName));
                        passwordEditText.post(() -> passwordEditText.setText(newPassword));
                    }
                });
                dialog.show();
            });
            // user name and password
            List<AccountInfo> accounts = AccountStore.getInstance().getAccounts();
            if (accounts != null && !accounts.isEmpty()) {
                // Fills in the first stored account, which is the row the history list checks by
                // default.
                userNameEditText.setText(accounts.get(0).getUserName());
                passwordEditText.setText(accounts.get(0).getPassword());
            }
            // account history button
            makeAccountHistoryButtonAvailable();
        }

    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, and the open is tracked after it.
        LRAnalyticsHelpler.openAccountDialogTrace();
    }
}
