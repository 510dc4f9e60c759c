/*
 * Shows news entries as item_info rows with an image half the window wide at a 3:2 aspect, a title
 * and a summary. Tapping a row opens InfoDetailActivity with the entry's id and image URL, but
 * only when the entry's link URL is non-empty; otherwise the tap does nothing. A null list shows
 * as empty.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.InfoHolder> {
    private List<BannerImgDto> infoModelList;
    private Context mContext;

    public NewsAdapter(Context context, List<BannerImgDto> infoModels) {
        this.infoModelList = infoModels;
        this.mContext = context;
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false);
        return new InfoHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoHolder holder, final int position) {
        View itemInfoView = holder.itemView;
        itemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and an empty link_url as empty, so such
                // entries do not open.
                if (!TextUtils.isEmpty(infoModelList.get(position).getLink_url())) {
                    Intent intent = new Intent(mContext, InfoDetailActivity.class);
                    intent.putExtra("id", infoModelList.get(position).getId());
                    intent.putExtra("img_url", infoModelList.get(position).getImg_url());
                    mContext.startActivity(intent);
                }
            }
        });

        ViewGroup.LayoutParams layoutParams = holder.infoImageView.getLayoutParams();
        // Half the window width at a 3:2 ratio. A 1080 px screen gives 540 px wide and 540 / 3 * 2
        // = 360 px high.
        layoutParams.width = (int) (DisplayUtil.getWindowDisplayMetrics(mContext).widthPixels / 2.0f);
        layoutParams.height = (int) (layoutParams.width / 3.0f * 2);

        // Loads the absolute image URL with the default image options.
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(infoModelList.get(position).getImg_url()), holder.infoImageView, ImageLoadOptions.getOptionsDefault());
        holder.tvInfoTitle.setText(infoModelList.get(position).getTitle());
        holder.tvInfoDesc.setText(infoModelList.get(position).getSummary());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    /**
     * Looks up the news row's views once per inflated view.
     */
    public static class InfoHolder extends RecyclerView.ViewHolder {
        public final ImageView infoImageView;
        public final TextView tvInfoTitle;
        public final TextView tvInfoDesc;

        public InfoHolder(View view) {
            super(view);
            infoImageView = (ImageView) view.findViewById(R.id.iv_info);
            tvInfoTitle = (TextView) view.findViewById(R.id.tv_info_title);
            tvInfoDesc = (TextView) view.findViewById(R.id.tv_info_desc);
        }
    }
}
