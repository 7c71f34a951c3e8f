/*
 * Shows the minor tips title and content in an alert on the SDK activity. The text comes from the
 * AasInfo this runnable was built with, not from handler.aasInfo, and both trailing arguments are
 * null.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.AasInfo;

public class MinorTipsRunnable implements Runnable {

    public final AasHandler handler;
    public final AasInfo info;

    public MinorTipsRunnable(AasHandler handler, AasInfo info) {
        this.handler = handler;
        this.info = info;
    }

    @Override
    public void run() {
        AlertDialog.show(
                SdkContext.getInstance().getActivity(),
                info.getMinorTipsTitle(),
                info.getMinorTipsContent(), null, null
        );
    }
}
