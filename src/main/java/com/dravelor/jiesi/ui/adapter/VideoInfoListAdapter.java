/*
 * Binds BannerImgDto entries as video rows from item_video_list, each showing a sized thumbnail, a
 * title, a publish time and a play count. The thumbnail size is either passed in or derived from a
 * dimension resource at a 111:72 ratio. A tap always opens VideoDetailActivity with the entry's id
 * and image URL as extras.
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
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoInfoListAdapter extends RecyclerView.Adapter<VideoInfoListAdapter.VideoListHolder> {

    private List<BannerImgDto> infoModelList;
    private Context mContext;
    private int width;
    private int height;
    private boolean isSearchList;

    public VideoInfoListAdapter(Context context, List<BannerImgDto> infoModels, int width, int height) {
        this.infoModelList = infoModels;
        mContext = context;
        this.width = width;
        this.height = height;
    }

    public VideoInfoListAdapter(Context context, List<BannerImgDto> infoModels) {
        mContext = context;
        this.infoModelList = infoModels;
        this.width = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_list_image_width);
        // Keeps a 111:72 ratio: with a width of 222px, 222 / 111 = 2.0, and 2.0 * 72 gives 144.
        // Dividing by a float keeps the fraction before multiplying.
        this.height = (int) (width / 111f * 72);
    }

    @Override
    public VideoListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_list, parent, false);
        return new VideoListHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListHolder holder, final int position) {
        View itemInfoView = holder.itemView;
        // The captured position is used to look up the entry only when the row is tapped.
        itemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("id", infoModelList.get(position).getId());
                intent.putExtra("img_url", infoModelList.get(position).getImg_url());
                mContext.startActivity(intent);
            }
        });
        ViewGroup.LayoutParams lp = holder.ivResult.getLayoutParams();
        // Each thumbnail gets the adapter's fixed size through its existing LayoutParams.
        lp.width = width;
        lp.height = height;
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(infoModelList.get(position).getImg_url()), holder.ivResult, ImageLoadOptions.getOptionsDefault());
        // A fixed Chinese suffix meaning "published" is appended to the time text.
        holder.tvTime.setText(infoModelList.get(position).getTime() + "发布");
        holder.tvDesc.setText(infoModelList.get(position).getTitle());
        // The click count is formatted by Utils.getUnitStr and followed by a fixed suffix for
        // plays.
        holder.tvPlayCount.setText(Utils.getUnitStr(infoModelList.get(position).getClick()) + "次播放");
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    public static class VideoListHolder extends RecyclerView.ViewHolder {
        public final ImageView ivResult;
        public final TextView tvTime;
        public final TextView tvDesc;
        public final TextView tvPlayCount;

        public VideoListHolder(View view) {
            super(view);
            ivResult = (ImageView) view.findViewById(R.id.iv_discovery);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvPlayCount = (TextView) view.findViewById(R.id.tv_play_count);
        }

    }
}
