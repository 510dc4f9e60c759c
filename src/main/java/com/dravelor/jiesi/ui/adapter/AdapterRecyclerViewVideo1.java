/*
 * Lists videos like AdapterRecyclerViewVideo, but each row is a bare JZVideoPlayerStandard built
 * in code and sized with the constructor's width and height instead of an inflated layout. Binding
 * sets the video URL in list mode with a two-line title of the item's title and add_time, and
 * loads the thumbnail with Glide. Only a tap on the thumbnail opens VideoDetailActivity, passing
 * the item's id and img_url.
 */
package com.dravelor.jiesi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;
import com.dravelor.jiesi.utils.Utils;

import java.util.List;

public class AdapterRecyclerViewVideo1 extends RecyclerView.Adapter<AdapterRecyclerViewVideo1.MyViewHolder> {

    public static final String TAG = "AdapterRecyclerViewVideo1";
    private Context context;
    private List<BannerImgDto> videoModels;
    private int width;
    private int height;

    public AdapterRecyclerViewVideo1(Context context, List<BannerImgDto> videoModels, int width, int height) {
        this.context = context;
        this.videoModels = videoModels;
        this.width = width;
        this.height = height;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout file is used: the player itself is the row view, given layout params of the
        // fixed width and height.
        JZVideoPlayerStandard videoPlayerStandard = new JZVideoPlayerStandard(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        videoPlayerStandard.setLayoutParams(layoutParams);
        return new MyViewHolder(videoPlayerStandard);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The holder keeps no fields, so the player is recovered by casting itemView.
        JZVideoPlayerStandard playerStandard = (JZVideoPlayerStandard) holder.itemView;
        playerStandard.thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id", videoModels.get(position).getId());
                intent.putExtra("img_url", videoModels.get(position).getImg_url());
                context.startActivity(intent);
            }
        });
        // Title and add_time are joined with a newline so the player's title shows them on two
        // lines.
        playerStandard.setUp(videoModels.get(position).getVideo_url()
                , JZVideoPlayer.SCREEN_WINDOW_LIST
                , videoModels.get(position).getTitle()
                + "\n"+videoModels.get(position).getAdd_time());
        // img_url may be relative to the server, as in the other adapters.
        Glide.with(playerStandard.getContext()).load(Utils.getAbsoulteUrl(videoModels.get(position).getImg_url()))
                .into(playerStandard.thumbImageView);
        // Layout params are set again on bind to the same size given at creation.
        ViewGroup.LayoutParams lp = playerStandard.getLayoutParams();
        lp.width = width;
        lp.height = height;
    }

    @Override
    public int getItemCount() {
        return videoModels.size();
    }

    /**
     * Holds only the row view; all access goes through itemView.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
