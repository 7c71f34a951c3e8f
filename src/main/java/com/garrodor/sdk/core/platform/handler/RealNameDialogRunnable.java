/*
 * Opens RealNameDialog for the handler's user, using the real-name tips from handler.aasInfo. When
 * verification succeeds, the dialog's listener passes the new AasInfo back into
 * AasHandler.handleAasInfo, which runs the age-group decision again.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.Activity;

import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.platform.aas.RealNameDialog;

public class RealNameDialogRunnable implements Runnable {

    public final AasHandler handler;

    public RealNameDialogRunnable(AasHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Activity activity = SdkContext.getInstance().getActivity();
        RealNameDialog dialog = new RealNameDialog(
                activity, handler.userInfo, handler.aasInfo.getRealNameTips(), new RealNameDialog.RealNameListener() {
                    @Override
                    public void onSuccess(AasInfo info) {
                        AasHandler.handleAasInfo(handler, info);
                    }
                }
        );
        dialog.show();
    }
}
