/*
 * Base for the SDK dialogs: it applies the LRGDialog theme by default, registers each dialog with
 * DialogManager when it is created and removes it on dismiss, so the manager holds only created
 * dialogs that are still open.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.garrodor.sdk.game.R;

/**
 * @class BaseDialog
 * @function 公共弹窗基类<br/>
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.LRGDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager.getInstance().pop(this);
    }

    /**
     * Resource helpers that read through the dialog's context.
     */
    public int getInteger(int id) {
        return getContext().getResources().getInteger(id);
    }

    public String getString(int id) {
        return getContext().getString(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogManager.getInstance().push(this);
    }
}
