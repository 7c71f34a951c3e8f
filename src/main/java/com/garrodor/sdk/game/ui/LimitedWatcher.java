/*
 * Rejects an insertion into an EditText when any inserted character matches neither of two
 * character patterns. beforeTextChanged saves the old text and the edit's start, and onTextChanged
 * uses them to roll back a rejected insertion and put the cursor back.
 */
package com.garrodor.sdk.game.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.game.R;

import java.util.regex.Pattern;

/**
 * 限输入文字和特殊文字
 */

public class LimitedWatcher implements TextWatcher {

    //只允许数字和字母
    private Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
    //允许所有特殊字符
    private Pattern patternEn = Pattern.compile("^[\\-\\\\`\\\\~\\\\!\\\\@\\\\#\\\\$\\\\%\\\\^\\\\&\\\\*\\\\(\\\\)\\\\_\\\\+\\\\=\\\\\\[\\\\\\]\\\\{\\\\}\\\\\\\\\\\\|\\\\;\\\\\\'\\\\\\'\\\\:\\\\\"\\\\\"\\\\,\\\\.\\\\/\\\\<\\\\>\\\\?]+$");
    /**
     * Text as it was before the current edit; restored when an insertion is rejected.
     */
    private String beforeStr;
    /**
     * Start of the current edit. It lies within beforeStr, so it is a valid cursor position after
     * a rollback.
     */
    private int mCursor;

    public EditText editText;

    public LimitedWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeStr = s.toString();
        mCursor = start;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only pure insertions are checked. Any edit that removes or replaces text, for example
        // before=1 and count=1, passes through unchecked.
        if (before != 0) {
            return;
        }
        CharSequence input = s.subSequence(start, start + count);
        if (!TextUtils.isEmpty(input)) {
            for (int i = 0; i < count; i++) {
                // Each inserted character is tested alone, and it is rejected only when neither
                // pattern matches it.
                if (!pattern.matcher(input.subSequence(i, i + 1)).matches()) {
                    if (!patternEn.matcher(input.subSequence(i, i + 1)).matches()) {
                        Hud.showToast(editText.getContext(), R.string.lrg_can_not_container_spe_char);
                        // Detaching the watcher stops setText from calling back into this method
                        // with the restored text.
                        editText.removeTextChangedListener(this);
                        editText.setText(beforeStr);
                        editText.addTextChangedListener(this);
                        editText.setSelection(mCursor);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
