/*
 * Shows a pull-to-refresh, load-more list of items for one category, fetched ten at a time from
 * /Article/Article through HttpClient. mPage is shared by the refresh and load-more paths: refresh
 * resets it to 1, and each successful response advances it. Page 1 rebuilds the adapter, while
 * later pages append to the same list. An empty first page or a failed first request shows the
 * lrNoContent view.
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
import com.dravelor.jiesi.ui.adapter.InfoAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.Utils;
import com.mob.MobSDK;

import java.util.List;

public class ColleageInfoListActivity extends BaseTitleFragmentActivity {

    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    /**
     * Category id from the launching Intent's cate_id extra; 0 when the extra is absent.
     */
    private int cateId;
    private List<BannerImgDto> discoveryInfoItemList;
    /**
     * Next page to request, counting from 1. It only advances on success, so a failed load-more
     * retries the same page.
     */
    private int mPage = 1;
    private InfoAdapter infoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        // Binding must follow setContentView so the ButterKnife targets exist in the inflated
        // layout.
        ButterKnife.bind(this);
        setTitle("课堂资讯");
        cateId = getIntent().getIntExtra("cate_id", 0);
        initRefreshLayout();
        getInfoListRequest();
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_blue, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner scales in and ends 100 px from the top.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getInfoListRequest();
            }
        });
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // Requests the current mPage, which already points one past the last page loaded:
                // after page 1 succeeds, mPage is 2.
                getInfoListRequest();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(MobSDK.getContext()));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    /**
     * Builds a new adapter around the given list each time page 1 loads, dropping the previous
     * one; later pages append to this same list object.
     */
    private void setListData(List<BannerImgDto> listData) {
        discoveryInfoItemList = listData;
        infoAdapter = new InfoAdapter(this, discoveryInfoItemList);
        recyclerview.setAdapter(infoAdapter);
    }

    /**
     * 获取列表数据
     */
    private void getInfoListRequest() {
        // All parameters go as strings; page_index carries mPage, and page_size asks for ten items
        // per page.
        BasePost basePost = new BasePost();
        basePost.putParam("channel", "2");
        basePost.putParam("cate_id", String.valueOf(cateId));
        basePost.putParam("type", "1");
        basePost.putParam("page_index", String.valueOf(mPage));
        basePost.putParam("page_size", "10");
        HttpClient.getInstance(this).doRequestGet("/Article/Article", basePost, DiscoveryInfoListReturn.class, new HttpClient.OnRequestListener<DiscoveryInfoListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // Only a failed first page stops the spinner and shows the empty view; a failed
                // later page leaves the loaded list on screen.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    lrNoContent.setVisibility(View.VISIBLE);
                }
                recyclerview.notifyData();
                Utils.showOwerToast(ColleageInfoListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(DiscoveryInfoListReturn entity) {
                // have_next 0 turns load-more off, and any other value keeps it on.
                recyclerview.setLoadMoreEnable(entity.getData().getHave_next() == 0 ? false : true);
                List<BannerImgDto> discoveryInfoItems = entity.getData().getList();
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    setListData(discoveryInfoItems);
                    // The empty view shows when page 1 is null or has no items.
                    if (discoveryInfoItems != null && discoveryInfoItems.size() != 0) {
                        lrNoContent.setVisibility(View.GONE);
                    } else {
                        lrNoContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Appends to the list given to InfoAdapter when page 1 loaded; notifyData
                    // below refreshes the display.
                    discoveryInfoItemList.addAll(discoveryInfoItems);
                }
                recyclerview.notifyData();
                // mPage advances only after success: once page 1 is done, mPage is 2, so the next
                // load-more asks for page 2.
                mPage++;
            }
        });
    }
}
