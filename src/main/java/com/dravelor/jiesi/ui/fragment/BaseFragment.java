/*
 * Base for fragments that reapply the activity's status-bar transparency whenever their view is
 * created or they are shown again after being hidden. The result from StatusBarUtil is stored in
 * isShowPadding. A subclass picks the dark variant by overriding isDark. It can register a title
 * view with setHasCustomTitle so that onViewCreated pushes that view below the status bar.
 * initDots builds a row of page-indicator dots, and setCurrentDot highlights one of them.
 */
package com.dravelor.jiesi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravelor.jiesi.R;

import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.StatusBarUtil;

/**
 * Fragment基类
 */

public class BaseFragment extends Fragment {
    /**
     * Set only through setHasCustomTitle and read in onViewCreated, so the title must be
     * registered before super.onViewCreated runs, for example in onCreateView.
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
        // Switching fragments by hide/show keeps the view, so onViewCreated does not run again;
        // this is where the status bar is reapplied in that case.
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

    /**
     * Passed to StatusBarUtil each time handleStatusBar runs; subclasses override it to request
     * the dark variant.
     */
    protected boolean isDark() {
        return false;
    }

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
     * Replaces the top padding with the status bar height instead of adding to it, so repeated
     * calls do not stack; a null view is ignored.
     */
    protected void setTitlePadding(View customTitle) {
        if (null != customTitle) {
            int statusHeight = DisplayUtil.getStatusBarHeight(getActivity());
            //设置paddingTop值
            customTitle.setPadding(customTitle.getPaddingLeft(),statusHeight,customTitle.getPaddingRight(),customTitle.getPaddingBottom());
        }
    }

    /**
     * 初始化dots
     */
    protected ImageView[] initDots(int dotSize, ViewGroup viewGroup) {
        ImageView[] ivList = null;
        // Zero or one page needs no indicator, so null is returned and the container is left
        // untouched.
        if (dotSize <= 1) {
            return null;
        } else {
            ivList = new ImageView[dotSize];
        }
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        int width = DisplayUtil.getWindowDisplayMetrics(getActivity()).widthPixels;
        // Both sizes use the same width-based factor, 18 times for the dot and 9 times for the
        // margin, so the margin is always half the dot size; the bottom margin gets an extra 5dp.
        int itemDotWidth = (int) (DisplayUtil.divideWidth(width, 1080, 6) * 18); //计算dotwidth
        int itemDotMargin = (int) (DisplayUtil.divideWidth(width, 1080, 6) * 9); //计算dotmargin
        for (int i = 0; i < dotSize; i++) {
            ImageView imageView = new ImageView(getActivity());
            //设置小点控件宽高
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemDotWidth, itemDotWidth);
            //设置左右上下边距
            layoutParams.leftMargin = itemDotMargin;
            layoutParams.rightMargin = itemDotMargin;
            layoutParams.topMargin = itemDotMargin;
            layoutParams.bottomMargin = itemDotMargin + DisplayUtil.dip2px(getActivity(), 5);
            //设置布局参数
            imageView.setLayoutParams(layoutParams);
            //设置默认的图片
            imageView.setImageResource(R.drawable.circle_white_little);
            //把小点添加到容器中
            viewGroup.addView(imageView);
            //把小点放置到集合中
            ivList[i] = imageView;
        }
        // The first dot starts highlighted, matching page 0.
        ivList[0].setImageResource(R.drawable.circle_blue_little);
        return ivList;
    }

    /**
     * 设置当前的dot
     *
     * @param dots
     */
    protected void setCurrentDot(ImageView[] dots, int currentNum) {
        for (int i = 0; i < dots.length; i++) {
            // The remainder lets a looping counter pick a dot: with 5 dots, currentNum 7
            // highlights index 2. A negative currentNum gives a negative remainder, so no dot is
            // highlighted.
            if (i == currentNum % dots.length) {// 取余
                dots[i].setImageResource(R.drawable.circle_blue_little);
            } else {
                dots[i].setImageResource(R.drawable.circle_white_little);
            }
        }
    }
}
