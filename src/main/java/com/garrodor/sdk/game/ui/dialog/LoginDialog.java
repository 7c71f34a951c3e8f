/*
 * Shows the login dialog. It restyles the inherited login buttons and adds two agreement
 * checkboxes, whose first state comes from stored preferences or from the SDK init result. A login
 * click is allowed only when both boxes are checked. An allowed click records analytics and event
 * callbacks, marks the agreements as stored locally, and then passes to the base click handling.
 * onLogin sends the login request, stores the returned user, closes the dialog and reports success
 * to the game. Closing while no user is stored reports a cancelled login.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.common.util.ScreenUtils;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.callback.LoginCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.ui.ViewBinder;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;
import com.garrodor.sdk.game.ui.weight.AgreeControl;

import java.util.Map;

public final class LoginDialog extends BaseLoginDialog implements AgreeControl.OnLinkClickListener, AgreeControl.OnCheckedChangeListener {
    /**
     * Filled by ViewBinder.bind by view name, which initView calls only after setFooterView has
     * inflated the footer layout, so these stay null before that point.
     */
    @ViewBinder.Bind(name = "ac_service_clause")
    private AgreeControl ac_service_clause;
    @ViewBinder.Bind(name = "ac_privacy_policy")
    private AgreeControl ac_privacy_policy;
    @ViewBinder.Bind(name = "layout_footer_content")
    private LinearLayout layout_footer_content;

    /**
     * Size in sp, applied to every login button by loginBtnCommonSetting.
     */
    private int buttonTextSize = 16;
    /**
     * Passed unchanged to every analytics trace; it stays null when the single-argument
     * constructor is used.
     */
    private String type;

    public LoginDialog(Context context) {
        super(context);
    }

    public LoginDialog(Context context, String type) {
        super(context);
        this.type = type;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        // Dimension resources are converted to pixels and truncated to int, e.g. a 7.5px result
        // becomes 7.
        int paddingTopOrBottom = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_7);
        int marginTop = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_18);
        int marginLeftOrRight = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_14);
        int rootWidth = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_325);

        dialogRoot.setBackground(getContext().getResources().getDrawable(R.drawable.dialog_global_bg));
        dialogRoot.setMinimumWidth(rootWidth);
        dialogContent.setBackground(getContext().getResources().getDrawable(android.R.color.transparent));

        headerLayout.setVisibility(View.GONE);
        // On API 21 and above the tint is cleared so that the selector backgrounds set below draw
        // in their own colors rather than a tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            googleLoginButton.setBackgroundTintList(null);
            facebookLoginButton.setBackgroundTintList(null);
            accountLoginButton.setBackgroundTintList(null);
            visitorLoginButton.setBackgroundTintList(null);
        }

        // Passing -1 leaves the Facebook and account button text color unchanged, because
        // loginBtnCommonSetting only applies a color resource greater than 0.
        loginBtnCommonSetting((Button) googleLoginButton, R.color.white);
        loginBtnCommonSetting((Button) facebookLoginButton, -1);
        loginBtnCommonSetting((Button) accountLoginButton, -1);
        loginBtnCommonSetting((Button) visitorLoginButton, R.color.lrg_dialog_text);

        // Only the Google button gets a top margin. The first three buttons get dp_7 as their
        // bottom margin, and the visitor button, last in the stack, gets 0.
        loginBtnLayoutParamsSetting((Button) googleLoginButton, R.drawable.login_gg_btn_bg_selector, marginLeftOrRight, marginTop, paddingTopOrBottom);
        loginBtnLayoutParamsSetting((Button) facebookLoginButton, R.drawable.login_fb_btn_bg_selector, marginLeftOrRight, 0, paddingTopOrBottom);
        loginBtnLayoutParamsSetting((Button) accountLoginButton, R.drawable.login_lr_btn_bg_selector, marginLeftOrRight, 0, paddingTopOrBottom);
        loginBtnLayoutParamsSetting((Button) visitorLoginButton, R.drawable.login_visitor_btn_bg_selector, marginLeftOrRight, 0, 0);

        setFooterView(R.layout.lrg_dialog_footer_login);
        // Binding has to follow setFooterView so the agreement controls and footer container can
        // be found.
        ViewBinder.bind(this);
        setTitle(R.string.lrg_login);

        leftButton.setVisibility(View.GONE);
        // While is_use_local is false, the init result's flags decide the checkboxes when
        // available, otherwise the stored flags do. After the first allowed login click sets
        // is_use_local, the stored flags always decide.
        boolean isUseLocal = SPUtil.standard().getBoolean("is_use_local");
        boolean serviceClauseLocalBool = SPUtil.standard().getBoolean("service_clause_is_checked");
        boolean privacyPolicyLocalBool = SPUtil.standard().getBoolean("privacy_policy_is_checked");
        if (!isUseLocal) {
            if (SdkState.getInstance().initResult != null) {
                boolean agreement = SdkState.getInstance().initResult.getCheck_user_agreement();
                boolean privacyPolicy = SdkState.getInstance().initResult.getCheck_privacy_policy();
                ac_service_clause.setChecked(agreement);
                ac_privacy_policy.setChecked(privacyPolicy);
            } else {
                ac_service_clause.setChecked(serviceClauseLocalBool);
                ac_privacy_policy.setChecked(privacyPolicyLocalBool);
            }
        } else {
            ac_service_clause.setChecked(serviceClauseLocalBool);
            ac_privacy_policy.setChecked(privacyPolicyLocalBool);
        }

        // The link URL comes from a string resource. Tapping it reaches onLinkClick, and toggling
        // the box reaches onCheckedChanged.
        ac_service_clause.setLink(StringUtil.get("lrg_service_clause_url"), null);
        ac_service_clause.setOnLinkClickListener(this);
        ac_service_clause.setOnCheckedChangeListener(this);
        ac_service_clause.setLinkTextViewColor(getContext().getResources().getColor(R.color.lrg_link_color));
        ac_service_clause.setCheckBoxButton(R.drawable.checkbox_state_bg);
        ac_service_clause.setGravity(Gravity.CENTER_VERTICAL);

        ac_privacy_policy.setLink(StringUtil.get("lrg_privacy_policy_url"), null);
        ac_privacy_policy.setOnLinkClickListener(this);
        ac_privacy_policy.setOnCheckedChangeListener(this);
        ac_privacy_policy.setLinkTextViewColor(getContext().getResources().getColor(R.color.lrg_link_color));
        ac_privacy_policy.setCheckBoxButton(R.drawable.checkbox_state_bg);
        ac_privacy_policy.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 更新用户配置
     */
    private void localUserSetting() {
        // Only reached after both boxes were checked. On first use it stores both agreements as
        // true to match the screen, and later changes are kept by onCheckedChanged.
        boolean isUseLocal = SPUtil.standard().getBoolean("is_use_local");
        //若没有本地配置则让用户同意协议
        if (!isUseLocal) {
            SPUtil.standard().set("service_clause_is_checked", true);
            SPUtil.standard().set("privacy_policy_is_checked", true);
        }
        SPUtil.standard().set("is_use_local", true);
    }

    /**
     * 协议的选择情况，1表示选择，0表示默认，未选择
     *
     * @param view 登录事件当前组件
     */
    private void traceTdEvent(View view) {
        // Runs before the agreement check in onLoginButtonClick, so refused clicks are still
        // traced, with "0" for each unchecked box.
        String check = "1";
        String uncheck = "0";
        if (view == googleLoginButton) {
            LRAnalyticsHelpler.clickGoogleTrace(ac_service_clause.isChecked() ? check : uncheck, ac_privacy_policy.isChecked() ? check : uncheck, type);
        } else if (view == facebookLoginButton) {
            LRAnalyticsHelpler.clickFbTrace(ac_service_clause.isChecked() ? check : uncheck, ac_privacy_policy.isChecked() ? check : uncheck, type);
        } else if (view == visitorLoginButton) {
            LRAnalyticsHelpler.clickVistorTrace(ac_service_clause.isChecked() ? check : uncheck, ac_privacy_policy.isChecked() ? check : uncheck, type);
        } else if (view == accountLoginButton) {
            LRAnalyticsHelpler.clickLrTrace(ac_service_clause.isChecked() ? check : uncheck, ac_privacy_policy.isChecked() ? check : uncheck, type);
        }
    }

    /**
     * 记录登录的行为（比如FB登录还是游客登录等等）
     *
     * @param view 登录事件当前组件
     */
    private void trackLoginEvent(View view) {
        // Stays null for any view that is not one of the four buttons, and then no event is sent.
        String eventName = null;
        if (view == accountLoginButton) {
            eventName = "click_account";
        } else if (view == visitorLoginButton) {
            eventName = "click_guest";
        } else if (view == facebookLoginButton) {
            eventName = "click_fb";
        } else if (view == googleLoginButton) {
            eventName = "click_google";
        }
        if (!TextUtils.isEmpty(eventName)) {
            SdkCallbackManager.getInstance().onEvent(eventName, null);
        }
    }

    @Override
    public void dismiss() {
        // The user is checked after the base dismiss. With no user stored, closing counts as a
        // cancelled login and reports the lrg_login_cancel text as the failure.
        super.dismiss();
        if (AccountStore.getInstance().user == null) {
            SdkCallbackManager.getInstance().onLoginFailure(StringUtil.get("lrg_login_cancel"));
        }
    }

    /**
     * A colorRes of 0 or less skips the color change. Padding is set on the left only, which
     * replaces any existing top, right and bottom padding with 0.
     */
    public void loginBtnCommonSetting(Button btn, @ColorRes int colorRes) {
        int paddingButtonLeft = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_17);
        int iconPadding = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_24);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        if (colorRes > 0) {
            btn.setTextColor(getContext().getResources().getColor(colorRes));
        }

        btn.setCompoundDrawablePadding(iconPadding);
        btn.setPadding(paddingButtonLeft, 0, 0, 0);
    }

    /**
     * The button's layout params must be LinearLayout.LayoutParams, or the cast throws
     * ClassCastException. Every button gets the same dp_40 height and symmetric side margins.
     */
    public void loginBtnLayoutParamsSetting(Button btn, @DrawableRes int res, int marginLeftOrRight, int marginTop, int marginBottom) {
        int height = (int) ScreenUtils.getDimenPx(getContext(), R.dimen.dp_40);
        Resources resources = getContext().getResources();
        btn.setBackground(ResourcesCompat.getDrawable(resources, res, null));
        btn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
        layoutParams.setMargins(marginLeftOrRight, marginTop, marginLeftOrRight, marginBottom);
        layoutParams.height = height;
    }

    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        // Each box is saved under its own key, so the next dialog restores it once is_use_local is
        // set.
        if (view == ac_service_clause) {
            SPUtil.standard().set("service_clause_is_checked", isChecked);
        } else if (view == ac_privacy_policy) {
            SPUtil.standard().set("privacy_policy_is_checked", isChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        SdkState.getInstance().ready = false;
        //统计用户调用登录接口次数
        SdkCallbackManager.getInstance().onEvent("SDK_login", null);
    }

    @Override
    public void onLinkClick(View view, String defaultTilte, String link) {
        // Both agreement controls share this handler, and the link and default title are forwarded
        // as extras to WebViewActivity.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, link);
        intent.putExtra(WebViewActivity.DEFAULT_TITLE, defaultTilte);
        getContext().startActivity(intent);
    }

    @Override
    public void onLogin(final int loginType, Map<String, String> params) {
        // The loading indicator is dismissed in both callbacks, so it never outlives the request.
        Hud.showLoading(getContext());
        //http 请求，登录成功保存用户信息并且给出回调
        AccountApi.login(1, loginType, params, new LoginCallback() {
            @Override
            public void onError(Request request, Throwable e) {
                Hud.dismissLoading(getContext());
                // The same message, which may be null, is shown as a toast and passed to
                // tdLoginFail along with the login type.
                Hud.showToast(getContext(), e.getMessage());

                tdLoginFail(loginType, e.getMessage());
            }

            @Override
            public void onResponse(User user) {
                // The user is stored before dismiss is called, because dismiss reports a cancelled
                // login whenever AccountStore's user is still null.
                Hud.dismissLoading(getContext());
                // 保存用户信息
                AccountStore.getInstance().setUser(user);
                // 关闭窗口
                dismiss();
                // 登录成功回调游戏方
                SdkCallbackManager.getInstance().onLoginSuccess(user);

                tdLoginSuccess(loginType);
            }
        });
    }

    @Override
    public void onLoginButtonClick(View view) {
        traceTdEvent(view);
        // The service clause is checked first, so with both boxes unchecked only its tip is shown.
        if (!ac_service_clause.isChecked()) {
            Hud.showToast(getContext(), R.string.lrg_service_clause_uncheck_tips);
            return;
        } else if (!ac_privacy_policy.isChecked()) {
            Hud.showToast(getContext(), R.string.lrg_privacy_policy_uncheck_tips);
            return;
        }

        trackLoginEvent(view);
        localUserSetting();

        // Reached only when both boxes are checked.
        super.onLoginButtonClick(view);
    }

    @Override
    public void show() {
        super.show();
        // The current user's id is traced when one is stored, otherwise an empty string.
        if (AccountStore.getInstance().user != null) {
            LRAnalyticsHelpler.platOpenLoginDialogTrace(type, AccountStore.getInstance().user.getId());
        } else {
            LRAnalyticsHelpler.platOpenLoginDialogTrace(type, "");
        }
    }
}
