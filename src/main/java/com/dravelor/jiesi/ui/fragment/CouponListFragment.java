/*
 * Shows a paged coupon list for one coupon state, with pull-to-refresh and load-more. newInstance
 * stores the state under "position", and onCreateView reads it back. It is then sent as "type" in
 * each request and passed to the adapter. getDrawListRequest fetches page mPage, ten items at a
 * time. mPage starts at 1, pull-to-refresh resets it to 1, and each successful response advances
 * it. A page-1 response replaces the list and adapter. Later pages are appended to imgDtoList, the
 * list handed to the current adapter, and notifyData redraws it.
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
import com.dravelor.jiesi.okhttp.model.MessageListReturn;
import com.dravelor.jiesi.ui.adapter.CouponListAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

public class CouponListFragment extends BaseFragment {

    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    Unbinder unbinder;

    private CouponListAdapter couponListAdapter;

    /**
     * Holds the page-1 list itself; later pages are added into this object, and if page 1 returned
     * null they are dropped.
     */
    private List<BannerImgDto> imgDtoList;
    private int coupon_state;

    /**
     * 1-based number of the next page to request.
     */
    private int mPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_recyclerview, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Read here so it is set before onViewCreated sends the first request.
        coupon_state = getArguments().getInt("position");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        getDrawListRequest();
    }

    public static CouponListFragment newInstance(int state) {
        CouponListFragment couponListFragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", state);
        couponListFragment.setArguments(bundle);
        return couponListFragment;
    }

    /**
     * 设置条目内容
     *
     * @param result
     */
    private void setListData(final List<BannerImgDto> result) {
        // The response list is kept without copying, so later addAll calls reach the adapter's
        // data.
        imgDtoList = result;
        couponListAdapter = new CouponListAdapter(getContext(), imgDtoList, coupon_state);
        recyclerview.setAdapter(couponListAdapter);
    }

    /**
     * 设置刷新的监听
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(
                R.color.base_blue,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The refresh spinner scales in and travels from offset 0 to 100 px.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 sends the response down the page-1 branch, which replaces the
                // list instead of appending.
                mPage = 1;
                getDrawListRequest();
            }
        });
        // Load-more starts enabled; each successful response then sets it from the "next" field.
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // Requests whatever page mPage was left at by the last success.
                getDrawListRequest();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // A single column spaced by page_padding; added once per view because initRefreshLayout
        // runs only from onViewCreated.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.page_padding), true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 优惠券
     */
    private void getDrawListRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("page", String.valueOf(mPage));
        basePost.putParam("pageSize", "10");
        basePost.putParam("type", String.valueOf(coupon_state));
        HttpClient.getInstance(getActivity()).doRequestGet("/Reward/List", basePost, MessageListReturn.class, new HttpClient.OnRequestListener<MessageListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                if (isAdded()) {
                    // Only a page-1 failure shows the empty view and stops the spinner; mPage is
                    // left unchanged, so a retry asks for the same page.
                    if (mPage == 1) {
                        lrNoContent.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                    recyclerview.notifyData();
                    Utils.showOwerToast(getActivity(), msg);
                }
            }

            @Override
            public void onRequestSuccess(MessageListReturn entity) {
                if (isAdded()) {
                    // A "next" value of 0 marks the last page and turns load-more off; any other
                    // value keeps it on.
                    recyclerview.setLoadMoreEnable(entity.getData().getNext() != 0);
                    List<BannerImgDto> couponList = entity.getData().getList();
                    if (mPage == 1) {
                        refreshLayout.setRefreshing(false);
                        setListData(couponList);
                        // The empty view is decided by page 1 alone; appended pages never change
                        // it.
                        if (couponList == null || couponList.size() == 0) {
                            lrNoContent.setVisibility(View.VISIBLE);
                        } else {
                            lrNoContent.setVisibility(View.GONE);
                        }
                    } else {
                        if (imgDtoList != null && couponList != null) {
                            imgDtoList.addAll(couponList);
                        }
                    }
                    recyclerview.notifyData();
                    // Advanced only on success: after page 1 loads, mPage is 2, so the next
                    // load-more fetches page 2.
                    mPage++;
                }
            }
        });
    }
}
