/*
 * Abstract base activity that wraps every subclass layout in a shared frame holding a title bar
 * and a content area. onCreate installs that frame, looks up the title widgets, and sets up a back
 * button and the base_blue bar color. The setContentView overrides then place the subclass layout
 * inside the content area instead of replacing the frame. The remaining methods show, hide and
 * wire the bar's title text, icons and right-hand label.
 */
package com.dravelor.jiesi.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.utils.DisplayUtil;

public abstract class BaseTitleFragmentActivity extends BaseFragmentActivity {

    /**
     * These views are null until onCreate finds them; methods without a null check must only be
     * called after that.
     */
    ImageView ivTitleLeftIcon, ivRightIcon1, ivRightIcon2;
    TextView tvTitleText, tvRightTitle;
    FrameLayout flContentLayout;
    RelativeLayout rlTitleBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because this class's own setContentView writes
        // into flContentLayout, which is still null here. The frame must be in place before any
        // findViewById below can succeed.
        super.setContentView(R.layout.aty_base_title);

        ivTitleLeftIcon = (ImageView) findViewById(R.id.iv_title_left_icon);
        tvTitleText = (TextView) findViewById(R.id.tv_title_text);
        tvRightTitle = (TextView) findViewById(R.id.tv_right_title);
        ivRightIcon1 = (ImageView) findViewById(R.id.iv_right_icon_1);
        ivRightIcon2 = (ImageView) findViewById(R.id.iv_right_icon_2);

        flContentLayout = (FrameLayout) findViewById(R.id.fl_content_layout);
        rlTitleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_bar_layout);

        // Default back button: visible and calling onBackPressed. A subclass can call
        // showBackwardView again after super.onCreate to change or hide it.
        showBackwardView(true, null);
        setTitleBgColor(R.color.base_blue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume has just set isShowPadding; when true, the bar's top padding is set, not
        // added, to the status bar height, so repeated resumes leave it unchanged.
        if (isShowPadding) {
            rlTitleBarLayout.setPadding(rlTitleBarLayout.getPaddingLeft(),
                    DisplayUtil.getStatusBarHeight(this),
                    rlTitleBarLayout.getPaddingRight(),
                    rlTitleBarLayout.getPaddingBottom());
        }

    }

    /**
     * 显示返回按钮，并设置其响应
     *
     * @param show            传true显示，传false隐藏
     * @param backClickListener 返回按钮的点击响应事件处理，传null默认为Activity的onBackPressed()
     */
    public void showBackwardView(boolean show, View.OnClickListener backClickListener) {
        // If onCreate has not yet looked the view up, the call does nothing.
        if (ivTitleLeftIcon != null) {
            if (show) {
                ivTitleLeftIcon.setVisibility(View.VISIBLE);
                if (backClickListener == null) {
                    ivTitleLeftIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BaseTitleFragmentActivity.this.onBackPressed();
                        }
                    });
                } else {
                    ivTitleLeftIcon.setOnClickListener(backClickListener);
                }
            } else {
                ivTitleLeftIcon.setVisibility(View.GONE);
            }
        }
    }

    public void showForwardView(String rightTitleStr, View.OnClickListener listener) {
        if (tvRightTitle != null) {
            tvRightTitle.setVisibility(View.VISIBLE);
            tvRightTitle.setText(rightTitleStr);
            tvRightTitle.setOnClickListener(listener);
        }
    }

    /**
     * Same as the String overload, but takes a string resource id.
     */
    public void showForwardView(int rightTitleResId, View.OnClickListener listener) {
        if (tvRightTitle != null) {
            tvRightTitle.setVisibility(View.VISIBLE);
            tvRightTitle.setText(rightTitleResId);
            tvRightTitle.setOnClickListener(listener);
        }
    }

    /**
     * Unlike the show methods, there is no null check and no change to visibility; it only swaps
     * the image.
     */
    public void setLeftIcon(int resId){
        ivTitleLeftIcon.setImageResource(resId);
    }

    /**
     * Targets the first right icon, ivRightIcon1, while setRightIcon below targets the second.
     * Both make their icon visible and replace its listener.
     */
    public void setRighterIcon(int resId, View.OnClickListener listener) {
        if (ivRightIcon1 != null) {
            ivRightIcon1.setVisibility(View.VISIBLE);
            ivRightIcon1.setImageResource(resId);
            ivRightIcon1.setOnClickListener(listener);
        }
    }
    public void setRightIcon(int resId, View.OnClickListener listener) {
        if (ivRightIcon2 != null) {
            ivRightIcon2.setVisibility(View.VISIBLE);
            ivRightIcon2.setImageResource(resId);
            ivRightIcon2.setOnClickListener(listener);
        }
    }

     /**
      * Changes only the image of ivRightIcon2; its visibility and listener stay as setRightIcon
      * left them.
      */
     public void setIvRightIcon(int resId){
         ivRightIcon2.setImageResource(resId);
     }
    /**
     * Toggles only ivRightIcon1, the icon set by setRighterIcon; GONE also frees its space in the
     * layout.
     */
    public void setRightIconShow(boolean flag) {
        if (flag){
            ivRightIcon1.setVisibility(View.VISIBLE);
        }else {
            ivRightIcon1.setVisibility(View.GONE);
        }
    }


    /**
     * 设置标题栏背景色
     *
     * @param colorId 颜色资源id
     */
    public void setTitleBgColor(int colorId) {
        rlTitleBarLayout.setBackgroundColor(getResources().getColor(colorId));
    }

    public void setTitleBgTransparency() {
        rlTitleBarLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void showTitleBar(boolean flag) {
        if (flag) {
            rlTitleBarLayout.setVisibility(View.VISIBLE);
        } else {
            rlTitleBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        tvTitleText.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitleText.setText(title);
    }

    @Override
    public void setTitleColor(int textColor) {
        tvTitleText.setTextColor(getResources().getColor(textColor));
    }

    public void setTitleTextVisiable(boolean textVisiable) {
        tvTitleText.setVisibility(textVisiable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        flContentLayout.removeAllViews();
        View.inflate(this, layoutResID, flContentLayout);
        // Calls the activity's content-changed hook, as the normal setContentView path would.
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        flContentLayout.removeAllViews();
        flContentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        flContentLayout.removeAllViews();
        // The given params apply to the view as it is added to the content area.
        flContentLayout.addView(view, params);
        onContentChanged();
    }

}
