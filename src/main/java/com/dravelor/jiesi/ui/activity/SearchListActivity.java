/*
 * Shows paged search results for a keyword and a search type, both taken from the launching
 * intent, and lets the user search again from the title bar. Each request sends the channel,
 * keyword and page index, then either replaces the list or appends to it, depending on whether
 * page 1 was asked for. Pull-to-refresh and a new search reset mPage to 1. Load-more asks for the
 * current mPage. mPage advances only after a successful response. Every new search is also written
 * to the local history table through LitePal.
 */
package com.dravelor.jiesi.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.model.HistoryRecord;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.BasePost;
import com.dravelor.jiesi.okhttp.model.SearchListReturn;
import com.dravelor.jiesi.ui.adapter.ProductListAdapter;
import com.dravelor.jiesi.ui.view.GridSpacingItemDecoration;
import com.dravelor.jiesi.ui.view.RefreshRecyclerView;
import com.dravelor.jiesi.utils.Utils;
import com.mob.MobSDK;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SearchListActivity extends BaseFragmentActivity {
    /**
     * Used as both the limit and the offset of the history trim query in saveOneHistory.
     */
    private static final int MAX_SEARCH_COUNT = 10;

    @BindView(R.id.et_search_key)
    EditText etSearchKey;

    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;
    @BindView(R.id.rl_search_title)
    RelativeLayout rlSearchTitle;
    /**
     * The same list object the current adapter holds. Page 1 replaces it with a new one, and later
     * pages are added into it in place.
     */
    private List<BannerImgDto> searchResults;


    @BindView(R.id.recyclerview)
    RefreshRecyclerView recyclerview;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private ProductListAdapter productListAdapter;
    /**
     * The page the next request will ask for. It starts at 1 and goes back to 1 on a new search or
     * a pull-to-refresh. It is incremented only in onRequestSuccess, so a failed load-more asks
     * for the same page again.
     */
    private int mPage = 1;
    private String keywords;
    /**
     * Read from the "search_type" extra, defaulting to 0. It is sent as the "channel" parameter
     * and stored as the history record type.
     */
    private int searchType;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search_list);
        ButterKnife.bind(this);
        searchType = getIntent().getIntExtra("search_type", 0);
        setHasCustomTitle(true, rlSearchTitle);
        initView();
        // getStringExtra gives null when the extra is absent, and the first request then sends
        // that value as key_words.
        keywords = getIntent().getStringExtra("keywords");
        etSearchKey.setText(keywords);
        initRefreshLayout();
        // The first load runs with mPage at 1, so its result goes through setListData.
        getSearchListRequest();
    }

    @OnClick({R.id.iv_title_left_icon, R.id.iv_search, R.id.iv_clear_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left_icon:
                onBackPressed();
                break;
            case R.id.iv_search:
                // The check uses the trimmed text, so blank input is ignored, but the keyword that
                // is stored and sent keeps its surrounding spaces.
                if (!TextUtils.isEmpty(etSearchKey.getText().toString().trim())) {
                    keywords = etSearchKey.getText().toString();
                    saveOneHistory(keywords);
                    // Resetting to page 1 makes the response build a fresh adapter instead of
                    // appending to the previous keyword's results.
                    mPage = 1;
                    getSearchListRequest();
                }

                break;
            case R.id.iv_clear_search:
                clearSearchRecord();
                break;
        }
    }

    private void saveOneHistory(String keywords) {
        HistoryRecord historyRecord = new HistoryRecord();
        historyRecord.setKeyWords(keywords);
        historyRecord.setTimeStamp(System.currentTimeMillis());
        historyRecord.setType(searchType);
        // Uses LitePal's conditional saveOrUpdate. A row that already has this keyword and type is
        // updated, which refreshes its timestamp so it sorts as newest; otherwise a new row is
        // inserted.
        historyRecord.saveOrUpdate("keyWords=? and type=?", keywords, String.valueOf(searchType));
        // drop the records beyond the newest MAX_SEARCH_COUNT of this type
        List<HistoryRecord> recordList = DataSupport.where("type=?", String.valueOf(searchType)).order("timeStamp desc").limit(MAX_SEARCH_COUNT).offset(MAX_SEARCH_COUNT).find(HistoryRecord.class);
        deleteRecord(recordList);
    }

    /**
     * Does nothing for a null or empty list; otherwise each record is deleted from the database
     * one at a time.
     */
    private void deleteRecord(List<HistoryRecord> recordList) {
        if (recordList != null && !recordList.isEmpty()) {
            for (HistoryRecord record : recordList) {
                record.delete();
            }
        }
    }

    private void clearSearchRecord() {
        etSearchKey.setText("");
        // Hides the icon directly as well as through the text watcher, so it is gone even if the
        // text was already empty.
        ivClearSearch.setVisibility(View.GONE);
    }

    private void initView() {
        etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty here, so the clear icon stays hidden for
                // it.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    ivClearSearch.setVisibility(View.GONE);
                } else {
                    ivClearSearch.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(
                R.color.base_blue,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // The spinner scales as it appears and travels from offset 0 to 100 pixels.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from the first page, which replaces the whole list.
                mPage = 1;
                getSearchListRequest();
            }
        });
        recyclerview.setLoadMoreEnable(true);
        recyclerview.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // No reset here: after a successful page 1, mPage is already 2, so this asks for
                // page 2.
                getSearchListRequest();
            }
        });
        // The layout manager is built with the MobSDK context rather than the activity.
        recyclerview.setLayoutManager(new LinearLayoutManager(MobSDK.getContext()));
        // Adds one-column spacing taken from the recyclerview_spacing_padding dimension, with
        // edges excluded.
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(1, this.getResources().getDimensionPixelSize(R.dimen.recyclerview_spacing_padding), false));
    }

    /**
     * Called only for page 1 and builds a new adapter each time. Later pages are appended into
     * searchResults, the list this adapter holds, and notifyData shows them.
     */
    private void setListData(List<BannerImgDto> pageItems) {
        searchResults = pageItems;
        productListAdapter = new ProductListAdapter(this, searchResults);
        productListAdapter.setIsSearchList(true);
        recyclerview.setAdapter(productListAdapter);
    }


    /**
     * Page size is fixed at 10. For example, after two successful loads mPage is 3, so the next
     * load-more sends page_index=3 and pageSize=10 with the current channel and keyword.
     */
    private void getSearchListRequest() {
        BasePost basePost = new BasePost();
        basePost.putParam("channel", String.valueOf(searchType));
        basePost.putParam("key_words", keywords);
        basePost.putParam("page_index", String.valueOf(mPage));
        basePost.putParam("pageSize", "10");
        HttpClient.getInstance(this).doRequestGet("/Article/Article", basePost, SearchListReturn.class, new HttpClient.OnRequestListener<SearchListReturn>() {

            @Override
            public void onRequestFail(String msg) {
                // Only a failed first page stops the refresh spinner and shows the empty view. A
                // failed later page leaves the loaded rows on screen.
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    lrNoContent.setVisibility(View.VISIBLE);
                }
                recyclerview.notifyData();
                Utils.showOwerToast(SearchListActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(SearchListReturn entity) {
                // A have_next of 0 switches load-more off, and any other value switches it back
                // on.
                recyclerview.setLoadMoreEnable(entity.getData().getHave_next() != 0);
                List<BannerImgDto> pageItems = entity.getData().getList();
                if (mPage == 1) {
                    refreshLayout.setRefreshing(false);
                    // Builds a new adapter around this page's list, so the old results are
                    // dropped.
                    setListData(pageItems);
                    if (pageItems == null || pageItems.size() == 0) {
                        lrNoContent.setVisibility(View.VISIBLE);
                    } else {
                        lrNoContent.setVisibility(View.GONE);
                    }
                } else {
                    // Appends into the list the adapter already holds, and notifyData below
                    // redraws it.
                    searchResults.addAll(pageItems);
                }

                recyclerview.notifyData();
                // Runs after both branches, so the next load-more or page request moves one page
                // forward.
                mPage++;
            }
        });
    }
}
