/*
 * Base activity that hands the status bar to StatusBarUtil on every resume and then sets the top
 * padding of a registered title view. Subclasses pick the dark or light style by overriding
 * isDark, opt out with setDarkSetNeeded(false), and register the title view through one of the two
 * title setters. The return value of the StatusBarUtil call is kept in isShowPadding for
 * subclasses to read.
 */
package com.dravelor.jiesi.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.StatusBarUtil;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Starts true, so status bar handling and title padding run on every resume unless a subclass
     * turns them off.
     */
    private boolean isNeedSetDark = true;
    /**
     * Written on each resume from StatusBarUtil's return value and false before the first resume;
     * BaseTitleFragmentActivity reads it right after super.onResume to decide whether to pad its
     * own title bar.
     */
    public boolean isShowPadding;
    private boolean hasCustomTitle, hasViewTitle;//是否有title
    private View customTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedSetDark) {
            handleStatusBar();
            // Uses the stored title view; if none was registered it is null and setViewPadding
            // does nothing.
            setViewPadding(customTitle);
        }
    }

    /**
     * 处理沉浸式状态栏
     */
    protected void handleStatusBar() {
        Log.e("devlog", "activity类--isDark=" + isDark());
        isShowPadding = StatusBarUtil.setActivityStatusBarTransparency(this, isDark());
    }

    /**
     * 如果你需要更改状态栏文字颜色的话，可在子类的Activity或Fragment中重写此方法
     */
    protected boolean isDark() {
        return false;
    }

    /**
     * 布局调用全屏的Activity或Fragment中必须设置
     */
    protected void setDarkSetNeeded(boolean isNeedSetDark) {
        this.isNeedSetDark = isNeedSetDark;
    }

    /**
     * 适用于自定义导航栏的布局
     */
    protected void setHasCustomTitle(boolean hasCustomTitle, View customTitle) {
        // Both title setters share customTitle, so the last call wins; hasCustomTitle is checked
        // before hasViewTitle.
        this.hasCustomTitle = hasCustomTitle;
        this.customTitle = customTitle;
    }

    /**
     * 适用于第三方的布局
     */
    protected void setHasViewTitle(boolean hasViewTitle, View customTitle) {
        this.hasViewTitle = hasViewTitle;
        this.customTitle = customTitle;
    }

    /**
     * Sets the top padding rather than adding to it, so repeated resumes do not pile up. A custom
     * title gets the status bar height, a view title gets that height plus dip2px(14), and with
     * neither flag set top becomes 0, which clears any top padding the view had. Left, right and
     * bottom padding are kept.
     */
    protected void setViewPadding(View customTitle) {
        if (customTitle != null) {
            int top = 0;
            if (hasCustomTitle) {
                top = DisplayUtil.getStatusBarHeight(this);
            } else if (hasViewTitle) {
                top = DisplayUtil.getStatusBarHeight(this) + DisplayUtil.dip2px(customTitle.getContext(), 14);
            }
            customTitle.setPadding(customTitle.getPaddingLeft(), top, customTitle.getPaddingRight(), customTitle.getPaddingBottom());
        }
    }

}
