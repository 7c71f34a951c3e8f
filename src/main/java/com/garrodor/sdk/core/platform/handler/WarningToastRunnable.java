/*
 * Shows the warning tips of the given AasInfo as a toast on the SDK activity. It runs through the
 * handler, so the toast is made on the main thread.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.Activity;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.AasInfo;

public class WarningToastRunnable implements Runnable {

    public final AasHandler handler;
    public final AasInfo info;

    public WarningToastRunnable(AasHandler handler, AasInfo info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void run() {
        Activity activity = SdkContext.getInstance().getActivity();
        Hud.showToast(activity, info.getWarningTips());
    }
}
