package com.dravelor.jiesi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.ui.view.AdViewPager;

/**
 * Binds CollegeListFragment's six views and the two "more" click handlers to a source view. unbind
 * reverses this.
 */
public class CollegeListFragment_ViewBinding implements Unbinder {
  private CollegeListFragment target;

  private View view2131558619;

  private View view2131558622;

  @UiThread
  public CollegeListFragment_ViewBinding(final CollegeListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is absent or has another type, so the layout must
    // contain all six views.
    target.adViewPager = Utils.findRequiredViewAsType(source, R.id.ad_view_pager, "field 'adViewPager'", AdViewPager.class);
    target.dotLayout = Utils.findRequiredViewAsType(source, R.id.dotLayout, "field 'dotLayout'", LinearLayout.class);
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", RelativeLayout.class);
    target.videoRecyclerview = Utils.findRequiredViewAsType(source, R.id.video_recyclerview, "field 'videoRecyclerview'", RecyclerView.class);
    target.llNews = Utils.findRequiredViewAsType(source, R.id.ll_news, "field 'llNews'", RelativeLayout.class);
    target.newsRecyclerview = Utils.findRequiredViewAsType(source, R.id.news_recyclerview, "field 'newsRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_more, "method 'onViewClicked'");
    view2131558619 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap opens one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_news_more, "method 'onViewClicked'");
    view2131558622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollegeListFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adViewPager = null;
    target.dotLayout = null;
    target.llVideo = null;
    target.videoRecyclerview = null;
    target.llNews = null;
    target.newsRecyclerview = null;

    // Listeners are cleared so these views stop referencing the fragment.
    view2131558619.setOnClickListener(null);
    view2131558619 = null;
    view2131558622.setOnClickListener(null);
    view2131558622 = null;
  }
}
