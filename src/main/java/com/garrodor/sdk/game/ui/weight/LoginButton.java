/*
 * Compound login button: an optional icon beside a main label and a sub-label, styled from the
 * LRGLoginButton attributes. Disabling appends BOUND_SUFFIX to the label and enabling strips it
 * again, both through setEnabled.
 */
package com.garrodor.sdk.game.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrodor.sdk.game.R;

/**
 * 登录按钮
 *
 */
public final class LoginButton extends LinearLayout {
    /** Appended to the label while the button is disabled, meaning the account is bound. */
    private static final String BOUND_SUFFIX = "(已绑定)";

    private ImageView mIconImageView;
    private TextView mTextView;
    private TextView mSubTextView;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.lrg_weight_login_button, this, true);

        mIconImageView = (ImageView) findViewById(R.id.iv_icon);
        mTextView = (TextView) findViewById(R.id.tv_text);
        mSubTextView = (TextView) findViewById(R.id.tv_sub_text);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LRGLoginButton);
        // An unset image attribute yields 0, which setImage turns into a hidden icon.
        setImage(ta.getResourceId(R.styleable.LRGLoginButton_image, 0));
        setText(ta.getString(R.styleable.LRGLoginButton_text));
        setSubText(ta.getString(R.styleable.LRGLoginButton_subText));
        // The defaults of 15 here and 12 for the sub-label are returned as-is by getDimension and
        // applied to the Paint as pixels.
        float textSize = ta.getDimension(R.styleable.LRGLoginButton_textSize, 15);
        int textColor = ta.getColor(R.styleable.LRGLoginButton_textColor, 0xFF000000);
        mTextView.getPaint().setTextSize(textSize);
        mTextView.setTextColor(textColor);
        float subTextSize = ta.getDimension(R.styleable.LRGLoginButton_subTextSize, 12);
        int subTextColor = ta.getColor(R.styleable.LRGLoginButton_subTextColor, 0xFF000000);
        mSubTextView.getPaint().setTextSize(subTextSize);
        mSubTextView.setTextColor(subTextColor);
        ta.recycle();
    }

    public String getSubText() {
        return mSubTextView.getText().toString();
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    /**
     * Strips any existing suffix before deciding, so repeated calls never double it. Example:
     * label "Phone"; setEnabled(false) gives "Phone(已绑定)", a second setEnabled(false) strips and
     * re-adds to the same text, and setEnabled(true) restores "Phone".
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        String text = getText();
        if (text.endsWith(BOUND_SUFFIX)) {
            text = text.substring(0, text.length() - BOUND_SUFFIX.length());
        }
        this.setText(text + (enabled ? "" : BOUND_SUFFIX));
    }

    public void setImage(int imageResId) {
        // Ids of 0 or below hide the icon with GONE so it takes no space; the previous image is
        // not cleared.
        if (imageResId > 0) {
            mIconImageView.setVisibility(VISIBLE);
            mIconImageView.setImageResource(imageResId);
        } else {
            mIconImageView.setVisibility(GONE);
        }
    }

    public void setSubText(String subText) {
        mSubTextView.setText(subText);
    }

    /**
     * A label set while disabled lacks the suffix until the next setEnabled call re-applies it.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }
}
