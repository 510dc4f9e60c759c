/*
 * Shows one category's articles as a pull-to-refresh list that also loads more, fetched page by
 * page from the /Article/Article endpoint. The category id comes from the "position" argument set
 * by newInstance and is read in onViewCreated. A swipe or a call to refreshInfoFragment resets
 * paging to page 1, while the load-more listener requests the current mPage. The shared reply
 * callback replaces the list on page 1, appends on later pages and advances mPage only on success.
 */
package com.dravelor.jiesi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.DiscoveryInfoListReturn;
import com.dravelor.jiesi.ui.adapter.InfoAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryListFragment extends BaseFragment {


    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView discoveryRecyclerview;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;


    /**
     * Backing list handed to the adapter; later pages are appended to this same list, so a page-1
     * success must have set it before any append.
     */
    private List<BannerImgDto> discoveryInfoItemList;
    private InfoAdapter infoAdapter;
    /**
     * Next page to request, counting from 1; it advances only after a successful reply, so once
     * the first page loads it is 2 and a load-more sends page_index 2.
     */
    private int mPage = 1;
    /**
     * Category id sent as cate_id; it stays 0 until onViewCreated reads it from the arguments.
     */
    private int cate_id;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_recyclerview, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        cate_id = getArguments().getInt("position");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the category id under the "position" key, which onViewCreated reads back into
     * cate_id.
     */
    public static DiscoveryListFragment newInstance(int position) {
        DiscoveryListFragment fragment = new DiscoveryListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Builds a fresh adapter around the given list instead of updating the old one, so a page-1
     * reload drops all earlier rows.
     */
    private void setListData(List<BannerImgDto> listData) {
        discoveryInfoItemList = listData;
        infoAdapter = new InfoAdapter(getContext(), discoveryInfoItemList);
        discoveryRecyclerview.setAdapter(infoAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_blue,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner scales in and comes to rest 100 px from the top.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshInfoFragment();
            }
        });

        // Load-more starts enabled; each reply's have_next flag then turns it on or off.
        discoveryRecyclerview.setLoadMoreEnable(true);
        discoveryRecyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                getInfoListRequest();
            }
        });

        discoveryRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        discoveryRecyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Resetting mPage to 1 makes the reply replace the list rather than append to it.
     */
    public void refreshInfoFragment() {
        mPage = 1;
        getInfoListRequest();
    }

    private void getInfoListRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("channel", "1");
        basePost.putParam("cate_id", String.valueOf(cate_id));
        basePost.putParam("type", "1");
        basePost.putParam("page_index", String.valueOf(mPage));
        // Each page holds 10 items; the server's have_next flag decides whether another page
        // exists.
        basePost.putParam("page_size", "10");
        HttpClient.getInstance(getActivity()).doRequestGet("/Article/Article", basePost, DiscoveryInfoListReturn.class, new HttpClient.OnRequestListener<DiscoveryInfoListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                // isAdded keeps the callback from touching views or the activity after the
                // fragment has been detached while the request was running.
                if (isAdded()) {
                    // Only a failed first page shows the empty view; a failed later page keeps the
                    // rows and mPage unchanged, so the next load-more retries the same page.
                    if (mPage == 1) {    //加载失败
                        refreshLayout.setRefreshing(false);
                        lrNoContent.setVisibility(View.VISIBLE);
                    }
                    discoveryRecyclerview.notifyData();
                    Utils.showOwerToast(getActivity(), msg);
                }
            }

            @Override
            public void onRequestSuccess(DiscoveryInfoListReturn entity) {
                if (isAdded()) {
                    // A have_next of 0 marks the last page, so load-more is switched off; any
                    // other value keeps it on.
                    if (entity.getData().getHave_next() == 0) {
                        discoveryRecyclerview.setLoadMoreEnable(false);
                    } else {
                        discoveryRecyclerview.setLoadMoreEnable(true);
                    }

                    // A reply without a list counts as an empty page.
                    List<BannerImgDto> discoveryInfoItems = entity.getData().getList() == null ? new ArrayList<BannerImgDto>() : entity.getData().getList();
                    // Page 1 stops the spinner, swaps in the new list and shows the empty view
                    // when it has no rows; later pages append to the existing list.
                    if (mPage == 1) {
                        refreshLayout.setRefreshing(false);
                        setListData(discoveryInfoItems);
                        if (discoveryInfoItems != null && discoveryInfoItems.size() != 0) {
                            lrNoContent.setVisibility(View.GONE);
                        } else {
                            lrNoContent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        discoveryInfoItemList.addAll(discoveryInfoItems);
                    }
                    discoveryRecyclerview.notifyData();
                    mPage++;
                }
            }
        });
    }

}
