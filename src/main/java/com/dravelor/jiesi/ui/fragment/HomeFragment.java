/*
 * Builds the home screen from one GET to /Home/Index with no params. The reply fills four sections
 * in turn, and each setter hides its section when its list is null or empty. The reply is applied
 * only while the fragment is still added, because it arrives later on the main thread. The banner
 * pager moves the dot row through a page-change listener, and the horizontal video strip stops
 * playback when the playing row scrolls away. Views are bound in onCreateView and unbound in
 * onDestroyView.
 */
package com.dravelor.jiesi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.IndexPageReturn;
import com.dravelor.jiesi.ui.activity.MainActivity;
import com.dravelor.jiesi.ui.adapter.AdLayoutAdapter;
import com.dravelor.jiesi.ui.adapter.AdapterRecyclerViewVideo;
import com.dravelor.jiesi.ui.adapter.NewsAdapter;
import com.dravelor.jiesi.ui.adapter.ProductsAdapter;
import com.dravelor.jiesi.ui.view.AdViewPager;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.Utils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.List;

/**
 * 首页：banner with page dots, the college video strip, the news grid and the hot products, all
 * from /Home/Index. A section without items is hidden.
 */
public class HomeFragment extends BaseTitleFragment {
    @BindView(R.id.dotLayout)
    LinearLayout dotLayout;
    @BindView(R.id.ad_view_pager)
    AdViewPager adViewPager;
    @BindView(R.id.ll_video)
    RelativeLayout llVideo;
    @BindView(R.id.video_recyclerview)
    RecyclerView videoRecyclerview;
    @BindView(R.id.ll_news)
    RelativeLayout llNews;
    @BindView(R.id.news_recyclerview)
    RecyclerView newsRecyclerview;
    @BindView(R.id.ll_product)
    RelativeLayout llProduct;
    @BindView(R.id.product_recyclerview)
    RecyclerView productRecyclerview;

    /**
     * Array returned by initDots for the banner count; the page listener marks the current one.
     */
    private ImageView[] mDots;
    /**
     * Released in onDestroyView, after which the bound views must not be touched.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class's view is returned, while ButterKnife binds to the fgt_home content view
        // from inflateContentView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, inflateContentView(R.layout.fgt_home));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showBackwardView(false, null);
        setTitle("首页");
        // Sent each time the view is created, so a recreated view loads the data again.
        getHomeRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_video_more, R.id.tv_product_more})
    public void onViewClicked(View view) {
        // Both links act on the hosting MainActivity, so getActivity() must be a MainActivity
        // here.
        switch (view.getId()) {
            case R.id.tv_video_more:
                ((MainActivity) getActivity()).setCollegeFragment(0);
                break;
            case R.id.tv_product_more:
                ((MainActivity) getActivity()).setCurrentFragment(1);
                break;
        }
    }

    private void setVideoList(List<BannerImgDto> videoList) {
        if (videoList == null || videoList.size() == 0) {
            llVideo.setVisibility(View.GONE);
            return;
        }
        llVideo.setVisibility(View.VISIBLE);
        // Card width is the full screen for a single video; otherwise it is 68/75 of it, which
        // leaves part of the next card in view. For example, 1080 px gives 979 px.
        int width = DisplayUtil.getWindowDisplayMetrics(getActivity()).widthPixels;
        if (videoList.size() > 1) {
            width = (int) (width / 75f * 68);
        }
        // Height keeps a 17:10 ratio: 979 px wide gives 575 px, and a full 1080 px gives 635 px.
        int height = (int) (width / 17f * 10);
        videoRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        videoRecyclerview.addItemDecoration(new GridSpacingItemDecoration(videoList.size(), getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding) * 2, false));
        videoRecyclerview.setAdapter(new AdapterRecyclerViewVideo(getActivity(), videoList, width, height));
        // Stops playback when the playing item scrolls out of view, unless it is fullscreen.
        videoRecyclerview.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without a player view give null here and are ignored.
                JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view.findViewById(R.id.videoplayer);
                // Only the row whose data source is the one now playing is checked.
                if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                    JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
                    if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                        // releaseAllVideos stops every player, not just this row's.
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
    }

    private void setNewsList(List<BannerImgDto> newsList) {
        if (newsList == null || newsList.size() == 0) {
            llNews.setVisibility(View.GONE);
            return;
        }
        llNews.setVisibility(View.VISIBLE);
        // Two columns; nested scrolling is turned off below, so this grid does not take part in
        // nested scrolling with its parent.
        newsRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
        newsRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding), false));
        newsRecyclerview.setAdapter(new NewsAdapter(getActivity(), newsList));
        newsRecyclerview.setNestedScrollingEnabled(false);
    }

    private void setProductList(List<BannerImgDto> productList) {
        if (productList == null || productList.size() == 0) {
            llProduct.setVisibility(View.GONE);
            return;
        }
        llProduct.setVisibility(View.VISIBLE);
        // Each product cell is half the screen width with a 37:27 ratio, so 1080 px gives 540 ×
        // 394.
        int width = (int) (DisplayUtil.getWindowDisplayMetrics(getContext()).widthPixels / 2f);
        int height = (int) (width / 37f * 27);
        productRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
        productRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding), false));
        productRecyclerview.setAdapter(new ProductsAdapter(getActivity(), productList, width, height));
        productRecyclerview.setNestedScrollingEnabled(false);
    }

    private void setAdImage(List<BannerImgDto> result) {
        // Dots are built even for a null or empty banner list, with a count of 0.
        mDots = initDots(result == null ? 0 : result.size(), dotLayout);
        // The pager gets an adapter and auto-sliding only when there is at least one banner.
        if (result != null && result.size() > 0) {
            adViewPager.setAdapter(new AdLayoutAdapter(getContext(), result));
            adViewPager.setSlideAuto(true);
            adViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                @Override
                public void OnPageChanged(int oldPosition, int newPosition) {
                    // Skips dot updates when no dots were made.
                    if (mDots != null && mDots.length != 0) {
                        setCurrentDot(mDots, newPosition);
                    }
                }
            });
        }
    }

    //获取首页数据
    private void getHomeRequest() {
        HttpClient.getInstance(getActivity()).doRequestGet("/Home/Index", null, IndexPageReturn.class, new HttpClient.OnRequestListener<IndexPageReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // A failure only shows a toast, so the sections keep their state from the layout.
                Utils.showOwerToast(HomeFragment.this.getActivity(), msg);
            }

            @Override
            public void onRequestSuccess(IndexPageReturn entity) {
                // Skips the update once the fragment is no longer attached to its activity.
                if (isAdded()) {
                    // The order of the four calls does not matter, since each touches only its own
                    // section.
                    setAdImage(entity.getData().getBanner());
                    setVideoList(entity.getData().getColledge());
                    setNewsList(entity.getData().getNews_list());
                    setProductList(entity.getData().getHot_product());
                }
            }
        });
    }
}
