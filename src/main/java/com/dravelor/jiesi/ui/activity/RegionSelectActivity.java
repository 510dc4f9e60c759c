/*
 * Lets the user pick a phone region code and hands it back to the caller. The code list is fetched
 * from "/Home/MobileCodes" with no parameters and shown in rows where type 1 marks group headers
 * pinned by a PinnedHeaderDecoration. Touching a letter on the side bar scrolls its group to the
 * top. Tapping a non-header row finishes with RESULT_OK and a "region_code" extra. Both handlers
 * depend on the list and adapter set in the request's success callback.
 */
package com.dravelor.jiesi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.PhoneRegion;
import com.dravelor.jiesi.okhttp.HttpClient;
import com.dravelor.jiesi.okhttp.model.PhoneRegionReturn;
import com.dravelor.jiesi.ui.adapter.RegionNumberAdapter;
import com.dravelor.jiesi.ui.custom.ItemClickSupport;
import com.dravelor.jiesi.ui.custom.PinnedHeaderDecoration;
import com.dravelor.jiesi.ui.view.WaveSideBarView;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

public class RegionSelectActivity extends BaseTitleFragmentActivity {


    public static final String DEFAULT_REGION_CODE = "86";

    /**
     * Callers pass this to startActivityForResult and match it in onActivityResult, as
     * RegisterActivity does.
     */
    public static final int REQ_SELECT_REGION = 12;
    private RecyclerView mRecyclerView;
    private WaveSideBarView mSideBarView;
    private RegionNumberAdapter adapter;

    private List<PhoneRegion> phoneRegionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_region_select);
        setTitle("手机号码归属地");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSideBarView = (WaveSideBarView) findViewById(R.id.side_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // Rows of view type 1 are pinned; the creator returns true for every position, so every
        // such row pins.
        decoration.registerTypePinnedHeader(1, new PinnedHeaderDecoration.PinnedHeaderCreator() {
            @Override
            public boolean create(RecyclerView parent, int adapterPosition) {
                return true;
            }
        });
        mRecyclerView.addItemDecoration(decoration);

        getPhoneRegionListRequest();

        mSideBarView.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {

            @Override
            public void onLetterChange(String letter) {
                // Letters touched before the list has loaded are ignored.
                if (adapter == null) {
                    return;
                }
                int pos = adapter.getLetterPosition(letter);
                // -1 means the list has no group for that letter.
                if (pos != -1) {
                    mRecyclerView.scrollToPosition(pos);
                    LinearLayoutManager mLayoutManager =
                            (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // scrollToPosition only brings the row into view; an offset of 0 here places
                    // it at the top edge.
                    mLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        });

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // 类型1为分组标题，不可选择
                if (phoneRegionList.get(position).getType() != 1) {
                    Intent data = new Intent();
                    // The code is returned without a "+"; RegisterActivity adds the prefix for
                    // display.
                    data.putExtra("region_code", phoneRegionList.get(position).getCode());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void getPhoneRegionListRequest() {
        HttpClient.getInstance(this).doRequestGet("/Home/MobileCodes", null, PhoneRegionReturn.class, new HttpClient.OnRequestListener<PhoneRegionReturn>() {
            @Override
            public void onRequestFail(String msg) {
                Utils.showOwerToast(RegionSelectActivity.this, msg);
            }

            @Override
            public void onRequestSuccess(PhoneRegionReturn entity) {
                // The adapter and the click handler share this list, so a clicked adapter position
                // indexes straight into it.
                phoneRegionList = entity.getData();
                adapter = new RegionNumberAdapter(RegionSelectActivity.this, phoneRegionList);
                mRecyclerView.setAdapter(adapter);
            }
        });
    }

}
