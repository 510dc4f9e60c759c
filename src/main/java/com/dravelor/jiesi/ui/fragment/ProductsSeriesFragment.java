/*
 * Lists product categories in a two-column grid with pull-to-refresh and opens
 * ProductSeriesActivity for the tapped one. The list is fetched from /Product/CateList when the
 * view is created, each time the fragment is shown again and on each pull. A non-empty response
 * rebuilds the adapter through setListData, while an empty or failed one reveals the no-content
 * view. categoryList holds the loaded items so the click listener can look up the title and id by
 * position.
 */
package com.dravelor.jiesi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.DiscoveryCategoryReturn;
import com.dravelor.jiesi.ui.activity.ProductSeriesActivity;
import com.dravelor.jiesi.ui.adapter.ProductsAdapter;
import com.dravelor.jiesi.ui.custom.ItemClickSupport;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

public class ProductsSeriesFragment extends BaseTitleFragment {


    @BindView(R.id.recyclerview)
    RefreshRecyclerView projectRecyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    private List<BannerImgDto> categoryList;
    private ProductsAdapter productsAdapter;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super supplies the returned root view; the list layout is added through
        // inflateContentView, and ButterKnife binds against that content view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View flcontentLayout = inflateContentView(R.layout.layout_refresh_recyclerview);
        unbinder = ButterKnife.bind(this, flcontentLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showBackwardView(false, null);
        setTitle("产品");
        initRefreshLayout();
        getProductListRequest();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide/show does not recreate the view, so showing the page again reloads the categories.
        if (!hidden) {
            getProductListRequest();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initRefreshLayout() {

        // 设置下拉进度的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Passing true makes the spinner scale in as it travels from 0 to 100 px from the top.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                getProductListRequest();
            }
        });

        // Two columns; the item decoration gets the same span count so its spacing matches the
        // grid.
        projectRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
        projectRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.grid_spacing_padding), false));
    }

    /**
     * 设置列表数据
     *
     * @param categoryList
     */
    private void setListData(List<BannerImgDto> categoryList) {
        if (categoryList == null || categoryList.size() == 0) {
            lrNoContent.setVisibility(View.VISIBLE);
            return;
        }
        lrNoContent.setVisibility(View.GONE);
        this.categoryList = categoryList;
        // Each cell is half the screen width with a 37:27 aspect. On a 1080 px-wide screen the
        // width is 540 and the height is 540/37*27 = 394.05, truncated to 394.
        int width = (int) (DisplayUtil.getWindowDisplayMetrics(getContext()).widthPixels / 2f);
        int height = (int) (width / 37f * 27);
        // A new adapter is built on every load, so a refresh replaces the whole grid.
        productsAdapter = new ProductsAdapter(getActivity(), this.categoryList, width, height);
        productsAdapter.setProjectPage(true);
        projectRecyclerview.setAdapter(productsAdapter);

        // The listener reads the field, not the parameter, so it uses whatever list the latest
        // load stored.
        ItemClickSupport.addTo(projectRecyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(getActivity(), ProductSeriesActivity.class);
                intent.putExtra("title", ProductsSeriesFragment.this.categoryList.get(position).getTitle());
                intent.putExtra("id", ProductsSeriesFragment.this.categoryList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 产品列表
     */
    private void getProductListRequest() {
        HttpClient.getInstance(getActivity()).doRequestGet("/Product/CateList", null, DiscoveryCategoryReturn.class, new HttpClient.OnRequestListener<DiscoveryCategoryReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // Views are touched only while the fragment is attached, since the callback can
                // outlive the view. Stopping the spinner keeps a failed pull from spinning
                // forever.
                if (isAdded()) {
                    lrNoContent.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }
                Utils.showOwerToast(getActivity(), msg);
            }

            @Override
            public void onRequestSuccess(DiscoveryCategoryReturn entity) {
                // Stopping the spinner first also covers an empty list, where setListData returns
                // early.
                if (isAdded()) {
                    refreshLayout.setRefreshing(false);
                    setListData(entity.getData());
                }
            }
        });
    }
}
