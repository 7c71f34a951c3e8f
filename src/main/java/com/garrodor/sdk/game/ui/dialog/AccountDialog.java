/*
 * Shared base for the account dialogs: it holds the user-name and password fields that ViewBinder
 * fills and the show/hide password button, and it checks both fields before a request is sent.
 * Subclasses call checkInput from their confirm handlers and extend it with more rules.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.KeyboardUtil;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;

/**
 * @function 账号页面基类<br/>
 */
public class AccountDialog extends NavigationDialog {

    @ViewBinder.Bind(name = "et_user_name")
    public EditText userNameEditText;
    @ViewBinder.Bind(name = "et_password")
    public EditText passwordEditText;

    @ViewBinder.Bind(name = "btn_show_or_hide_pwd")
    public ImageView showOrHidePasswordImageView;

    public AccountDialog(Context context) {
        super(context);
    }

    /**
     * Checks the name first, then the password, and stops at the first failure: it shows a toast,
     * opens the keyboard on that field and returns false. Only when every check passes are both
     * keyboards hidden and true returned.
     */
    public boolean checkInput() {
        // user name
        String userName = userNameEditText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            Hud.showToast(getContext(), R.string.lrg_input_user_name_empty_tips);
            KeyboardUtil.show(getContext(), userNameEditText);
            return false;
        }
        int userNameMinLength = getInteger(R.integer.lrg_min_user_name_length);
        int userNameMaxLength = getInteger(R.integer.lrg_max_user_name_length);
        // Both bounds are inclusive: a name exactly as long as the minimum or the maximum passes,
        // and one a character shorter or longer fails.
        if (userName.length() < userNameMinLength|| userName.length() > userNameMaxLength) {
            // The tip's format text takes the minimum and then the maximum, in that order.
            String tip = String.format(getString(R.string.lrg_input_user_name_invalid_length_tips), userNameMinLength,userNameMaxLength);
            Hud.showToast(getContext(),tip);
            KeyboardUtil.show(getContext(), userNameEditText);
            return false;
        }
        // password
        String password = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Hud.showToast(getContext(), R.string.lrg_input_password_empty_tips);
            KeyboardUtil.show(getContext(), passwordEditText);
            return false;
        }
        int passwordMinLength = getInteger(R.integer.lrg_min_password_length);
        int passwordMaxLength = getInteger(R.integer.lrg_max_password_length);
        if (password.length() < passwordMinLength || password.length() > passwordMaxLength) {
            String tip = String.format(getString(R.string.lrg_input_password_invalid_length_tips), passwordMinLength,passwordMaxLength);
            Hud.showToast(getContext(),tip);
            KeyboardUtil.show(getContext(), passwordEditText);
            return false;
        }
        KeyboardUtil.hide(getContext(), userNameEditText);
        KeyboardUtil.hide(getContext(), passwordEditText);
        return true;
    }
}
