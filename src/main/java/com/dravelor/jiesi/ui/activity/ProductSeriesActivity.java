/*
 * Shows a product series as a header plus a paged list. getProductSeriesDetailRequest asks
 * "/Product/CateDetail" for page mPage of ten items. Page 1 builds a fresh adapter through
 * setListData, later pages append to productList, and mPage advances after each successful reply.
 * Swipe-to-refresh resets mPage to 1 and refetches, and the list's load-more callback fetches the
 * next page only while the server reports one. Videos are released on refresh and on pause, and
 * back presses go to the video player first.
 */
package com.dravelor.jiesi.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.ProductSeriesReturn;
import com.dravelor.jiesi.ui.adapter.SeriesProductListAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

public class ProductSeriesActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    private SeriesProductListAdapter productListAdapter;
    /**
     * Holds the header from the latest reply; the adapter receives it only when it is rebuilt for
     * page 1.
     */
    private ProductSeriesReturn.ProductSeries headerData;
    /**
     * This is the list the adapter holds, so appending later pages to it and calling notifyData
     * shows the new rows.
     */
    private List<BannerImgDto> productList;
    private int productId;
    @BindView(R.id.lr_loading)
    LinearLayout lrLoading;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    /**
     * 1-based number of the next page to request.
     */
    private int mPage = 1;
    private LinearLayoutManager linearLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_product_series);
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));
        productId = getIntent().getIntExtra("id", 0);
        initRefreshLayout();
        getProductSeriesDetailRequest();
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_blue, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the fetch makes the reply take the page-1 path, which stops the
                // spinner and rebuilds the adapter.
                mPage = 1;
                getProductSeriesDetailRequest();
                JZVideoPlayer.releaseAllVideos();
            }
        });
        // Starts enabled; every successful reply then sets it from the server's next-page flag.
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                getProductSeriesDetailRequest();
            }
        });
        // setListData later replaces this manager with the one kept in linearLayoutManager. The
        // decoration is added only here, so rebuilding the adapter does not stack spacing.
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));

    }

    private void setListData(List<BannerImgDto> listData) {
        productList = listData;
        int width = getResources().getDimensionPixelSize(R.dimen.discovery_list_image_width);
        // The height keeps a 111:72 ratio to the width; for example, a width of 222 px gives 222 /
        // 111 * 72 = 144 px.
        int height = (int) (width / 111f * 72);
        productListAdapter = new SeriesProductListAdapter(this, productList, width, height);
        productListAdapter.setHeaderData(headerData);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(productListAdapter);
    }


    @OnClick(R.id.fl_to_top)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_to_top:
                // Relies on the layout manager installed by setListData, which exists only after
                // the first page has loaded.
                recyclerview.moveToPosition(linearLayoutManager, 0);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 加载详情
     */
    private void getProductSeriesDetailRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("id", String.valueOf(productId));
        basePost.putParam("page", String.valueOf(mPage));
        basePost.putParam("pageSize", "10");
        HttpClient.getInstance(this).doRequestGet("/Product/CateDetail", basePost, ProductSeriesReturn.class, new HttpClient.OnRequestListener<ProductSeriesReturn>() {
            @Override
            public void onRequestFail(String msg) {
                lrLoading.setVisibility(View.GONE);
                // The empty placeholder appears only if nothing has loaded yet, so a failed later
                // page keeps the rows already shown.
                if (productList == null || productList.isEmpty())
                    lrNoContent.setVisibility(View.VISIBLE);
                // Only page-1 requests come from a swipe refresh, so only they stop the spinner.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                }
                recyclerview.notifyData();
                Utils.showOwerToast(ProductSeriesActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(ProductSeriesReturn entity) {
                lrLoading.setVisibility(View.GONE);
                if (entity.getData() == null) {
                    Utils.showOwerToast(ProductSeriesActivity.this, "暂无数据");
                    lrNoContent.setVisibility(View.VISIBLE);
                } else {
                    lrNoContent.setVisibility(View.GONE);
                    headerData = entity.getData();
                    if (headerData != null) {
                        // A next value of 0 marks the last page; any other value keeps load-more
                        // on.
                        recyclerview.setLoadMoreEnable(headerData.getList().getNext() == 0 ? false : true);
                        List<BannerImgDto> productItems = headerData.getList().getList();
                        // Page 1 replaces both list and adapter; later pages append to the list
                        // the adapter already holds.
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);
                            setListData(productItems);
                        } else {
                            productList.addAll(productItems);
                        }
                        recyclerview.notifyData();
                        // The page advances only on success, so after a failure the next load-more
                        // asks for the same page again.
                        mPage++;
                    }
                }
            }
        });
    }
}
