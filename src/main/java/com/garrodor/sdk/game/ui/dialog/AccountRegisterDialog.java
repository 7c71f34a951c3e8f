/*
 * Registration form that also serves as the bind-account form; the mode is chosen by setMode
 * before the dialog is created. onCreate inflates and binds the layout, styles the screen for the
 * mode, restores the two agreement checkboxes and wires the buttons. Confirm validates through
 * checkInput and posts to user/register with the MD5 of the password. On success it stores the
 * account, makes it the current user and hands over to the bind-email dialog. The agreement states
 * live in SPUtil preferences, which onCheckedChanged writes and which localUserSetting writes once
 * a submission passes validation.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.garrodor.sdk.component.common.util.HandlerUtil;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginCallback;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.LimitedWatcher;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;
import com.garrodor.sdk.game.ui.weight.AgreeControl;

import java.util.HashMap;

/**
 * @class AccountRegisterDialog
 * @function 账号注册、绑定对话框，可注册、绑定账号<br/>
 */
public class AccountRegisterDialog extends AccountDialog implements AgreeControl.OnLinkClickListener, AgreeControl.OnCheckedChangeListener {

    /**
     * Normal registers a new account. ForBind binds one instead, which changes the title, the
     * buttons, the request scene and the follow-up email dialog.
     */
    public enum AccountRegisterMode {
        Normal, ForBind
    }

    @ViewBinder.Bind(name = "btn_confirm")
    public Button confirmButton;
    @ViewBinder.Bind(name = "ac_service_clause")
    private AgreeControl mServiceClauseAgreeControl;
    @ViewBinder.Bind(name = "ac_privacy_policy")
    private AgreeControl mPrivacyPolicyAgreeControl;

    private boolean mShowPassword;

    /**
     * Stays null unless setMode is called; null takes every non-ForBind branch, so it behaves as
     * Normal.
     */
    private AccountRegisterMode mMode;

    public AccountRegisterDialog(Context context) {
        super(context);
    }


    /**
     * Dismisses first, which pops this dialog from DialogManager, then posts the next dialog to
     * the default handler so it is built in a later message. ForBind leads to a bind-only email
     * dialog; any other mode leads to the register variant.
     */
    private void forwardBindEmailDialog() {
        dismiss();
        HandlerUtil.defaultHandler.post(() -> {
            BindEmailDialog dialog = new BindEmailDialog(getContext());
            if (AccountRegisterMode.ForBind == mMode) {
                dialog.setUse(BindEmailDialog.BindEmailUse.ForBindOnly);
            } else {
                dialog.setUse(BindEmailDialog.BindEmailUse.ForRegister);
            }
            dialog.show();
        });
    }
    /**
     * On the first passing submission, while is_use_local is still unset, both agreement flags are
     * stored as true. The flag is then set, so later calls leave stored choices alone and onCreate
     * reads those choices instead of the init result.
     */
    private void localUserSetting() {
        boolean localInit = SPUtil.standard().getBoolean("is_use_local");
        if(!localInit){
            SPUtil.standard().set("service_clause_is_checked",true);
            SPUtil.standard().set("privacy_policy_is_checked",true);
        }
        SPUtil.standard().set("is_use_local",true);
    }

    @Override
    public void back() {
        super.back();
        LRAnalyticsHelpler.registerDialogBackTrace();
    }

    public int getContentViewLayoutId() {
        return R.layout.lrg_dialog_content_account_register;
    }

    @Override
    public void onCheckedChanged(View control, boolean value) {
        if (control == mServiceClauseAgreeControl) {
            SPUtil.standard().set("service_clause_is_checked", value);
        } else if (control == mPrivacyPolicyAgreeControl) {
            SPUtil.standard().set("privacy_policy_is_checked", value);
        }
    }

    public void onConfirmButtonClick() {
        LRAnalyticsHelpler.registerDialogloginTrace();

        if (!checkInput()) return;
        final String userName = userNameEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        // ForBind sends scene 2; any other mode, including null, sends 1.
        int scene = AccountRegisterMode.ForBind == mMode ? 2 : 1;
        HashMap<String, String> params = new HashMap<>();
        {
            params.put("user_name", userName);
            params.put("password", Security.md5(password));
        }
        Hud.showLoading(getContext());
        Request call = HttpRequests.createRequest("user/register")
                .addParam("scene", String.valueOf(scene))
                .addParam("type", String.valueOf(2))
                .addParams(params)
                .userObject(String.valueOf(2))
                .build();
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                Hud.dismissLoading(getContext());
                Hud.showToast(getContext(), e.getMessage());
            }

            @Override
            public void onResponse(User user) {
                Hud.dismissLoading(getContext());
                // Stores the account and makes it the current user before this dialog closes; the
                // typed password is stored here, while the request carried only its hash.
                AccountStore.getInstance().saveAccount(new AccountInfo(user.getId(), userName, password));
                AccountStore.getInstance().setUser(user);
                forwardBindEmailDialog();//弹绑定邮箱弹窗
            }
        };
        call.execute(callback);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate runs first, then the layout is set and ViewBinder fills the
        // annotated fields; no bound field can be used before that.
        super.onCreate(savedInstanceState);
        {
            // content view
            setContentView(getContentViewLayoutId());
            ViewBinder.bind(this);
            // ForBind hides the left button, shows the right one and relabels confirm; any other
            // mode hides the right button.
            if (AccountRegisterMode.ForBind == mMode) {
                // title
                setTitle(R.string.lrg_bind_account);
                // left button
                leftButton.setVisibility(View.GONE);
                // right button
                rightButton.setVisibility(View.VISIBLE);
                // confirm button
                confirmButton.setText(R.string.lrg_update);
            } else {
                // title
                setTitle(R.string.lrg_account_register);
                // right button
                rightButton.setVisibility(View.GONE);
            }
            // user name watcher
            LimitedWatcher userNameLimitedWatcher = new LimitedWatcher(userNameEditText);
            // password watcher
            LimitedWatcher passwordLimitedWatcher = new LimitedWatcher(passwordEditText);
            userNameEditText.addTextChangedListener(userNameLimitedWatcher);
            passwordEditText.addTextChangedListener(passwordLimitedWatcher);
            boolean localUse = SPUtil.standard().getBoolean("is_use_local");
            boolean serviceState = SPUtil.standard().getBoolean("service_clause_is_checked");
            boolean privacyPolicyState = SPUtil.standard().getBoolean("privacy_policy_is_checked");

            // Once a submission has passed, the stored checkbox states are used. Before that, the
            // init result's defaults are used when present, and the stored values otherwise.
            if (localUse) {
                mServiceClauseAgreeControl.setChecked(serviceState);
                mPrivacyPolicyAgreeControl.setChecked(privacyPolicyState);
            } else {
                // defaults from the init result, else the stored values
                if (SdkState.getInstance().initResult != null) {
                    boolean serviceClauseChecked = SdkState.getInstance().initResult.getCheck_user_agreement();
                    boolean privacyPolicyChecked = SdkState.getInstance().initResult.getCheck_privacy_policy();
                    mServiceClauseAgreeControl.setChecked(serviceClauseChecked);
                    mPrivacyPolicyAgreeControl.setChecked(privacyPolicyChecked);
                } else {
                    mServiceClauseAgreeControl.setChecked(serviceState);
                    mPrivacyPolicyAgreeControl.setChecked(privacyPolicyState);
                }
            }
            // service clause agree control
            mServiceClauseAgreeControl.setLink(StringUtil.get("lrg_service_clause_url"), null);
            mServiceClauseAgreeControl.setOnLinkClickListener(this);
            // The listeners are attached after setChecked above, so restoring the saved state is
            // not written back through onCheckedChanged.
            mServiceClauseAgreeControl.setOnCheckedChangeListener(this);
            // privacy policy agree control
            mPrivacyPolicyAgreeControl.setLink(StringUtil.get("lrg_privacy_policy_url"), null);
            mPrivacyPolicyAgreeControl.setOnLinkClickListener(this);
            mPrivacyPolicyAgreeControl.setOnCheckedChangeListener(this);
            // confirm button
            confirmButton.setOnClickListener(v -> onConfirmButtonClick());
            // show or hide password button
            showOrHidePasswordImageView.setOnClickListener(v -> {
                // The assignment flips mShowPassword before the test: true shows the text and the
                // show icon, and false masks it again.
                if (mShowPassword = !mShowPassword) {
                    showOrHidePasswordImageView.setImageResource(R.drawable.lrg_btn_show_pwd);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showOrHidePasswordImageView.setImageResource(R.drawable.lrg_btn_hide_pwd);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the masking changes.
                passwordEditText.setSelection(
                        passwordEditText.getText().length()
                );
            });
        }
    }

    @Override
    public void onLinkClick(View link, String text, String href) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        {
            intent.putExtra(WebViewActivity.URL, href);
            intent.putExtra(WebViewActivity.DEFAULT_TITLE, text);
        }
        getContext().startActivity(intent);
    }

    @Override
    public boolean checkInput() {
        if (!super.checkInput()) return false;
        // user name
        String userName = userNameEditText.getText().toString();
        if (userName.contains(" ")) {
            Hud.showToast(getContext(), R.string.lrg_input_user_name_invalid_tips);
            return false;
        }
        // password
        String password = passwordEditText.getText().toString();
        if (password.contains(" ")) {
            Hud.showToast(getContext(), R.string.lrg_input_password_invalid_tips);
            return false;
        }
        // service clause
        if (!mServiceClauseAgreeControl.isChecked()) {
            Hud.showToast(getContext(), R.string.lrg_service_clause_uncheck_tips);
            return false;
        }
        // privacy policy
        if (!mPrivacyPolicyAgreeControl.isChecked()) {
            Hud.showToast(getContext(), R.string.lrg_privacy_policy_uncheck_tips);
            return false;
        }
        localUserSetting();
        return true;
    }

    /**
     * The layout follows the mode only if it is set before the first show, because onCreate reads
     * it once; confirm and the email handoff read it on every call.
     */
    public void setMode(AccountRegisterMode mode) {
        mMode = mode;
    }

}
