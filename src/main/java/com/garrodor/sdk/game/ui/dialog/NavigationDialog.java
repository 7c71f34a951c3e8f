/*
 * Dialog shell with a header (title plus left and right image buttons), a content area and a
 * footer. onCreate inflates the navigation layout and binds the public fields. After that,
 * setContentView and setFooterView add layouts inside the content and footer containers rather
 * than replacing the window content. Subclasses must call them after super.onCreate, while the
 * containers are bound. Both header buttons close the dialog, and the left one goes through back()
 * so subclasses can change it.
 */
package com.garrodor.sdk.game.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrodor.sdk.game.R;
import com.garrodor.sdk.game.ui.ViewBinder;

/**
 * 导航栏布局
 *
 */
public class NavigationDialog extends BaseDialog {
    @ViewBinder.Bind(name = "dialog_layout")
    public LinearLayout dialogRoot; // 窗口View包含最外层的装饰样式，标题栏(默认，设计)，内容，尾部
    @ViewBinder.Bind(name = "layout_header")
    public FrameLayout headerLayout; // 标题栏View
    @ViewBinder.Bind(name = "layout_content")
    public FrameLayout contentLayout; // 内容View
    @ViewBinder.Bind(name = "layout_footer")
    public FrameLayout footerLayout; // 尾部View
    @ViewBinder.Bind(name = "tv_title")
    public TextView titleTextView; // 标题Text
    @ViewBinder.Bind(name = "btn_left")
    public ImageView leftButton; // 左侧按钮(默认返回，支持隐藏)
    @ViewBinder.Bind(name = "btn_right")
    public ImageView rightButton; // 右侧按钮、默认关闭，支持隐藏

    public NavigationDialog(Context context) {
        super(context);
    }

    public void back() {
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // This has to use super because the overridden setContentView inflates into contentLayout,
        // which is still null before binding.
        super.setContentView(R.layout.lrg_dialog_navigation);
        ViewBinder.bind(this);
        leftButton.setOnClickListener(v -> {
            back();
        });
        rightButton.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating appends to the container, so two calls leave both layouts inside it.
        View.inflate(getContext(), layoutResID, contentLayout);
    }

    public void setFooterView(int layoutResID) {
        View.inflate(getContext(), layoutResID, footerLayout);
    }

    @Override
    public void setTitle(int titleId) {
        // The string resource is resolved through getString and then goes to the String overload.
        setTitle(getString(titleId));
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }
}
