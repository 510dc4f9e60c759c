/*
 * Fetches videos ten at a time from /Article/Article and shows them in a load-more list. The
 * single counter mPage is shared by the refresh listener, the load-more listener and the reply
 * handler. It picks the page to ask for and decides whether a reply replaces the list (page 1) or
 * is appended to it. It only moves on after a successful reply, so a failed load-more asks for the
 * same page next time. The server's have_next value turns load more on or off after every
 * successful reply.
 */
package com.dravelor.jiesi.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.DiscoveryInfoListReturn;
import com.dravelor.jiesi.ui.adapter.VideoInfoListAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

/**
 * Paged video list for the college category passed as the cate_id extra. Pull to refresh reloads
 * page 1, and load more fetches page mPage. A row opens VideoDetailActivity.
 */
public class CollegeVideoListActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    /**
     * Category id from the cate_id extra, or 0 when the extra is absent.
     */
    private int cateId;
    /**
     * Holds the list passed to the adapter in setListData; later pages are added to this same
     * list.
     */
    private List<BannerImgDto> videoItemList;
    /**
     * Next page to request, starting at 1; after page 1 succeeds it is 2, after page 2 it is 3,
     * and so on.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        setTitle("课堂视频");
        cateId = getIntent().getIntExtra("cate_id", 0);
        initRefreshLayout();
        getVideoListRequest();
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_blue, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the reply replace the list instead of appending to it.
                mPage = 1;
                getVideoListRequest();
            }
        });
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // There is no reset here, because mPage already points at the page after the last
                // one loaded.
                getVideoListRequest();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    private void setListData(List<BannerImgDto> listData) {
        videoItemList = listData;
        // A new adapter is made for each first page, so a refresh swaps the whole list instead of
        // merging it with the old rows.
        recyclerview.setAdapter(new VideoInfoListAdapter(this, videoItemList));
    }

    /**
     * 获取视频列表
     */
    private void getVideoListRequest() {
        BasePost basePost = new BasePost();
        // Only page_index changes between calls; the other params stay the same for this screen.
        basePost.putParam("channel", "2");
        basePost.putParam("cate_id", String.valueOf(cateId));
        basePost.putParam("type", "3");
        basePost.putParam("page_index", String.valueOf(mPage));
        basePost.putParam("page_size", "10");
        HttpClient.getInstance(this).doRequestGet("/Article/Article", basePost, DiscoveryInfoListReturn.class, new HttpClient.OnRequestListener<DiscoveryInfoListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // Only a first-page failure stops the refresh spinner and shows the empty view; a
                // failed later page leaves the rows already shown.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    lrNoContent.setVisibility(View.VISIBLE);
                }
                recyclerview.notifyData();
                Utils.showOwerToast(CollegeVideoListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(DiscoveryInfoListReturn entity) {
                // A have_next of 0 means the last page arrived, so load more is turned off; any
                // other value keeps it on.
                recyclerview.setLoadMoreEnable(entity.getData().getHave_next() != 0);
                List<BannerImgDto> videoItems = entity.getData().getList();
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    setListData(videoItems);
                    // The empty view shows when page 1 is null or has no rows.
                    lrNoContent.setVisibility(videoItems != null && videoItems.size() != 0 ? View.GONE : View.VISIBLE);
                } else {
                    videoItemList.addAll(videoItems);
                }
                recyclerview.notifyData();
                // Advanced only on success, so the next load more asks for the page after this
                // one.
                mPage++;
            }
        });
    }
}
