/*
 * Builds a two-button confirmation dialog from a fluent Builder, whose values are applied to the
 * inflated layout once, inside the constructor. The int setters turn string resource ids into text
 * with the Builder's context and pass it to the String setters. initView sets title, message and
 * hint only when they are non-empty, and otherwise leaves the layout as it is. It gives each
 * button a red or theme background according to its obvious flag. A click on either button first
 * dismisses the dialog and then runs the caller's listener, if one was set.
 */
package com.garrodor.sdk.component.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrodor.sdk.component.common.util.ResUtil;

public class AskAlertDialog extends BaseDialog {
    /**
     * Text and styles are read from the Builder only once, in initView. The listeners are read at
     * click time, so a listener changed on the Builder after build is still the one used.
     */
    private final AskAlertDialog.Builder mBuilder;

    public static class Builder {
        private final Context context;
        private String title;
        private String hint;
        private String message;
        private String neutralButtonTitle;
        private View.OnClickListener neutralButtonOnClickListener;
        private String negativeButtonTitle;
        private View.OnClickListener negativeButtonOnClickListener;
        /**
         * By default the neutral button gets the red background and the negative button the theme
         * background.
         */
        private boolean isNeutralButtonObvious = true;
        private boolean isNegativeButtonObvious;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog that reads this same Builder.
         */
        public AskAlertDialog build() {
            return new AskAlertDialog(this);
        }

        /**
         * Calls Context.getString, so the id must name a string resource; otherwise getString
         * throws.
         */
        public AskAlertDialog.Builder setHint(int hint) {
            return this.setHint(this.context.getString(hint));
        }

        public AskAlertDialog.Builder setMessage(int message) {
            return this.setMessage(this.context.getString(message));
        }

        public AskAlertDialog.Builder setNegativeButton(int text, View.OnClickListener listener) {
            return this.setNegativeButton(this.context.getString(text), listener);
        }

        public Builder setNegativeButtonObvious(boolean negativeButtonObvious) {
            this.isNegativeButtonObvious = negativeButtonObvious;
            return this;
        }

        public AskAlertDialog.Builder setNeutralButton(int text, View.OnClickListener listener) {
            return this.setNeutralButton(this.context.getString(text), listener);
        }

        public Builder setNeutralButtonObvious(boolean neutralButtonObvious) {
            isNeutralButtonObvious = neutralButtonObvious;
            return this;
        }

        public AskAlertDialog.Builder setTitle(int title) {
            return this.setTitle(this.context.getString(title));
        }

        public AskAlertDialog.Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public AskAlertDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AskAlertDialog.Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeButtonTitle = text;
            this.negativeButtonOnClickListener = listener;
            return this;
        }

        public AskAlertDialog.Builder setNeutralButton(String text, View.OnClickListener listener) {
            this.neutralButtonTitle = text;
            this.neutralButtonOnClickListener = listener;
            return this;
        }

        public AskAlertDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    public AskAlertDialog(AskAlertDialog.Builder builder) {
        // The layout is found by its resource name, and BaseDialog makes the dialog
        // non-cancelable.
        super(builder.context, ResUtil.getLayout("lrg_dialog_ask_alert"));
        this.mBuilder = builder;
        // Runs before onCreate. This works because BaseDialog.findViewById searches the view
        // inflated in the super constructor, not the window.
        initView();
    }

    private void initView() {
        if (!TextUtils.isEmpty(mBuilder.title)) {
            TextView tvTitle = findViewById(ResUtil.getId("tv_title"));
            tvTitle.setText(mBuilder.title);
        }
        if (!TextUtils.isEmpty(mBuilder.message)) {
            TextView tvMessage = findViewById(ResUtil.getId("tv_message"));
            tvMessage.setText(mBuilder.message);
        }
        // The hint view is made visible only when a hint is given; otherwise its visibility stays
        // as the layout defines it.
        if (!TextUtils.isEmpty(mBuilder.hint)) {
            TextView tvHint = findViewById(ResUtil.getId("tv_hint"));
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(mBuilder.hint);
        }
        TextView btnConfirm = findViewById(ResUtil.getId("btn_neutral"));
        // With no title set, the button keeps the text from the layout.
        if (!TextUtils.isEmpty(mBuilder.neutralButtonTitle)) {
            btnConfirm.setText(mBuilder.neutralButtonTitle);
        }
        if (mBuilder.isNeutralButtonObvious) {
            btnConfirm.setBackgroundResource(ResUtil.getDrawable("lr_btn_fill_red_shape"));
        } else {
            btnConfirm.setBackgroundResource(ResUtil.getDrawable("lr_btn_fill_theme_shape"));
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so every click closes the dialog, even
                // when no listener was set.
                dismiss();
                if (mBuilder.neutralButtonOnClickListener != null) {
                    mBuilder.neutralButtonOnClickListener.onClick(v);
                }
            }
        });

        TextView btnCancel = findViewById(ResUtil.getId("btn_negative"));
        if (!TextUtils.isEmpty(mBuilder.negativeButtonTitle)) {
            btnCancel.setText(mBuilder.negativeButtonTitle);
        }
        if (mBuilder.isNegativeButtonObvious) {
            btnCancel.setBackgroundResource(ResUtil.getDrawable("lr_btn_fill_red_shape"));
        } else {
            btnCancel.setBackgroundResource(ResUtil.getDrawable("lr_btn_fill_theme_shape"));
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mBuilder.negativeButtonOnClickListener != null) {
                    mBuilder.negativeButtonOnClickListener.onClick(v);
                }
            }
        });
    }
}
