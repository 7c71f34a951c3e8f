/*
 * Shows one web page in a WebView with JavaScript, DOM storage, file access and script-opened
 * windows enabled. The title bar comes from BaseActivity, and its right button opens the launch
 * URL in an external app. onCreate must call initView before loadUrl, because the WebView field is
 * bound there. Page titles replace the bar title only when no DEFAULT_TITLE extra was given.
 */
package com.garrodor.sdk.game.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garrodor.sdk.component.common.util.ScreenUtils;
import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;

public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra keys: URL is the page to load, and DEFAULT_TITLE, when non-empty, pins the bar
     * title.
     */
    public static final String URL = "url";
    public static final String DEFAULT_TITLE = "default_title";
    @ViewBinder.Bind(name = "web_view")
    public WebView webView;
    @ViewBinder.Bind(name = "progress_bar")
    public ProgressBar progressBar;
    private String mDefaultTitle;

    /**
     * Binds the views, then shows the right button as a 26dp square open-in-browser icon.
     */
    public void initView() {
        setContentView(R.layout.lrg_activity_web_view);
        ViewBinder.bind(this);
        rightButton.setBackgroundResource(R.mipmap.lrg_open_browser);
        int size = (int) ScreenUtils.getDimenPx(this, R.dimen.dp_26);
        rightButton.getLayoutParams().height = size;
        rightButton.getLayoutParams().width = size;

        // 允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        // 启用js
        webView.getSettings().setJavaScriptEnabled(true);
        // 启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        // 允许js自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //新进度大于等于100时
                if (newProgress >= 100) {
                    //隐藏进度条
                    progressBar.setVisibility(View.GONE);
                } else {
                    //显示进度条
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles are ignored while a default title is set.
                if (TextUtils.isEmpty(mDefaultTitle)) {
                    setTitle(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // fb:// 链接交给外部应用打开
                if (url.startsWith("fb://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Every other link loads in this same WebView, and returning true keeps that
                // navigation inside the app.
                view.loadUrl(url);
                return true;
            }
        });

    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean showTitleView() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadUrl(getIntent().getStringExtra(URL));
        mDefaultTitle = getIntent().getStringExtra(DEFAULT_TITLE);
        setTitle(mDefaultTitle);
    }

    /**
     * Opens the URL the activity was launched with, not the page currently shown; a missing
     * handler or URL is caught and printed.
     */
    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(URL)));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
