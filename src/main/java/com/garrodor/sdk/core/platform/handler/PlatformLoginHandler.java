/*
 * Drives platform login: requestLogin adds locale and country to the parameters, encodes them and
 * posts them to user/login, and LoginCallback handles the reply. Failed replies with codes 2001,
 * 2002, 2004 or 2007 come back through this handler's message queue. There onMessage retries login
 * once, shows an alert, offers an account switch or offers a relogin. The callback, accountSwitch
 * flag and lastEntity set during a request are shared state that these later steps and the click
 * listeners read.
 */
package com.garrodor.sdk.core.platform.handler;

import android.os.Message;
import android.util.Base64;
import android.view.View;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.common.IpInfoHelper;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.IpInfoModel;
import com.garrodor.sdk.core.network.HttpClient;
import com.garrodor.sdk.core.platform.BasePlatform;
import com.garrodor.sdk.core.platform.aas.LogoffAlertDialog;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public final class PlatformLoginHandler extends UiHandler {
    public ResultCallback callback;
    public boolean accountSwitch;
    public boolean loginInProgress;
    public HttpEntity lastEntity;
    public final BasePlatform platform;

    /**
     * Queues the code itself as the message type when it is one of the four handled codes and
     * returns true. For example, 2004 is queued and returns true, while 2003 returns false and the
     * caller must report it.
     */
    public static boolean handleErrorCode(PlatformLoginHandler handler, int code) {
        //错误码
        Integer[] codes = {2001, 2002, 2004, 2007};
        if (Arrays.asList(codes).contains(code)) {
            handler.getHandler().obtainMessage(code).sendToTarget();
            return true;
        }
        return false;
    }

    public PlatformLoginHandler(BasePlatform platform) {
        this.platform = platform;
    }

    /**
     * Confirming runs relogin, which logs the platform out and starts a new login.
     */
    public final void showReloginDialog() {
        //自定义弹窗
        AlertDialog.show(SdkContext.getInstance().getActivity(), StringUtil.get("lr_notice"), lastEntity.getMessage(), StringUtil.get("lr_confirm"), this::relogin);
    }

    public static boolean setLoginInProgress(PlatformLoginHandler handler, boolean loginInProgress) {
        handler.loginInProgress = loginInProgress;
        return loginInProgress;
    }

    public void requestLogin(boolean accountSwitch, Map<String, String> params, ResultCallback callback) {
        this.accountSwitch = accountSwitch;
        this.callback = callback;
        // An empty map is rejected at once with code -1, before any message or request is sent.
        if (params.isEmpty()) {
            if (null != callback) {
                callback.onFailure(-1, "非法请求参数");
            }
            return;
        }
        //追加语言参数
        params.put("locale", LanguageManager.getInstance().getLocalDefaultLanguage());
        //发送登录中消息
        getHandler().obtainMessage(0).sendToTarget();
        //先拿IP信息
        IpInfoHelper.getInstance().getIpInfo(model -> {
            sendLoginRequest(params, callback, model);
        });
    }

    /**
     * With no IP info, country_id is left out; a model without a country sends it as an empty
     * string.
     */
    private void sendLoginRequest(Map params, ResultCallback callback, IpInfoModel model) {
        if (null != model) {
            params.put("country_id", null != model.country_id ? model.country_id : "");
        }
        //转换URI参数
        String plat_data = new JSONObject(params).toString();
        // The parameter map goes out as one JSON string, Base64 encoded with NO_WRAP so no line
        // breaks end up in the single plat_data field.
        String args = Base64.encodeToString(plat_data.getBytes(), Base64.NO_WRAP);
        //通知服务器
        HttpClient.requestWithPath("user/login")
                .addParam("plat_data", args)
                .build()
                .execute(new LoginCallback(this, callback));
    }

    private void relogin(View view) {
        platform.logout();
        platform.login();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 2001: {
                // Retries once: the flag blocks a second retry until LoginCallback clears it on
                // success. The retry calls account switch or login according to the accountSwitch
                // flag given to requestLogin.
                if (null != platform && !loginInProgress) {
                    loginInProgress = true;
                    if (accountSwitch) {
                        platform.accountSwitch();
                    } else {
                        platform.login();
                    }
                } else if (null != callback) {
                    callback.onFailure(lastEntity.getCode(), lastEntity.getDetailMessage());
                }
                break;
            }
            case 2002: {
                AlertDialog.show(SdkContext.getInstance().getActivity(), StringUtil.get("lr_notice"), lastEntity.getMessage(), StringUtil.get("lr_confirm"), new ErrorCodeClickListener(this));
                break;
            }
            case 2004: {
                // Shows the logoff dialog only when the platform supports account switching;
                // otherwise it shows a plain alert whose button reports the failure.
                if (platform.isFunctionSupported("accountSwitch")) {
                    LogoffAlertDialog dialog = new LogoffAlertDialog(SdkContext.getInstance().getActivity());
                    dialog.logoffListener = new AccountSwitchHandler(this);
                    dialog.titleView.setText(StringUtil.get("lr_notice"));
                    dialog.messageView.setText(lastEntity.getMessage());
                    dialog.show();
                } else {
                    AlertDialog.show(SdkContext.getInstance().getActivity(), StringUtil.get("lr_notice"), lastEntity.getMessage(), StringUtil.get("lr_confirm"), new FailureClickListener(this));
                }
                break;
            }
            case 2007: {
                showReloginDialog();
                break;
            }
        }
    }

}
