package com.dravelor.jiesi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.StatusBarUtil;

/**
 * Fragment基类
 */

public class BaseFragment extends Fragment {
    /**
     * Subclasses must call setHasCustomTitle before onViewCreated runs, for example in
     * onCreateView. The title padding is applied only there.
     */
    private boolean hasCustomTitle;
    //定义标题父控件
    private View customTitle;

    /**
     * 是否已设置全屏沉浸式
     */
    public boolean isShowPadding;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("hhh","onHiddenChanged_isDark="+isDark());
        // A fragment switched with show/hide does not run onViewCreated again, so the status bar
        // styling is reapplied each time it becomes visible.
        if (!hidden) {//fragment显示时调用
            handleStatusBar();/*fragment切换*/
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("hhh","onViewCreated_isDark="+isDark());
        handleStatusBar();
        if(hasCustomTitle){
            setTitlePadding(customTitle);
        }
    }

    protected boolean isDark() {
        return false;
    }

    /**
     * Stores in isShowPadding whether the transparent status bar was applied for the activity.
     */
    protected void handleStatusBar() {
        Log.e("hhh","刷新浸染式效果isDark="+isDark());
        Log.e("hhh","刷新沉浸式效果");
        //开启设置沉浸式效果
        isShowPadding=StatusBarUtil.setActivityStatusBarTransparency(getActivity(),isDark());
    }
    protected void setHasCustomTitle(boolean hasCustomTitle,View customTitle) {
        this.hasCustomTitle = hasCustomTitle;
        this.customTitle=customTitle;
    }

    /**
     * Replaces the top padding with the status bar height rather than adding to it. Left, right
     * and bottom padding are kept. A null view is ignored.
     */
    protected void setTitlePadding(View customTitle) {
        if (null != customTitle) {
            int statusHeight = DisplayUtil.getStatusBarHeight(getActivity());
            //设置paddingTop值
            customTitle.setPadding(customTitle.getPaddingLeft(),statusHeight,customTitle.getPaddingRight(),customTitle.getPaddingBottom());
        }
    }
}
