/*
 * Reacts to the nonage warning. On Continue it marks the dialog as confirmed and resubmits the
 * same form, so the request carries confirmed=1; on Cancel it does nothing.
 */
package com.garrodor.sdk.core.platform.aas;

public class RealNameConfirmListener implements NonageWarningDialog.NonageListener {

    public final RealNameDialog dialog;

    public RealNameConfirmListener(RealNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAction(NonageAction action) {
        if (NonageAction.Continue == action) {
            RealNameDialog.setConfirmed(dialog, true);
            RealNameDialog.submit(dialog);
        }
    }
}
