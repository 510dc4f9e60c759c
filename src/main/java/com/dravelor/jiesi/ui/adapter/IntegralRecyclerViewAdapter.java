/*
 * Shows a points screen as a single list. Position 0 is a header with the current point total and
 * a background image; each later position is one UserSignInfoDto record. Because the header takes
 * the first slot, record positions are shifted by one in both getItemCount and onBindViewHolder.
 * The total comes from setHeaderData and is read only when the header is bound. When the list is
 * null or empty, only the header appears and its no-data text is shown.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.UserSignInfoDto;
import com.dravelor.jiesi.utils.DisplayUtil;

import java.util.List;

public class IntegralRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for position 0. Other positions use the superclass default of 0, so the two types
     * never collide.
     */
    private static final int ITEM_TYPE_HEADER = 1;
    private Context mContext;
    /**
     * Point total shown in the header; it stays 0 until setHeaderData is called.
     */
    private int point;
    private List<UserSignInfoDto> pointDetailList;

    public IntegralRecyclerViewAdapter(Context mContext, List<UserSignInfoDto> pointDetailList) {
        this.pointDetailList = pointDetailList;
        this.mContext = mContext;
    }

    /**
     * Stores the total without notifying the adapter, so the header shows it on its next bind.
     */
    public void setHeaderData(int point) {
        this.point = point;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // The layout and holder are chosen by the type that getItemViewType gave for the position.
        if (viewType == ITEM_TYPE_HEADER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.header_my_integral, parent, false);
            holder = new HeaderHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_my_integral, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is recognised by its holder class, which matches the type chosen in
        // onCreateViewHolder.
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.tvIntegral.setText(String.valueOf(point));
            ViewGroup.LayoutParams layoutParams = headerHolder.ivIntegralBg.getLayoutParams();
            // The background fills the window width at a 15:7 ratio. A 1080 px screen gives 1080 *
            // 7 / 15 = 504 px high.
            layoutParams.width = DisplayUtil.getWindowDisplayMetrics(mContext).widthPixels;
            layoutParams.height = (int) (layoutParams.width * 7.0f / 15.0f);
            // The no-data notice lives in the header, because with no records the header is the
            // only row.
            if (pointDetailList == null || pointDetailList.size() == 0) {
                headerHolder.tvNoData.setVisibility(View.VISIBLE);
            } else {
                headerHolder.tvNoData.setVisibility(View.GONE);
            }
        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Records start at position 1, so position - 1 indexes the list; position 1 shows the
            // first record.
            itemHolder.tvIntegral.setText(pointDetailList.get(position - 1).getPoint());
            itemHolder.tvDesc.setText(pointDetailList.get(position - 1).getRemark());
            itemHolder.tvTime.setText(pointDetailList.get(position - 1).getTime());
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header. A null list yields just the header, and three records give
        // four positions.
        return (pointDetailList == null ? 1 : pointDetailList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView tvIntegral;
        public final ImageView ivIntegralBg;
        public final TextView tvNoData;

        public HeaderHolder(View itemView) {
            super(itemView);
            tvIntegral = (TextView) itemView.findViewById(R.id.tv_integral);
            ivIntegralBg = (ImageView) itemView.findViewById(R.id.iv_integral_bg);
            tvNoData = (TextView) itemView.findViewById(R.id.tv_no_data);

        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView tvDesc;
        public final TextView tvTime;
        public final TextView tvIntegral;

        public ItemHolder(View view) {
            super(view);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        }
    }
}
