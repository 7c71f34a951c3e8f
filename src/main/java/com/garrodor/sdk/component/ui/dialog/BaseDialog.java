/*
 * Base for AlertDialogs whose content layout is inflated in the constructor, before the dialog is
 * created. findViewById searches that view, so subclasses can bind views in their constructors,
 * and onCreate installs it as the content. Back presses and outside touches don't close these
 * dialogs. show clears the flags that block focus and the input method, then asks for the soft
 * keyboard.
 */
package com.garrodor.sdk.component.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class BaseDialog extends AlertDialog {
    private final View mView;

    public BaseDialog(Context context, int layoutId) {
        super(context);
        mView = View.inflate(getContext(), layoutId, null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final <T extends View> T findViewById(int id) {
        // Falls back to the window lookup only if no view was inflated.
        return mView != null ? mView.findViewById(id) : super.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
    }

    @Override
    public void show() {
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
