/*
 * Shows the third-party login choices and routes each one. onCreate binds the views, gives all
 * four buttons one click listener, and then hides the methods the init result leaves out. Google
 * and Facebook clicks go to LoginProviderRegistry with ids 3 and 4 and this dialog as the
 * callback. A provider success comes back through onLoginSuccess to the abstract onLogin, which
 * subclasses implement. The account button opens AccountLoginDialog, while the visitor button asks
 * for confirmation before calling onLogin(1, null), and tdLoginSuccess and tdLoginFail map the
 * same ids to analytics traces.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.InitResult;
import com.garrodor.sdk.game.login.LoginCallback;
import com.garrodor.sdk.game.login.LoginProviderRegistry;
import com.garrodor.sdk.game.ui.ViewBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第三方账号登录界面
 */
public abstract class BaseLoginDialog extends NavigationDialog implements LoginCallback {
    /**
     * Kept for the provider logins, which cast it to Activity, so the dialog must be built with an
     * Activity context or those clicks throw ClassCastException.
     */
    private Context mContext;
    @ViewBinder.Bind(name = "dialog_login_content_layout")
    public LinearLayout dialogContent;
    @ViewBinder.Bind(name = "btn_google")
    public View googleLoginButton;
    @ViewBinder.Bind(name = "btn_facebook")
    public View facebookLoginButton;
    @ViewBinder.Bind(name = "btn_account")
    public View accountLoginButton;
    @ViewBinder.Bind(name = "btn_visitor")
    public View visitorLoginButton;

    public BaseLoginDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Hides each button whose id is missing from the init result's login methods, using ids 3
     * Google, 4 Facebook, 2 account and 1 visitor. With no init result or no method list the map
     * stays empty and every button stays visible. Example: a method list holding ids 1 and 3
     * leaves 2 and 4 in the map, so the account and Facebook buttons are set to GONE.
     */
    private void showWithInitResult() {
       Map<Integer,Integer> showMap=new HashMap(3);
        if(SdkState.getInstance().initResult!=null&&SdkState.getInstance().initResult.getLoginMethodItems()!=null){
            //先将全部方式标记为隐藏
            showMap.put(3,1);
            showMap.put(4,1);
            showMap.put(2,1);
            showMap.put(1,1);
            //再移除init返回中支持的方式
            List<InitResult.LoginMethodItem> loginMethodItems= SdkState.getInstance().initResult.getLoginMethodItems();
            // Ids other than 1 to 4 match no case and change nothing, and a duplicate id only
            // removes a key that is already gone.
            for (InitResult.LoginMethodItem item: loginMethodItems){
                switch (item.id){
                    case 3:
                        showMap.remove(3);
                        break;
                    case 4:
                        showMap.remove(4);
                        break;
                    case 2:
                        showMap.remove(2);
                        break;
                    case 1:
                        showMap.remove(1);
                        break;
                }
            }
        }
        //隐藏仍被标记的登录方式
        for (Map.Entry<Integer, Integer> integerIntegerEntry : showMap.entrySet()) {
            switch (integerIntegerEntry.getKey()) {
                case 3:
                    googleLoginButton.setVisibility(View.GONE);
                    break;
                case 4:
                    facebookLoginButton.setVisibility(View.GONE);
                    break;
                case 2:
                    accountLoginButton.setVisibility(View.GONE);
                    break;
                case 1:
                    visitorLoginButton.setVisibility(View.GONE);
                    break;

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView comes before ViewBinder.bind, and showWithInitResult runs last because it
        // uses the bound button fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lrg_dialog_content_login);
        ViewBinder.bind(this);
        /*---------- 按钮 ----------*/
        Map<Integer, View> loginButtons = new HashMap<Integer, View>(3);
        loginButtons.put(3, googleLoginButton);
        loginButtons.put(4, facebookLoginButton);
        loginButtons.put(2, accountLoginButton);
        loginButtons.put(1, visitorLoginButton);
        // One listener is shared by all four buttons, and onLoginButtonClick tells them apart, so
        // subclasses can change the routing by overriding that method.
        View.OnClickListener clickListener = v -> {
            onLoginButtonClick(v);
        };
        for
        (Map.Entry<Integer, View> loginButtonEntry : loginButtons.entrySet()) {
            View button = loginButtonEntry.getValue();
            button.setOnClickListener(clickListener);
        }
        showWithInitResult();
    }

    /**
     * Receives the login result: provider data on success, or null data with id 1 from the visitor
     * confirmation.
     */
    public abstract void onLogin(int id, Map<String, String> data);
    /**
     * Compares the clicked view with the bound fields by reference, and a view matching none of
     * them does nothing.
     */
    public void onLoginButtonClick(View view) {
        if (view == googleLoginButton) {
            LoginProviderRegistry.getInstance().login((Activity) mContext, 3, this);
        } else if (view == facebookLoginButton) {
            LoginProviderRegistry.getInstance().login((Activity) mContext, 4, this);
        } else if (view == accountLoginButton) {
            //点击用户名登录按钮
            AccountLoginDialog dialog = new AccountLoginDialog(getContext());
            dialog.show();
        } else if (view == visitorLoginButton) {
            //  产出文案
            String moreTipsHint = getString(R.string.lrg_visitor_login_tips);
            String italicHint = getString(R.string.lrg_lose_game_role_tips);
            String message = String.format(moreTipsHint, italicHint);
            //  将文案末尾的提示标红：使用SpannableString
            SpannableString ss = new SpannableString(message);
            // Colours the last italicHint.length() characters red, which covers the warning only
            // when the format ends with its placeholder. For example, a 40-character message with
            // a 12-character warning gives a span from 28 to 40.
            ss.setSpan(new ForegroundColorSpan(Color.RED), message.length() - italicHint.length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //  使用AlertDialog
            AlertDialog.Builder messageBuilder = new AlertDialog.Builder(getContext());
            messageBuilder .setTitle(getString(R.string.lrg_notice));
            messageBuilder .setMessage(ss);
            // Not cancelable, so back or an outside touch cannot close it, and the user must pick
            // continue or other methods.
            messageBuilder .setCancelable(false);
            //  继续登录的按钮
            messageBuilder .setNegativeButton(getString(R.string.lrg_continue_to_login), (dialog, which) -> {
                //游客确定点击时「埋点」
                LRAnalyticsHelpler.dialogGuestConfimTrace();
                onLogin(1, null);
            });
            //  重新选择按钮
            messageBuilder .setNeutralButton(getString(R.string.lrg_other_login_methods), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //游客取消点击时「埋点」
                    LRAnalyticsHelpler.dialogGuestCancelTrace();
                }
            });
            //  显示
            AlertDialog messageDialog = messageBuilder .create();
            // The alert's buttons can be fetched only once it is shown, so their backgrounds are
            // set in the show listener.
            messageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    messageDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setBackgroundResource(R.drawable.default_dialog_btn_selector);
                    messageDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.default_dialog_btn_selector);
                }
            });
            messageDialog.show();
            //游客弹框弹出时「埋点」
            LRAnalyticsHelpler.openGuestDialogTrace();
        }
    }

    @Override
    public void onLoginFailure(String reason) {
        // A provider failure only shows the reason as a toast, and the dialog stays open for
        // another attempt.
        Hud.showToast(getContext(), reason);
    }

    @Override
    public void onLoginSuccess(int id, Map<String, String> data) {
        // A provider success is handed to the subclass's onLogin with the same id and data.
        onLogin(id, data);
    }

    /**
     *
     * 登录成功调用
     * @param loginType
     */
    public void tdLoginSuccess(int loginType){
        // uid stays empty when no user is stored, and the trace is still sent.
        String uid="";
        if(AccountStore.getInstance().user!=null){
            uid=AccountStore.getInstance().user.getId();
        }
        // Id 2, the account button's id, has no case here, so it sends no success trace.
        switch (loginType) {
            case 3:
                LRAnalyticsHelpler.ggLoginSuccessTrace(uid);
                break;
            case 4:
                LRAnalyticsHelpler.fbLoginSuccessTrace(uid);
                break;
            case 1:
                LRAnalyticsHelpler.guestLoginSuccessTrace(uid);
                break;
        }
    }

    /**
     * 登录失败时调用
     * @param loginType
     * @param data
     */
    public void tdLoginFail(int loginType, String data){
        // Uses the same id mapping as tdLoginSuccess, so id 2 and unknown ids send nothing, and
        // data is passed on as given.
        switch (loginType) {
            case 3:
                LRAnalyticsHelpler.ggLoginFailTrace(data);
                break;
            case 4:
                LRAnalyticsHelpler.fbLoginFailTrace(data);
                break;
            case 1:
                LRAnalyticsHelpler.guestLoginFaileTrace(data);
                break;
        }
    }
}
