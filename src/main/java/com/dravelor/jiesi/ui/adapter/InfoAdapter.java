/*
 * Shows info entries as item_discovery rows with an image, time, title and formatted view count.
 * Tapping a row opens InfoDetailActivity with the entry's id and image URL. The caller either
 * passes the image size or lets it be derived from the discovery_list_image_width dimension at a
 * 111:72 ratio. That size is applied to every row on each bind.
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
import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.DiscoveryHolder> {
    private List<BannerImgDto> infoModelList;
    private Context mContext;
    /**
     * Pixel size set on every row's image during bind.
     */
    private int width, height;

    public InfoAdapter(Context context, List<BannerImgDto> infoModels, int width, int height) {
        this.infoModelList = infoModels;
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Derives the image size from a dimension resource. For example, a 333 px width gives 333 /
     * 111 * 72 = 216 px high.
     */
    public InfoAdapter(Context context, List<BannerImgDto> infoModels) {
        mContext = context;
        this.infoModelList = infoModels;
        width = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_list_image_width);
        height = (int) (width / 111.0f * 72);
    }

    @Override
    public DiscoveryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery, parent, false);
        return new DiscoveryHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscoveryHolder holder, final int position) {
        View itemInfoView = holder.itemView;

        // The whole row is the click target. The entry is looked up by the position captured at
        // bind time, when the click happens.
        itemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InfoDetailActivity.class);
                intent.putExtra("id", infoModelList.get(position).getId());
                intent.putExtra("img_url", infoModelList.get(position).getImg_url());
                mContext.startActivity(intent);
            }
        });

        // Changing the existing params sets the image size before the next layout pass.
        ViewGroup.LayoutParams layoutParams = holder.ivDiscovery.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        // Loads the absolute image URL with options built around the no_data drawable.
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(infoModelList.get(position).getImg_url()), holder.ivDiscovery, ImageLoadOptions.getOptions(R.drawable.no_data));

        holder.tvTime.setText(infoModelList.get(position).getAdd_time());
        holder.tvDesc.setText(infoModelList.get(position).getTitle());
        // The raw click count is formatted by Utils.getUnitStr before it is shown.
        int scanCount = infoModelList.get(position).getClick();
        holder.tvScanCount.setText(Utils.getUnitStr(scanCount));
    }

    @Override
    public int getItemCount() {
        return infoModelList.size();
    }

    /**
     * Looks up the row's four views once per inflated view.
     */
    public static class DiscoveryHolder extends RecyclerView.ViewHolder {
        public final ImageView ivDiscovery;
        public final TextView tvTime;
        public final TextView tvDesc;
        public final TextView tvScanCount;

        public DiscoveryHolder(View view) {
            super(view);
            ivDiscovery = (ImageView) view.findViewById(R.id.iv_discovery);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvScanCount = (TextView) view.findViewById(R.id.tv_scan_count);
        }
    }
}
