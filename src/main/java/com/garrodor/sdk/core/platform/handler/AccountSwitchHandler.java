/*
 * Reacts to the choice made in the logoff dialog shown for login error 2004. Confirming reports
 * the stored failure to the login callback. Choosing to switch accounts starts the platform's
 * account switch instead.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.core.platform.aas.LogoffAlertDialog;

public class AccountSwitchHandler implements LogoffAlertDialog.LogoffListener {
    public final PlatformLoginHandler handler;

    public AccountSwitchHandler(PlatformLoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAction(LogoffAlertDialog.LogoffListener.LogoffAction action) {
        //AAS账号注销
        if (action == LogoffAlertDialog.LogoffListener.LogoffAction.Confirm) {
            //确认，退出登录界面
            if (null != handler.callback) {
                // Reports the code and detail of the response that raised the dialog, which
                // LoginCallback kept in lastEntity.
                handler.callback.onFailure(handler.lastEntity.getCode(), handler.lastEntity.getDetailMessage());
            }
        } else if (action == LogoffAlertDialog.LogoffListener.LogoffAction.AccountSwitch) {
            //账号切换
            handler.platform.accountSwitch();
        }
    }
}
