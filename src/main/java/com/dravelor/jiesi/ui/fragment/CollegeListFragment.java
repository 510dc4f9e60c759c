/*
 * Builds one college category page from a single GET request: a banner carousel with dot
 * indicators, a horizontal strip of video players and a two-column news grid. newInstance stores
 * the category id under "position", and onViewCreated reads it back. The id is then sent as
 * cate_id in the request and in both "more" intents. getCollegeFragmentRequest runs when the view
 * is created and again through refreshCollegeListFragment. Each successful response rebuilds all
 * three sections, and any section whose list is null or empty is hidden. Views are bound in
 * onCreateView and unbound in onDestroyView.
 */
package com.dravelor.jiesi.ui.fragment;

import android.content.Intent;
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
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.CollegeDataReturn;
import com.dravelor.jiesi.ui.activity.ColleageInfoListActivity;
import com.dravelor.jiesi.ui.activity.CollegeVideoListActivity;
import com.dravelor.jiesi.ui.adapter.AdLayoutAdapter;
import com.dravelor.jiesi.ui.adapter.AdapterRecyclerViewVideo1;
import com.dravelor.jiesi.ui.adapter.NewsAdapter;
import com.dravelor.jiesi.ui.view.AdViewPager;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.Utils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.List;

public class CollegeListFragment extends BaseFragment {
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

    private int cateId;
    /**
     * Dot views for the current banner list; the page listener reads this field, so after a reload
     * it moves the newest dots.
     */
    private ImageView[] mDots;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fgt_college_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is only non-null when the fragment was built through newInstance or given
        // arguments; a missing key reads as 0.
        cateId = getArguments().getInt("position");
        getCollegeFragmentRequest();
    }

    public static CollegeListFragment newInstance(int cateId) {
        CollegeListFragment collegeFragment = new CollegeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", cateId);
        collegeFragment.setArguments(bundle);
        return collegeFragment;
    }

    /**
     * Reloads in place: sections keep their old content until the new response arrives and
     * replaces it.
     */
    public void refreshCollegeListFragment() {
        getCollegeFragmentRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Both icons open a list activity for the same category, passing cateId as the "cate_id"
     * extra.
     */
    @OnClick({R.id.iv_video_more, R.id.iv_news_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video_more:
                Intent video_intent = new Intent(getActivity(), CollegeVideoListActivity.class);
                video_intent.putExtra("cate_id", cateId);
                startActivity(video_intent);
                break;
            case R.id.iv_news_more:
                Intent info_intent = new Intent(getActivity(), ColleageInfoListActivity.class);
                info_intent.putExtra("cate_id", cateId);
                startActivity(info_intent);
                break;
        }
    }

    /**
     * Item size example: one video on a 1080 px wide screen stays 1080 wide and 1080/17*10 = 635
     * px high; with two or more, width becomes 1080/75*68 = 979 and height 979/17*10 = 575.
     */
    private void setVideoList(List<BannerImgDto> videoList) {
        if (videoList == null || videoList.size() == 0) {
            llVideo.setVisibility(View.GONE);
        } else {
            llVideo.setVisibility(View.VISIBLE);
            int width = DisplayUtil.getWindowDisplayMetrics(getActivity()).widthPixels;
            if (videoList.size() > 1) {
                width = (int) (width / 75f * 68);
            }
            int height = (int) (width / 17f * 10);
            AdapterRecyclerViewVideo1 collegeVideoAdapter = new AdapterRecyclerViewVideo1(getActivity(), videoList, width, height);
            // Layout manager and adapter are created anew on every load, replacing the previous
            // ones.
            videoRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // The span count passed is the number of videos, and the spacing is twice
            // grid_spacing_padding. A reload replaces the spacing the last load added.
            if (videoRecyclerview.getItemDecorationCount() > 0)
                videoRecyclerview.removeItemDecorationAt(0);
            videoRecyclerview.addItemDecoration(new GridSpacingItemDecoration(videoList.size(), getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding) * 2, false));
            videoRecyclerview.setAdapter(collegeVideoAdapter);
            videoRecyclerview.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // Assumes every child of this list is a JZVideoPlayer; a child of any other
                    // view type would throw ClassCastException here.
                    JZVideoPlayer jzVideoPlayer = (JZVideoPlayer) view;
                    // Acts only when the detached item is the player whose data source
                    // JZMediaManager is currently playing.
                    if (jzVideoPlayer != null && JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
                        // When the playing item scrolls off, all videos are released, except when
                        // the current player is fullscreen, where playback must continue.
                        if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            });
        }
    }

    /**
     * News is laid out as a two-column grid with single spacing, and nested scrolling is turned
     * off on this list.
     */
    private void setInfoList(List<BannerImgDto> infoList) {
        if (infoList == null || infoList.size() == 0) {
            llNews.setVisibility(View.GONE);
        } else {
            llNews.setVisibility(View.VISIBLE);
            NewsAdapter newsAdapter = new NewsAdapter(getActivity(), infoList);
            newsRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // As with the video list, the previous load's spacing is removed first so it does not
            // stack.
            if (newsRecyclerview.getItemDecorationCount() > 0)
                newsRecyclerview.removeItemDecorationAt(0);
            newsRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding), false));
            newsRecyclerview.setAdapter(newsAdapter);
            newsRecyclerview.setNestedScrollingEnabled(false);
        }
    }

    private void setAdImage(List<BannerImgDto> result) {
        // initDots is called with 0 for a null or empty list, so the dot row is rebuilt on every
        // load even when no banners come back.
        mDots = initDots(result == null ? 0 : result.size(), dotLayout);
        if (result != null && result.size() > 0) {
            AdLayoutAdapter adLayoutAdapter = new AdLayoutAdapter(getContext(), result);
            adViewPager.setAdapter(adLayoutAdapter);
            // Auto-sliding and the dot-sync listener are set up only when there is at least one
            // banner.
            adViewPager.setSlideAuto(true);
            adViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                @Override
                public void OnPageChanged(int oldPosition, int newPosition) {
                    if (mDots != null && mDots.length != 0) {
                        setCurrentDot(mDots, newPosition);
                    }
                }
            });
        }
    }

    //获取数据
    private void getCollegeFragmentRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("cate_id", String.valueOf(cateId));
        // The response body is parsed into CollegeDataReturn; getData() is assumed non-null on
        // success.
        HttpClient.getInstance(getActivity()).doRequestGet("/Article/ColledgeIndex", basePost, CollegeDataReturn.class, new HttpClient.OnRequestListener<CollegeDataReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // A failure only shows the message, and the sections keep whatever they last
                // showed.
                Utils.showOwerToast(CollegeListFragment.this.getActivity(), msg);
            }

            @Override
            public void onRequestSuccess(CollegeDataReturn entity) {
                // The response can arrive after the fragment has been detached; the setters use
                // getActivity() and getResources(), which need an attached fragment.
                if (isAdded()) {
                    setAdImage(entity.getData().getBanner());
                    setVideoList(entity.getData().getList());
                    setInfoList(entity.getData().getNews_list());
                }
            }
        });
    }
}
