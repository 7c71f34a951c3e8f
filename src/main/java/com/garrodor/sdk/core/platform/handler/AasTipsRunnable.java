/*
 * Shows the server's real-name tips in a platform alert on the SDK activity. The confirm button
 * posts RealNameDialogRunnable to open the real-name form, and the neutral button, labelled with
 * the handler's tips, calls the handler's action listener.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garrodor.sdk.core.common.SdkContext;

public class AasTipsRunnable implements Runnable {

    public final AasHandler handler;

    public AasTipsRunnable(AasHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        final Activity activity = SdkContext.getInstance().getActivity();
        // Built as non-cancellable, so the user must press one of the two buttons to close it.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(handler.aasInfo.getAasTips())
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Posted to the handler, so the form is created in a later main-loop pass
                        // rather than inside this click callback.
                        handler.getHandler().post(
                                new RealNameDialogRunnable(handler)
                        );
                    }
                })
                .setNeutralButton(handler.tips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (null != handler.listener) {
                            handler.listener.onAction();
                        }
                    }
                })
                .setCancelable(false)
                .create().show();
    }
}
