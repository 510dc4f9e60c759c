/*
 * Base for fragments that sit under a shared title bar. onCreateView inflates a layout holding the
 * bar and an empty content frame, finds the bar's views and shows a back arrow that calls the
 * activity's onBackPressed. It paints the bar with the base colour and, when the status bar was
 * made transparent, pads the bar down by the status bar height. Subclasses call super.onCreateView
 * first, then put their own layout into the frame with inflateContentView or setContentView, and
 * configure the bar through the setters. The view fields stay null until onCreateView has run.
 */
package com.dravelor.jiesi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.StatusBarUtil;

public class BaseTitleFragment extends BaseFragment {
    /**
     * 是否已设置全屏沉浸式
     */
    protected boolean isShowPadding;

    ImageView ivTitleLeftIcon;
    TextView tvTitleText;
    ImageView ivRightIcon1;
    ImageView ivRightIcon2;
    TextView tvRightTitle;

    FrameLayout flContentLayout;
    RelativeLayout rlTitleBarLayout;
    LinearLayout llTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_base_title, container, false);
        ivTitleLeftIcon = (ImageView) view.findViewById(R.id.iv_title_left_icon);
        tvTitleText = (TextView) view.findViewById(R.id.tv_title_text);
        tvRightTitle = (TextView) view.findViewById(R.id.tv_right_title);
        ivRightIcon1 = (ImageView) view.findViewById(R.id.iv_right_icon_1);
        ivRightIcon2 = (ImageView) view.findViewById(R.id.iv_right_icon_2);
        flContentLayout = (FrameLayout) view.findViewById(R.id.fl_content_layout);
        rlTitleBarLayout = (RelativeLayout) view.findViewById(R.id.rl_title_bar_layout);
        llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        // The default back arrow is set up here, so subclasses only need showBackwardView to hide
        // it or to give it another listener.
        showBackwardView(true, null);
        setTitleBgColor(R.color.base_blue);
        //开启设置沉浸式效果
        isShowPadding= StatusBarUtil.setActivityStatusBarTransparency(getActivity(),isDark());
        //titleBar设置paddingTop的值，让TitleBar处于StatusBar之下
        if(isShowPadding){
            rlTitleBarLayout.setPadding(rlTitleBarLayout.getPaddingLeft(),DisplayUtil.getStatusBarHeight(getActivity()),rlTitleBarLayout.getPaddingRight(),rlTitleBarLayout.getPaddingBottom());
        }
        return view;
    }

    /**
     * Hides the text title and appends an image to the title row; each call adds another image,
     * and nothing here removes earlier ones.
     */
    public void setTitleImageView(int drawableId) {
        tvTitleText.setVisibility(View.GONE);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(drawableId);
        llTitle.addView(imageView);
    }

    public void showBackwardView(boolean show, View.OnClickListener backClickListener) {
        // Returns silently if called before onCreateView has found the views.
        if (null == ivTitleLeftIcon) {
            return;
        }
        if (show) {
            ivTitleLeftIcon.setVisibility(View.VISIBLE);
            // Without a listener the arrow behaves like the system back button.
            if (backClickListener == null) {
                ivTitleLeftIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().onBackPressed();
                    }
                });
            } else ivTitleLeftIcon.setOnClickListener(backClickListener);
        } else {
            ivTitleLeftIcon.setVisibility(View.GONE);
        }
    }

    public void showForwardView(String rightTitleStr, View.OnClickListener listener) {
        if (null == tvRightTitle) {
            return;
        }
        tvRightTitle.setVisibility(View.VISIBLE);
        tvRightTitle.setText(rightTitleStr);
        // A null listener leaves any listener set earlier in place, in both showForwardView
        // overloads.
        if (null != listener) tvRightTitle.setOnClickListener(listener);
    }

    public void showForwardView(int rightTitleResId, View.OnClickListener listener) {
        if (null == tvRightTitle) {
            return;
        }
        tvRightTitle.setVisibility(View.VISIBLE);
        tvRightTitle.setText(rightTitleResId);
        if (null != listener) tvRightTitle.setOnClickListener(listener);
    }

    /**
     * Unlike the setters that take a listener, this and setRightIcon(int) change only the image,
     * not the visibility, and check nothing for null.
     */
    public void setLeftIcon(int resId) {
        ivTitleLeftIcon.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        ivRightIcon1.setImageResource(resId);
    }

    /**
     * Drives the first right icon, the same one setRightIcon(int) and setRightIconShow use;
     * setRightIcon with a listener drives the second.
     */
    public void setRighterIcon(int resId, View.OnClickListener listener) {
        if (null == ivRightIcon1) {
            return;
        }
        ivRightIcon1.setVisibility(View.VISIBLE);
        ivRightIcon1.setImageResource(resId);
        if (null != listener) ivRightIcon1.setOnClickListener(listener);
    }

    public void setRightIcon(int resId, View.OnClickListener listener) {
        if (null == ivRightIcon2) {
            return;
        }
        ivRightIcon2.setVisibility(View.VISIBLE);
        ivRightIcon2.setImageResource(resId);
        if (null != listener) ivRightIcon2.setOnClickListener(listener);
    }

    public void setRightIconShow(boolean flag) {
        if (flag) {
            ivRightIcon1.setVisibility(View.VISIBLE);
        } else {
            ivRightIcon1.setVisibility(View.GONE);
        }
    }

    public void setTitleBgColor(int colorId) {
        // colorId is a color resource id, resolved through the fragment's resources.
        rlTitleBarLayout.setBackgroundColor(getResources().getColor(colorId));
    }

    public void showTitleText(boolean flag) {
        if (flag) {
            tvTitleText.setVisibility(View.VISIBLE);
        } else {
            tvTitleText.setVisibility(View.GONE);
        }
    }

    public void showTitleBar(boolean flag) {
        if (flag) {
            rlTitleBarLayout.setVisibility(View.VISIBLE);
        } else {
            rlTitleBarLayout.setVisibility(View.GONE);
        }
    }

    public void setTitle(int titleId) {
        tvTitleText.setText(titleId);
    }

    public void setTitle(CharSequence title) {
        tvTitleText.setText(title);
    }

    public void setTitleTextSize(float size) {
        tvTitleText.setTextSize(size);
    }

    public void setTitleColor(int textColor) {
        // Takes a color resource id, as BaseTitleFragmentActivity's does.
        tvTitleText.setTextColor(getResources().getColor(textColor));
    }

    /**
     * @param layoutResID resource identifier of an XML layout defining view
     * @return The view hooked in TitleBar
     */
    public View inflateContentView(int layoutResID) {
        // Any previous content is removed first, so each call replaces the content rather than
        // adding to it.
        flContentLayout.removeAllViews();
        // With a non-null root, View.inflate attaches the layout and returns the root, so the
        // returned view is the content frame itself. The frame still finds the inflated children
        // by id.
        View view = View.inflate(getActivity(), layoutResID, flContentLayout);
        // Tells the hosting activity that its content changed, as all three content setters do.
        getActivity().onContentChanged();
        return view;
    }

    public void setContentView(View view) {
        flContentLayout.removeAllViews();
        flContentLayout.addView(view);
        getActivity().onContentChanged();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        flContentLayout.removeAllViews();
        flContentLayout.addView(view, params);
        getActivity().onContentChanged();
    }


}
