/*
 * Compound agreement row: it inflates a checkbox beside a clickable text view, styles both from
 * the LRGAgreeControl XML attributes, and forwards checkbox changes and text clicks to whichever
 * listeners were set, passing this control rather than the inner widget as the view. The link URL
 * is only stored and handed back on click; the control opens nothing itself. The widgets are found
 * in initView before any attribute is applied, since the text setters write straight into them.
 */
package com.garrodor.sdk.game.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrodor.sdk.game.R;

/**
 * 协议控件
 *
 */
public class AgreeControl extends LinearLayout implements View.OnClickListener, CheckBox.OnCheckedChangeListener {
    /**
     * Fallback for both text sizes; getDimension returns a default unchanged, so it reaches the
     * Paint as 15 pixels, not scaled.
     */
    private final int DEFAULT_TEXT_SIZE = 15;

    private CheckBox mCheckBox;
    private TextView mLinkTextView;
    private String mLinkUrl;

    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnLinkClickListener mOnLinkClickListener;

    public AgreeControl(Context context) {
        this(context, null);
    }

    public AgreeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflate
        LayoutInflater.from(context).inflate(R.layout.lrg_weight_agree_control, this, true);

        // The views must be found before the attributes below are applied, because setCheckBoxText
        // and setLink write into them.
        mCheckBox = (CheckBox) findViewById(R.id.cb);
        mCheckBox.setOnCheckedChangeListener(this);
        mLinkTextView = (TextView) findViewById(R.id.tv_text);
        mLinkTextView.setOnClickListener(this);

        // init AttributeSet
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LRGAgreeControl);
        setCheckBoxText(ta.getString(R.styleable.LRGAgreeControl_checkboxText));
        float checkboxTextSize = ta.getDimension(R.styleable.LRGAgreeControl_checkboxTextSize, DEFAULT_TEXT_SIZE);
        // Unset colors fall back to opaque black.
        int checkboxTextColor = ta.getColor(R.styleable.LRGAgreeControl_checkboxTextColor, 0xFF000000);
        mCheckBox.getPaint().setTextSize(checkboxTextSize);
        mCheckBox.setTextColor(checkboxTextColor);

        // A missing link text attribute leaves the layout's own text in place, while the URL is
        // stored even when null.
        setLink(ta.getString(R.styleable.LRGAgreeControl_linkUrl),
                ta.getString(R.styleable.LRGAgreeControl_linkText));
        float linkTextSize = ta.getDimension(R.styleable.LRGAgreeControl_linkTextSize, DEFAULT_TEXT_SIZE);
        int linkTextColor = ta.getColor(R.styleable.LRGAgreeControl_linkTextColor, 0xFF000000);
        mLinkTextView.getPaint().setTextSize(linkTextSize);
        mLinkTextView.setTextColor(linkTextColor);

        // Returns the TypedArray to the system; it must not be read after this.
        ta.recycle();
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * Re-reads the checkbox state instead of forwarding the argument, and does nothing until a
     * listener is set.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckBox.isChecked());
        }
    }

    /**
     * Only mLinkTextView registers this listener, so the cast holds; the reported text is whatever
     * the view shows at click time, paired with the stored URL.
     */
    @Override
    public void onClick(View view) {
        if (mOnLinkClickListener != null) {
            mOnLinkClickListener.onLinkClick(this, ((TextView) view).getText().toString(), mLinkUrl);
        }
    }

    /**
     * 设置CheckBox的按钮样式
     */
    public void setCheckBoxButton(int buttonDrawable) {
        if (mCheckBox != null) {
            mCheckBox.setButtonDrawable(buttonDrawable);
        }
    }

    public void setCheckBoxText(String text) {
        mCheckBox.setText(text);
    }

    public void setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
    }

    /**
     * Example: setLink(url, "") replaces the URL but keeps the previous text; setLink(null,
     * "Terms") shows Terms and clears the URL.
     */
    public void setLink(String linkUrl, String linkText) {
        mLinkUrl = linkUrl;
        if (!TextUtils.isEmpty(linkText)) {
            mLinkTextView.setText(linkText);
        }
    }

    /**
     * 设置连接样式
     */
    public void setLinkTextViewColor(int color) {
        if (mLinkTextView != null) {
            mLinkTextView.setTextColor(color);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setOnLinkClickListener(OnLinkClickListener onLinkClickListener) {
        mOnLinkClickListener = onLinkClickListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }

    public interface OnLinkClickListener {
        void onLinkClick(View v, String linkText, String linkUrl);
    }
}
