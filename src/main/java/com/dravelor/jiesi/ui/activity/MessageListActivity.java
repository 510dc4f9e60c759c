/*
 * Shows the user's messages as a paged list, ten items per request from /Message/Message.
 * Pull-to-refresh resets mPage to 1, and the list's load-more callback requests the current mPage,
 * which moves forward only after a successful response. Page 1 builds a new adapter over the
 * returned list and toggles the empty view, while later pages append to that stored list and
 * refresh the view. Load more stays enabled only while the server reports a next page.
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
import com.dravelor.jiesi.okhttp.model.MessageListReturn;
import com.dravelor.jiesi.ui.adapter.MessageListAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.Utils;
import com.mob.MobSDK;

import java.util.List;

/**
 * 消息主界面
 * MessageListActivity
 *
 */

public class MessageListActivity extends BaseTitleFragmentActivity {
    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;


    private MessageListAdapter messageListAdapter;
    /**
     * Page number for the next request; 1 means the next response replaces the list instead of
     * extending it.
     */
    private int mPage = 1; //默认的页码从第一页开始
    /**
     * The list handed to the adapter; later pages are appended to it.
     */
    private List<BannerImgDto> postMessageSummaryDtos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_refresh_recyclerview);
        ButterKnife.bind(this);

        setTitle("我的消息");
        initRefreshLayout(); //初始化视图
        getMessageListRequest();

    }


    private void setListData(List<BannerImgDto> listData) {
        postMessageSummaryDtos = listData;
        // Item width is the screen width minus 44 dp, and height is half the width: if dip2px
        // gives 132 px for 44 dp on a 1080 px screen, items are 948 wide and 474 high.
        int width = DisplayUtil.getWindowDisplayMetrics(this).widthPixels - DisplayUtil.dip2px(this, 44);
        int height = (int) (width / 2.0f);

        messageListAdapter = new MessageListAdapter(this, postMessageSummaryDtos, width, height);
        recyclerview.setAdapter(messageListAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.base_blue, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The refresh spinner scales as it moves from offset 0 to 100 px.
        refreshLayout.setProgressViewOffset(true, 0, 100);
//        下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getMessageListRequest();
            }
        });

        recyclerview.setLoadMoreEnable(true);

        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                getMessageListRequest();
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(MobSDK.getContext()));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }


    /**
     * Event事件
     * 获取消息列表
     */
    private void getMessageListRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("page", String.valueOf(mPage));
        basePost.putParam("pageSize", "10");
        HttpClient.getInstance(this).doRequestGet(
                "/Message/Message",
                basePost,
                MessageListReturn.class,
                new HttpClient.OnRequestListener<MessageListReturn>() {
                    @Override
                    public void onRequestFail(String msg) {
                        // Only a failed first page shows the empty view and stops the refresh
                        // spinner; a failed later page keeps the items already shown, and mPage is
                        // not advanced, so the next load asks for the same page.
                        if (mPage == 1) {
                            lrNoContent.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);
                        }

                        recyclerview.notifyData();
                        Utils.showOwerToast(MessageListActivity.this, msg);
                    }

                    @Override
                    public void onRequestSuccess(MessageListReturn entity) {
                        // A next value of 0 means there is no further page, so load more is turned
                        // off.
                        recyclerview.setLoadMoreEnable(entity.getData().getNext() != 0 ? true : false);//没有下一页数据，则不进行网络请求

                        List<BannerImgDto> postMessageSummaryDtos = entity.getData().getList();
                        if (mPage == 1) {
                            refreshLayout.setRefreshing(false);

                            setListData(postMessageSummaryDtos);

                            if (postMessageSummaryDtos == null || postMessageSummaryDtos.size() == 0) {
                                lrNoContent.setVisibility(View.VISIBLE);
                            } else {
                                lrNoContent.setVisibility(View.GONE);
                            }

                        } else {
                            // Appends to the list stored by setListData, which the adapter was
                            // built with, before notifyData below redraws it.
                            MessageListActivity.this.postMessageSummaryDtos.addAll(postMessageSummaryDtos);
                        }

                        recyclerview.notifyData();
                        // Advances only after success, so after a refresh the next load more asks
                        // for page 2.
                        mPage++;
                    }
                }
        );
    }
}
