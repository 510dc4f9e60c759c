/*
 * Shows the user's points history as a paged list, with the current point total from the launching
 * intent in the header. One request method serves the first load, pull-to-refresh and load-more,
 * and mPage decides which case applies. Page 1 rebuilds the adapter and stops the refresh spinner,
 * and later pages append to the list the adapter was built with. A forward "规则" button opens the
 * rules page in a WebViewActivity.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.UserSignInfoDto;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.PointDetailReturn;
import com.dravelor.jiesi.ui.adapter.IntegralRecyclerViewAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

/**
 * Description  :我的积分界面
 */

public class MyIntegralActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private IntegralRecyclerViewAdapter integralListAdapter;
    /**
     * This is the next page to request. It is reset to 1 on refresh and advanced only after a
     * successful response, so a failed load-more retries the same page.
     */
    private int mPage = 1;
    /**
     * The header total comes from the "point" intent extra, which defaults to 0 when the extra is
     * absent.
     */
    private int point;
    /**
     * pointDetails is set only by a page-1 response, so load-more appends to it. A later page can
     * arrive only after page 1 has succeeded.
     */
    private List<UserSignInfoDto> pointDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);
        setTitle("我的积分");
        showForwardView("规则", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyIntegralActivity.this, WebViewActivity.class);
                intent.putExtra("title", "积分规则");
                intent.putExtra("link_url", "/Pages/pointrule.aspx");
                startActivity(intent);
            }
        });
        point = getIntent().getIntExtra("point", 0);
        initRefreshLayout();
        getPointDetailListRequest();
    }

    /**
     * 为积分列表添加数据
     */
    private void setPointListData(List<UserSignInfoDto> userSignInfoDtos) {
        pointDetails = userSignInfoDtos;
        // A new adapter is created for each page-1 result, so a refresh replaces the old list
        // instead of appending to it.
        integralListAdapter = new IntegralRecyclerViewAdapter(this, pointDetails);
        integralListAdapter.setHeaderData(point);
        recyclerview.setAdapter(integralListAdapter);
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_blue, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner's start and end offsets of 0 and 100 are in pixels, and the true flag lets
        // it scale as it is pulled.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getPointDetailListRequest();
            }
        });

        // Load-more starts enabled. Each response then turns it on or off according to whether the
        // server reports a next page.
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                getPointDetailListRequest();
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The decoration is set to a single column, and only the spacing from
        // R.dimen.recyclerview_spacing_padding applies between rows.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1,
                getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    /**
     * 获取积分列表数据
     */
    private void getPointDetailListRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("page", String.valueOf(mPage));
        // Pages are fixed at 10 items, for example mPage 3 asks for items 21 to 30.
        basePost.putParam("pageSize", "10");
        HttpClient.getInstance(this).doRequestGet("/Account/PointDetail", basePost, PointDetailReturn.class,
                new HttpClient.OnRequestListener<PointDetailReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        // Only a first-page request comes from the refresh gesture or the initial
                        // load, so only that case has a spinner to stop.
                        if (mPage == 1) refreshLayout.setRefreshing(false);
                        // notifyData is called even on failure, so the list leaves its loading
                        // state.
                        recyclerview.notifyData();
                        Utils.showOwerToast(MyIntegralActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(PointDetailReturn entity) {
                        // A next value of 0 marks the last page, so further scrolling does not
                        // trigger load-more.
                        recyclerview.setLoadMoreEnable(entity.getData().getNext() != 0);
                        List<UserSignInfoDto> userSignInfoDtos = entity.getData().getUserSignInfoDtos();
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);//下拉刷新
                            setPointListData(userSignInfoDtos);
                        } else {
                            pointDetails.addAll(userSignInfoDtos);
                        }
                        recyclerview.notifyData();
                        mPage++;
                    }
                });
    }


}
