/*
 * Runs a two-step password reset inside a navigation dialog: the user enters a user name and asks
 * the server for an email code, then sends that code with a new password. A successful code
 * request starts a once-per-second countdown that relabels the code button and locks the user-name
 * field until it reaches zero. stopCountDown undoes both, and dismiss always calls it. A
 * successful reset rewrites the stored password of the matching saved account and may log the
 * platform out. It then closes the dialog and reports to the registered callback. The bound view
 * fields are filled in onCreate, so every handler relies on onCreate having run first.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.KeyboardUtil;
import com.garrodor.sdk.component.common.util.Security;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.Relationship;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.ui.LimitedWatcher;
import com.garrodor.sdk.game.ui.ViewBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class ResetPwdDialog extends NavigationDialog implements View.OnClickListener {

    @ViewBinder.Bind(name = "et_user_name")
    private EditText userNameEditText;

    @ViewBinder.Bind(name = "et_email_code")
    private EditText emailCodeEditText;

    @ViewBinder.Bind(name = "et_password")
    private EditText passwordEditText;

    @ViewBinder.Bind(name = "btn_show_or_hide_pwd")
    private ImageView showOrHidePasswordImageView;

    @ViewBinder.Bind(name = "btn_get_email_code")
    private Button getEmailCodeButton;

    @ViewBinder.Bind(name = "btn_confirm")
    private Button confirmButton;

    /**
     * Seconds left on the code-request countdown. Zero means no countdown is running, which both
     * startCountDown and the code button's click handler check before acting.
     */
    private int mSurplusDuration;

    /**
     * Repeating timer behind the countdown; created in startCountDown, cancelled and set to null
     * in stopCountDown.
     */
    private Timer mTimer;

    /**
     * Whether the password field currently shows plain text; flipped by the eye icon's click
     * listener.
     */
    private boolean mShowPassword;

    /**
     * Receives the user name and the new plain-text password after a successful reset; may stay
     * null, which the success path checks.
     */
    private OnPasswordUpdateCallback mCallback;

    public ResetPwdDialog(Context context) {
        super(context);
    }

    /**
     * Returns at once if a countdown is already running. The timer thread never touches views
     * directly; each tick is posted to the button, so the counter and label change on the UI
     * thread. With a configured duration of 60, the first tick shows 60 and later ticks count down
     * to 1. The tick that then finds 0 restores the label and stops the timer, about 60 seconds
     * after the start.
     */
    private void startCountDown() {
        if (mSurplusDuration > 0) {
            return;
        }
        mSurplusDuration = getInteger(R.integer.lrg_max_get_email_code_duration);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the timer's own thread, so the view update is handed
                // to the button's UI queue.
                getEmailCodeButton.post(() -> {
                    if (mSurplusDuration > 0) {
                        getEmailCodeButton.setText(mSurplusDuration + getString(R.string.lrg_retry_after_x_seconds));
                        mSurplusDuration--;
                    } else {
                        getEmailCodeButton.setText(R.string.lrg_get_email_code);
                        stopCountDown();
                    }
                });
            }
        }, 0, 1000);
        // Locks the user name while the countdown runs and moves the keyboard to the code field.
        userNameEditText.post(() -> {
            userNameEditText.setEnabled(false);
            KeyboardUtil.show(getContext(), emailCodeEditText);
        });
    }

    /**
     * Works even when no countdown was started, since the timer is null-checked. Zeroing the
     * counter lets the code button send a new request, and the field is re-enabled through post so
     * this can be called from any thread.
     */
    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mSurplusDuration = 0;
        userNameEditText.post(() -> userNameEditText.setEnabled(true));
    }

    /**
     * Stops the countdown before closing so the timer does not keep posting label updates to a
     * dismissed dialog.
     */
    @Override
    public void dismiss() {
        stopCountDown();
        super.dismiss();
    }

    /**
     * Logs the platform out and reports a reset success only when relation item 2 exists and its
     * nickName equals the given user name. A missing item or a null nickName returns without any
     * effect.
     */
    public void currentUserLogout(String userName) {
        Relationship.Item item = SdkState.getInstance().getRelationItem(2);
        if (null == item) {
            return;
        }
        if (null == item.nickName) {
            return;
        }
        if (item.nickName.equals(userName)) {
            SdkCallbackManager.getInstance().platLogout();
            SdkCallbackManager.getInstance().resetSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        // Email-code request: ignored while a countdown runs. The user name must be non-empty and
        // within the configured length range, or a toast is shown and the name field gets the
        // keyboard.
        if (getEmailCodeButton == v) {
            if (mSurplusDuration > 0) {
                return;
            }
            String userName = userNameEditText.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                Hud.showToast(getContext(), R.string.lrg_input_user_name_empty_tips);
                KeyboardUtil.show(getContext(), userNameEditText);
                return;
            }
            int minUserNameLength = getInteger(R.integer.lrg_min_user_name_length);
            int maxUserNameLength = getInteger(R.integer.lrg_max_user_name_length);
            // Example: with limits 6 and 20, a 5-character name shows the length tip formatted
            // with 6 and 20 and returns before any request is sent.
            if (userName.length() < minUserNameLength || userName.length() > maxUserNameLength) {
                Hud.showToast(getContext(), String.format(getString(R.string.lrg_input_user_name_invalid_length_tips),
                        minUserNameLength, maxUserNameLength));
                KeyboardUtil.show(getContext(), userNameEditText);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("user_name", userName);

            Hud.showLoading(getContext());
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onError(Request request, Throwable e) {
                    Hud.dismissLoading(getContext());
                    Hud.showToast(getContext(), e.getMessage());
                }

                @Override
                public void onResponse(Request request, HttpEntity response) {
                    Hud.dismissLoading(getContext());
                    if (!response.isOk()) {
                        Hud.showToast(getContext(), response.getMessage());
                        // A rejected request leaves the name field editable; only an OK response
                        // starts the countdown that locks it.
                        userNameEditText.post(() -> userNameEditText.setEnabled(true));
                        return;
                    }
                    startCountDown();
                }
            };
            // The request carries scene 2 next to the user name; the countdown starts only after
            // an OK response.
            HttpRequests.createRequest("user/fetch/code")
                    .addParam("scene", String.valueOf(2))
                    .addParams(params)
                    .build().execute(callback);
        } else if (confirmButton == v) {
            String userName = userNameEditText.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                Hud.showToast(getContext(), R.string.lrg_input_user_name_empty_tips);
                return;
            }
            int minUserNameLength = getInteger(R.integer.lrg_min_user_name_length);
            int maxUserNameLength = getInteger(R.integer.lrg_max_user_name_length);
            if (userName.length() < minUserNameLength || userName.length() > maxUserNameLength) {
                Hud.showToast(getContext(), String.format(getString(R.string.lrg_input_user_name_invalid_length_tips),
                        minUserNameLength, maxUserNameLength));
                KeyboardUtil.show(getContext(), userNameEditText);
                return;
            }
            String emailCode = emailCodeEditText.getText().toString();
            if (TextUtils.isEmpty(emailCode)) {
                Hud.showToast(getContext(), R.string.lrg_input_email_code_empty_tips);
                KeyboardUtil.show(getContext(), emailCodeEditText);
                return;
            }
            String password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Hud.showToast(getContext(), R.string.lrg_input_password_empty_tips);
                KeyboardUtil.show(getContext(), passwordEditText);
                return;
            }
            int minPasswordLength = getInteger(R.integer.lrg_min_password_length);
            int maxPasswordLength = getInteger(R.integer.lrg_max_password_length);
            if (password.length() < minPasswordLength || password.length() > maxPasswordLength) {
                Hud.showToast(getContext(), String.format(getString(R.string.lrg_input_password_invalid_length_tips),
                        minPasswordLength, maxPasswordLength));
                KeyboardUtil.show(getContext(), passwordEditText);
                return;
            }
            // A space anywhere in the password is refused even when the length is within range.
            if (password.contains(" ")) {
                Hud.showToast(getContext(), R.string.lrg_input_password_invalid_tips);
                return;
            }
            KeyboardUtil.hide(getContext(), userNameEditText);
            KeyboardUtil.hide(getContext(), emailCodeEditText);
            KeyboardUtil.hide(getContext(), passwordEditText);

            Map<String, String> params = new HashMap<>();
            params.put("user_name", userName);
            params.put("code", emailCode);
            // Only the MD5 digest of the password goes to the server. The plain text is kept for
            // the saved account and the callback.
            params.put("password", Security.md5(password));

            Hud.showLoading(getContext());
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onError(Request request, Throwable e) {
                    Hud.dismissLoading(getContext());
                    Hud.showToast(getContext(), e.getMessage());
                }

                @Override
                public void onResponse(Request request, HttpEntity response) {
                    Hud.dismissLoading(getContext());
                    if (!response.isOk()) {
                        Hud.showToast(getContext(), response.getMessage());
                        userNameEditText.post(() -> userNameEditText.setEnabled(true));
                        return;
                    }
                    // Update the password of the matching saved account
                    AccountStore accountStore = AccountStore.getInstance();
                    // Only the first saved account with this user name gets the new password. The
                    // whole list is saved back even when no name matched.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                        List<AccountInfo> accounts = accountStore.getAccounts();
                        if (accounts != null && !accounts.isEmpty()) {
                            for (AccountInfo info : accounts) {
                                if (userName.equals(info.getUserName())) {
                                    info.setPassword(password);
                                    break;
                                }
                            }
                            accountStore.saveAccounts(accounts);
                        }
                    }
                    // Order on success: logout check, toast, dismiss (which also stops any
                    // countdown), then the callback with the plain password.
                    currentUserLogout(userName);
                    Hud.showToast(getContext(), R.string.lrg_reset_password_success);
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onSuccess(userName, password);
                    }
                }
            };
            HttpRequests.createRequest("user/update/password")
                    .addParams(params)
                    .build().execute(callback);
        }
    }

    /**
     * The annotated view fields are filled by ViewBinder.bind after the content layout is set. The
     * listeners registered below use those fields, so they must come after the bind call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lrg_reset_password);
        rightButton.setVisibility(View.GONE);
        setContentView(R.layout.lrg_dialog_content_reset_pwd);
        ViewBinder.bind(this);

        getEmailCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Both the password and user-name fields get a LimitedWatcher on every text change.
        passwordEditText.addTextChangedListener(new LimitedWatcher(passwordEditText));
        userNameEditText.addTextChangedListener(new LimitedWatcher(userNameEditText));

        // Each click flips between plain and masked text and swaps the icon. The cursor is then
        // put back at the end of the text.
        showOrHidePasswordImageView.setOnClickListener(c -> {
            mShowPassword = !mShowPassword;
            if (mShowPassword) {
                showOrHidePasswordImageView.setImageResource(R.drawable.lrg_btn_show_pwd);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showOrHidePasswordImageView.setImageResource(R.drawable.lrg_btn_hide_pwd);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordEditText.setSelection(passwordEditText.getText().length());
        });
    }

    /**
     * Stores the success listener; a later call replaces the earlier one.
     */
    public void setCallback(OnPasswordUpdateCallback callback) {
        mCallback = callback;
    }

    /**
     * Notified once per successful reset with the user name and the new password as typed.
     */
    public interface OnPasswordUpdateCallback {
        void onSuccess(String userName, String password);
    }
}
