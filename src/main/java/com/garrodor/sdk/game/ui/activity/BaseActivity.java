/*
 * Base activity that places each subclass layout inside a shared frame with a title, back and
 * right buttons, and an optional version label. attachBaseContext swaps in the context from
 * LanguageManager. onCreate inflates the base layout, binds its views and wires the buttons.
 * Subclasses must call super.onCreate before either setContentView, because both add into the
 * bound content frame.
 */
package com.garrodor.sdk.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.ui.ViewBinder;

public class BaseActivity extends Activity {
    @Override
    public void attachBaseContext(Context newBase) {
        // Falls back to the given context when the manager returns null.
        Context context = LanguageManager.getInstance().attachBaseContext(newBase);
        super.attachBaseContext(context != null ? context : newBase);
    }

    @ViewBinder.Bind(name = "tv_title")
    private TextView mTitleView;
    @ViewBinder.Bind(name = "tv_version")
    private TextView mVersionTextView;
    @ViewBinder.Bind(name = "layout_content")
    private FrameLayout mContentView;
    //连续点击版本号5次，打开日志
    private int mVersionTapCount;
    @ViewBinder.Bind(name = "btn_left")
    public ImageButton leftButton;
    @ViewBinder.Bind(name = "btn_right")
    public Button rightButton;

    /**
     * Subclasses override this to show the title from the start. setTitle makes the title visible
     * in any case.
     */
    public boolean showTitleView() {
        return false;
    }

    public boolean showVersionView() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        // Calls super directly, since this class's own setContentView adds into mContentView,
        // which is still unbound here.
        super.setContentView(R.layout.lrg_activity_base);
        // Must run before the next lines, which use the bound button and text fields.
        ViewBinder.bind(this);
        leftButton.setOnClickListener(v -> finish());
        rightButton.setOnClickListener(v -> onRightButtonClick());
        // INVISIBLE keeps the title's space in the layout, while the hidden version label uses
        // GONE.
        mTitleView.setVisibility(showTitleView() ? View.VISIBLE : View.INVISIBLE);
        if (showVersionView()) {
            String version = String.format("%s %s(%s)", "GarroDorSDK", getString(R.string.lrg_module_version), getString(R.string.lrg_module_build));
            mVersionTextView.setText(version);
            mVersionTextView.setOnClickListener(v -> {
                mVersionTapCount++;
                // On the fifth tap the logger is set to verbose and the count resets, so five more
                // taps repeat it.
                if (mVersionTapCount >= 5) {
                    AccountApi.getLogger().i("日志打开成功");
                    AccountApi.getLogger().setPriority(Log.VERBOSE);
                    mVersionTapCount = 0;
                }
            });
        } else {
            mVersionTextView.setVisibility(View.GONE);
        }
    }

    public void onRightButtonClick() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Passing the content frame as parent attaches the inflated layout inside it.
        View.inflate(this, layoutResID, mContentView);
    }

    public void setTitle(String s) {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(s);
    }

    @Override
    public void setContentView(View view) {
        mContentView.addView(view);
    }
}
