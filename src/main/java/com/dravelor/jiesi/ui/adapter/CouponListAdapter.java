/*
 * Shows coupon entries as item_coupon rows with an image, title, summary and time, plus a state
 * icon controlled by the state passed at construction. Each image is sized so three fit across the
 * window width less the page padding, at a 258:200 aspect. Tapping a row's detail text opens
 * CouponDialogActivity with the entry's detail as the "detail" extra. A null list shows as empty.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.ui.activity.CouponDialogActivity;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponHolder> {
    private List<BannerImgDto> infoModelList;
    private Context mContext;
    private int state;//state为0时隐藏状态图标 state为1时显示过期图标

    /**
     * state is fixed for the adapter's lifetime, so every row gets the same icon treatment.
     */
    public CouponListAdapter(Context context, List<BannerImgDto> infoModels, int state) {
        this.infoModelList = infoModels;
        this.mContext = context;
        this.state = state;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new CouponHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, final int position) {
        // Only the detail text is clickable, not the whole row. The entry is looked up by the
        // position captured at bind time.
        holder.tvCheckDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponDialogActivity.class);
                intent.putExtra("detail", infoModelList.get(position).getDetail());
                mContext.startActivity(intent);
            }
        });
        // Any state other than 0 or 1 leaves the icon as the inflated or recycled view already has
        // it.
        if (state == 0) {
            holder.ivCouponState.setVisibility(View.GONE);
        } else if (state == 1) {
            holder.ivCouponState.setImageResource(R.drawable.expiration_icon);
        }
        // Three columns share the window width less two page paddings: width = screenWidth / 3 -
        // padding * 2 / 3. For example, a 1080 px screen with 30 px padding gives 360 - 20 = 340
        // px.
        int width = (int) (DisplayUtil.getWindowDisplayMetrics(mContext).widthPixels / 3.0f -
                mContext.getResources().getDimensionPixelSize(R.dimen.page_padding) * 2 / 3f);
        // The height keeps a 258:200 ratio. A 340 px width gives 340 * 200 / 258 ≈ 263.6, which is
        // truncated to 263.
        int height = (int) (width * 200 / 258f);
        holder.ivCoupon.getLayoutParams().width = width;
        holder.ivCoupon.getLayoutParams().height = height;
        // Loads the absolute image URL with options built around the default_square drawable.
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(infoModelList.get(position).getImg_url()), holder.ivCoupon, ImageLoadOptions.getOptions(R.drawable.default_square));
        holder.tvCouponTitle.setText(infoModelList.get(position).getTitle());
        holder.tvCouponDesc.setText(infoModelList.get(position).getSummary());
        holder.tvCouponTime.setText(infoModelList.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as having no rows.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    /**
     * Looks up the coupon row's views once per inflated view for reuse across binds.
     */
    public static class CouponHolder extends RecyclerView.ViewHolder {
        public final ImageView ivCouponState;
        public final ImageView ivCoupon;
        public final TextView tvCouponTitle;
        public final TextView tvCouponDesc;
        public final TextView tvCouponTime;
        public final TextView tvCheckDetail;

        public CouponHolder(View view) {
            super(view);
            ivCouponState = (ImageView) view.findViewById(R.id.iv_coupon_state);
            ivCoupon = (ImageView) view.findViewById(R.id.iv_coupon);
            tvCouponTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
            tvCouponDesc = (TextView) view.findViewById(R.id.tv_coupon_desc);
            tvCouponTime = (TextView) view.findViewById(R.id.tv_coupon_time);
            tvCheckDetail = (TextView) view.findViewById(R.id.tv_check_detail);
        }
    }

}
