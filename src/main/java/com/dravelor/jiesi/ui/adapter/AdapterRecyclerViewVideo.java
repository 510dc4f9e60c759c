/*
 * Lists videos as inline JZVideoPlayerStandard players inflated from item_videoview, each resized
 * to the width and height fixed at construction. Binding loads the item's video URL and title into
 * the player in list mode and its thumbnail through Glide. Tapping either the thumbnail or the
 * view-count row opens VideoDetailActivity with the item's id and img_url, which that screen uses
 * for its request and its share image.
 */
package com.dravelor.jiesi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

public class AdapterRecyclerViewVideo extends RecyclerView.Adapter<AdapterRecyclerViewVideo.MyViewHolder> {

    public static final String TAG = "AdapterRecyclerViewVideo";
    private Context context;
    private List<BannerImgDto> videoModels;
    /**
     * Pixel size applied to every player on each bind; the caller chooses the values.
     */
    private int width;
    private int height;

    public AdapterRecyclerViewVideo(Context context, List<BannerImgDto> videoModels, int width, int height) {
        this.context = context;
        this.videoModels = videoModels;
        this.width = width;
        this.height = height;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_videoview, parent, false));
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Logs the player's hash code with the position, which shows when a recycled player is
        // bound to a new item.
        Log.i(TAG, "onBindViewHolder [" + holder.jzVideoPlayer.hashCode() + "] position=" + position);
        // Thumbnail and count row both start the detail screen with the same two extras.
        holder.jzVideoPlayer.thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id", videoModels.get(position).getId());
                intent.putExtra("img_url", videoModels.get(position).getImg_url());
                context.startActivity(intent);
            }
        });
        holder.llScanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id", videoModels.get(position).getId());
                intent.putExtra("img_url",videoModels.get(position).getImg_url());
                context.startActivity(intent);
            }
        });
        // SCREEN_WINDOW_LIST sets the player up as an inline list item, with the item's title
        // shown.
        holder.jzVideoPlayer.setUp(videoModels.get(position).getVideo_url()
                , JZVideoPlayer.SCREEN_WINDOW_LIST,
                videoModels.get(position).getTitle());
        Glide.with(holder.jzVideoPlayer.getContext()).load(Utils.getAbsoulteUrl(videoModels.get(position).getImg_url()))
                .into(holder.jzVideoPlayer.thumbImageView);
        // The size is reapplied on each bind, overriding whatever the item layout set.
        ViewGroup.LayoutParams lp = holder.jzVideoPlayer.getLayoutParams();
        lp.width = width;
        lp.height = height;
    }

    @Override
    public int getItemCount() {
        return videoModels.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        JZVideoPlayerStandard jzVideoPlayer;
        LinearLayout llScanLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            jzVideoPlayer = (JZVideoPlayerStandard) itemView.findViewById(R.id.videoplayer);
            llScanLayout = (LinearLayout) itemView.findViewById(R.id.ll_scan_count);
        }
    }
}
