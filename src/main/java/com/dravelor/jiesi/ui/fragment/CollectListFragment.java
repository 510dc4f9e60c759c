/*
 * Shows one category of the user's favourite articles as a paged list with pull-to-refresh and
 * load-more. A parent can switch it into edit mode and read back the ids of the checked items. The
 * category comes from the "position" argument and is sent as the request's type. Each request
 * fetches page mPage with ten items. Page 1 replaces the list and adapter and toggles the empty
 * view, while later pages are appended, and mPage advances only after a success.
 */
package com.dravelor.jiesi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.dravelor.jiesi.ui.adapter.CollectListAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏知识列表页
 */
public class CollectListFragment extends BaseFragment {
    /**
     * Next page to request; starts at 1 and is reset to 1 by a pull and by refreshCollectFragment.
     */
    private int mPage = 1;
    private int type;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    Unbinder unbinder;
    private List<BannerImgDto> imgDtoList;
    private CollectListAdapter collectListAdapter;
    private boolean isEditable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_refresh_recyclerview, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
        // Requires the arguments set by newInstance; the stored position becomes the request type.
        type = getArguments().getInt("position");
        getCollectListRequest(type);
    }

    public static CollectListFragment newInstance(int position) {
        CollectListFragment myFragment = new CollectListFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments, so the position survives the system recreating the fragment.
        bundle.putInt("position", position);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    public void refreshCollectFragment() {
        mPage = 1;
        getCollectListRequest(type);
    }

    private void setListData(List<BannerImgDto> listData) {
        imgDtoList = listData;
        // A new adapter is built for each first page and takes over the current edit mode.
        collectListAdapter = new CollectListAdapter(getContext(), imgDtoList, type);
        collectListAdapter.setEditable(isEditable);
        recyclerview.setAdapter(collectListAdapter);
    }

    /**
     * Clears every selection when edit mode changes. collectListAdapter exists only after a first
     * page has loaded successfully. Setting the adapter again rebinds all rows.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        if (null != imgDtoList) {
            for (int i = 0; i < imgDtoList.size(); i++) {
                imgDtoList.get(i).setSelected(false);
            }
        }
        if (collectListAdapter != null) {
            collectListAdapter.setEditable(editable);
            recyclerview.setAdapter(collectListAdapter);
        }
    }

    public List<Integer> getSelectList() {
        List<Integer> ids = new ArrayList<>();
        // Returns ids in list order; the list is empty when nothing is loaded or nothing is
        // checked.
        for (int i = 0; imgDtoList != null && i < imgDtoList.size(); i++) {
            if (imgDtoList.get(i).isSelected()) {
                ids.add(imgDtoList.get(i).getId());
            }
        }
        return ids;
    }

    /**
     * Incoming items start unselected, so a page loaded during edit mode shows no leftover checks.
     * A reply without a list gives an empty one.
     */
    private List<BannerImgDto> keepState(List<BannerImgDto> dataList) {
        if (dataList == null)
            return new ArrayList<>();
        for (BannerImgDto bannerImgDto : dataList) {
            bannerImgDto.setSelected(false);
        }
        return dataList;
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_blue, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, which replaces the list on success.
                mPage = 1;
                getCollectListRequest(type);
            }
        });
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // Load-more asks for mPage, which already points past the last page loaded.
                getCollectListRequest(type);
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void getCollectListRequest(int type){
        BasePost basePost = new BasePost();
        basePost.putParam("type", String.valueOf(type));
        basePost.putParam("page", String.valueOf(mPage));
        basePost.putParam("pageSize", "10");
        // Both callbacks check isAdded because the reply may arrive after the fragment has left
        // its activity, when its views should not be touched.
        HttpClient.getInstance(getActivity()).doRequestGet("/Article/FavoriteArticle", basePost, DiscoveryInfoListReturn.class, new HttpClient.OnRequestListener<DiscoveryInfoListReturn>() {
            @Override
            public void onRequestFail(String msg) {
                if (isAdded()) {
                    // Only a failed first page shows the empty view. After a failed later page
                    // mPage is unchanged, so the next load-more asks for the same page again.
                    if (mPage == 1) {
                        refreshLayout.setRefreshing(false);
                        lrNoContent.setVisibility(View.VISIBLE);
                    }
                    recyclerview.notifyData();
                    Utils.showOwerToast(getActivity(), msg);
                }
            }

            @Override
            public void onRequestSuccess(DiscoveryInfoListReturn entity) {
                if (isAdded()) {
                    // A have_next of 0 turns load-more off; any other value keeps it on.
                    recyclerview.setLoadMoreEnable(entity.getData().getHave_next() != 0);
                    List<BannerImgDto> collectItems = keepState(entity.getData().getList());
                    if (mPage == 1) {
                        refreshLayout.setRefreshing(false);
                        setListData(collectItems);
                        if (collectItems == null || collectItems.size() == 0) {
                            lrNoContent.setVisibility(View.VISIBLE);
                        } else lrNoContent.setVisibility(View.GONE);
                    } else {
                        // Later pages are added to the same list object that setListData passed to
                        // the adapter.
                        imgDtoList.addAll(collectItems);
                    }
                    recyclerview.notifyData();
                    // Advanced only after success: once page 1 loads, mPage becomes 2 for the next
                    // load-more.
                    mPage++;
                }
            }
        });
    }
}
