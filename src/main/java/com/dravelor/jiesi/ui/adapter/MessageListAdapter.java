/*
 * Shows message entries as item_message rows with a rounded image, title, summary and time.
 * Tapping a row opens WebViewActivity with a fixed title and the entry's link URL. Each bind first
 * shows a rounded placeholder, then loads the real image with ImageLoader and rounds it with the
 * same radii before setting it. The image view's tag holds the URL requested by the latest bind,
 * and the load callback checks it, so a recycled row only receives the image it last asked for.
 * The caller supplies width and height, which size both the view and the loaded bitmap.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.ui.activity.WebViewActivity;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageHolder> {
    private List<BannerImgDto> infoModelList;
    private Context mContext;
    /**
     * Caller-supplied size used for the view, the rounded placeholder and the ImageSize load
     * request.
     */
    private int width, height;

    public MessageListAdapter(Context context, List<BannerImgDto> infoModels, int width, int height) {
        this.infoModelList = infoModels;
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, final int position) {
        View itemInfoView = holder.itemView;
        itemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Passes a fixed title string and the entry's link URL. The entry is read when the
                // click happens, using the position captured at bind.
                intent.putExtra("title", "消息详情");
                intent.putExtra("link_url", infoModelList.get(position).getLink_url());
                mContext.startActivity(intent);
            }
        });

        ViewGroup.LayoutParams layoutParams = holder.ivMessage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        // Corner radius of 8 dp, converted to pixels for the device density.
        int radius = DisplayUtil.dip2px(mContext, 8);
        // Eight equal radii are passed to toRoundCorner for both the placeholder and the loaded
        // image, so both get the same corners.
        final float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // The placeholder is decoded and rounded on every bind, so a recycled row does not show
        // the previous row's image while the new one loads.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_rectangle);
        defaultBitmap = DisplayUtil.toRoundCorner(defaultBitmap, width, height, outerRadii);
        holder.ivMessage.setImageBitmap(defaultBitmap);
        // loadImage is used instead of displayImage so the bitmap can be rounded before it is
        // shown. The result is set on the holder from the callback, unless the row has been
        // rebound to another image meanwhile.
        String imgUrl = Utils.getAbsoulteUrl(infoModelList.get(position).getImg_url());
        // The tag must be set before the load starts, because the completion callback compares
        // against it.
        holder.ivMessage.setTag(imgUrl);
        // Requests a bitmap at the target width and height. The started, failed and cancelled
        // callbacks do nothing, so if loading fails the rounded placeholder stays.
        ImageLoader.getInstance().loadImage(imgUrl,
                new ImageSize(width, height), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap is ignored, which also leaves the placeholder in place.
                        if (loadedImage != null && imageUri.equals(holder.ivMessage.getTag())) {
                            // Rounds with the same size and radii as the placeholder, so the swap
                            // keeps the row's shape unchanged.
                            loadedImage = DisplayUtil.toRoundCorner(loadedImage, width, height, outerRadii);
                            holder.ivMessage.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        holder.tvDesc.setText(infoModelList.get(position).getSummary());
        holder.tvMessageTitle.setText(infoModelList.get(position).getTitle());
        holder.tvTime.setText(infoModelList.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as having no rows.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    /**
     * Looks up the message row's views once per inflated view.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        public final ImageView ivMessage;
        public final TextView tvTime;
        public final TextView tvMessageTitle;
        public final TextView tvDesc;

        public MessageHolder(View view) {
            super(view);
            ivMessage = (ImageView) view.findViewById(R.id.iv_message);
            tvTime = (TextView) view.findViewById(R.id.tv_message_time);
            tvMessageTitle = (TextView) view.findViewById(R.id.tv_message_title);
            tvDesc = (TextView) view.findViewById(R.id.tv_message_desc);
        }
    }
}
