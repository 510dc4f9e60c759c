/*
 * Shows the stored search history for one search type, newest first, above a header that offers to
 * clear it, and it also accepts a new keyword. Tapping a history row, or submitting a non-blank
 * keyword, opens SearchListActivity with that keyword and the same type and then closes this
 * screen. A submitted keyword is saved to the LitePal history table first. recordList is loaded
 * once in initView and drives the adapter. The clear action empties it in memory and deletes the
 * matching database rows.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.HistoryRecord;
import com.dravelor.jiesi.ui.custom.ViewHolder;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SearchRecordActivity extends BaseFragmentActivity {
    /**
     * Used as both the limit and the offset of the history trim query in saveOneHistory.
     */
    private static final int MAX_SEARCH_COUNT = 10;
    @BindView(R.id.et_search_key)
    EditText etSearchKey;
    @BindView(R.id.rl_search_title)
    RelativeLayout rlSearchTitle;
    @BindView(R.id.iv_clear_search)
    ImageView ivClearSearch;

    @BindView(R.id.history_listview)
    ListView historyListview;

    private HistoryListAdapter historyListAdapter;
    /**
     * Loaded once, ordered by timeStamp descending. HistoryListAdapter and the row click handler
     * both index into it by position.
     */
    private List<HistoryRecord> recordList;
    private TextView tvClearHistory;
    @BindView(R.id.lr_no_content)
    LinearLayout lrNoContent;

    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_search_record);
        searchType = getIntent().getIntExtra("search_type", 0);
        ButterKnife.bind(this);
        setHasCustomTitle(true, rlSearchTitle);
        initView();
    }

    private void initView() {
        etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the results screen, the text is not trimmed here, so typing only spaces
                // shows the clear icon.
                if (TextUtils.isEmpty(editable.toString())) {
                    ivClearSearch.setVisibility(View.GONE);
                } else {
                    ivClearSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // The header is inflated against the list for layout parameters but not attached;
        // addHeaderView below attaches it as list position 0.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_search_record, historyListview, false);
        tvClearHistory = (TextView) headerView.findViewById(R.id.tv_clear_history);


        tvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showChoiceDialog(SearchRecordActivity.this, "确定要清空历史记录？", null, null, null, new Utils.DialogClickInterface() {
                    @Override
                    public void onClick() {
                        // Empties the in-memory list first so the screen updates at once, then
                        // deletes every stored record of this type. The local recordList shadows
                        // the field.
                        recordList.clear();
                        historyListAdapter.notifyDataSetChanged();
                        List<HistoryRecord> recordList = DataSupport.where("type=?", String.valueOf(searchType)).find(HistoryRecord.class);
                        deleteRecord(recordList);
                    }
                }, null);
            }
        });
        historyListview.addHeaderView(headerView);
        historyListview.setEmptyView(lrNoContent);
        historyListAdapter = new HistoryListAdapter();
        // The query runs before setAdapter, and getCount guards against a null list in any case.
        recordList = DataSupport.where("type=?", String.valueOf(searchType)).order("timeStamp desc").find(HistoryRecord.class);
        historyListview.setAdapter(historyListAdapter);
        historyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the header view
                if (i != 0) {
                    Intent intent = new Intent(SearchRecordActivity.this, SearchListActivity.class);
                    intent.putExtra("keywords", recordList.get(i - 1).getKeyWords());
                    intent.putExtra("search_type", searchType);
                    startActivity(intent);
                    // Finishing here means pressing back from the results screen skips this
                    // screen.
                    finish();
                }
            }
        });
    }

    private void deleteRecord(List<HistoryRecord> recordList) {
        if (recordList != null && !recordList.isEmpty()) {
            for (HistoryRecord record : recordList) {
                // Logs each keyword before the record is deleted.
                Log.e("searchdev", record.getKeyWords());
                record.delete();
            }
        }
    }

    @OnClick({R.id.iv_title_left_icon, R.id.iv_search, R.id.iv_clear_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left_icon:
                onBackPressed();
                break;
            case R.id.iv_search:
                if (!TextUtils.isEmpty(etSearchKey.getText().toString().trim())) {
                    // The untrimmed text is saved and passed on, while the emptiness check above
                    // uses the trimmed text.
                    saveOneHistory(etSearchKey.getText().toString());
                    Intent intent = new Intent(this, SearchListActivity.class);
                    intent.putExtra("keywords", etSearchKey.getText().toString());
                    intent.putExtra("search_type", searchType);
                    startActivity(intent);
                    finish();
                }

                break;
            case R.id.iv_clear_search:
                clearSearchRecord();
                break;
        }
    }

    private void clearSearchRecord() {
        etSearchKey.setText("");
        ivClearSearch.setVisibility(View.GONE);
    }

    private class HistoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list reports zero rows.
            return recordList == null ? 0 : recordList.size();
        }

        @Override
        public Object getItem(int i) {
            // Always null; the click handler reads recordList directly instead of calling getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when no recycled view is passed in; otherwise the
            // recycled one just has its text replaced.
            if (view == null) {
                view = LayoutInflater.from(SearchRecordActivity.this).inflate(R.layout.item_text, viewGroup, false);
            }
            TextView tvRecordName = ViewHolder.get(view, R.id.tv);
            tvRecordName.setText(recordList.get(i).getKeyWords());
            return view;
        }
    }

    private void saveOneHistory(String keywords) {
        HistoryRecord historyRecord = new HistoryRecord();
        historyRecord.setKeyWords(keywords);
        historyRecord.setTimeStamp(System.currentTimeMillis());
        historyRecord.setType(searchType);
        // Updates an existing row with the same keyword and type, refreshing its timestamp, or
        // inserts a new one.
        historyRecord.saveOrUpdate("keyWords=? and type=?", keywords, String.valueOf(searchType));
        // drop the records beyond the newest MAX_SEARCH_COUNT of this type
        List<HistoryRecord> recordList = DataSupport.where("type=?", String.valueOf(searchType)).order("timeStamp desc").limit(MAX_SEARCH_COUNT).offset(MAX_SEARCH_COUNT).find(HistoryRecord.class);
        deleteRecord(recordList);
    }
}
