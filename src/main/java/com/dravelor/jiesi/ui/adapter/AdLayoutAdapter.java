/*
 * Shows banner images whose height follows the screen width, each opening a target screen when
 * tapped. The tap handler reads the item's link_url and detail_type: type 0 opens the link in
 * WebViewActivity, while types 1, 2 and 3 open the info, product or video detail screen with
 * link_url parsed as the item id. Items with an empty link_url or any other type do nothing on
 * tap.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.ui.activity.InfoDetailActivity;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;
import com.dravelor.jiesi.ui.activity.WebViewActivity;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告适配器
 */

public class AdLayoutAdapter extends RecyclerView.Adapter<AdLayoutAdapter.SimpleViewHolder> {

    private final Context mContext;
    /**
     * Banner list as passed in; a null list shows no items.
     */
    private List<BannerImgDto> bannerImgDtos;
    private boolean isAbsoluteAddrress;

    public AdLayoutAdapter(Context context, List<BannerImgDto> bannerImgDtos) {
        mContext = context;
        this.bannerImgDtos = bannerImgDtos;
    }

    @Override
    public AdLayoutAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_ad, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null link_url makes the tap do nothing.
                if (!TextUtils.isEmpty(bannerImgDtos.get(position).getLink_url())) {
                    Intent intent = null;
                    int detail_id = 0;
                    // Only a link_url that Utils.isInteger accepts becomes the id; otherwise types
                    // 1 to 3 open their screen with id 0.
                    boolean isInterger = Utils.isInteger(bannerImgDtos.get(position).getLink_url());
                    if (isInterger) {
                        detail_id = Integer.valueOf(bannerImgDtos.get(position).getLink_url());
                    }
                    // Type 0 passes the raw link_url and a fixed title, and uses no id.
                    if (bannerImgDtos.get(position).getDetail_type() == 0) {
                        intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title", "资讯详情");
                        intent.putExtra("link_url", bannerImgDtos.get(position).getLink_url());
                    } else if (bannerImgDtos.get(position).getDetail_type() == 1) {
                        intent = new Intent(mContext, InfoDetailActivity.class);
                        intent.putExtra("id", detail_id);
                    } else if (bannerImgDtos.get(position).getDetail_type() == 2) {
                        intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("id", detail_id);
                    } else if (bannerImgDtos.get(position).getDetail_type() == 3) {
                        intent = new Intent(mContext, VideoDetailActivity.class);
                        intent.putExtra("id", detail_id);
                    }
                    Log.e("ad_debug", "link_url=" + bannerImgDtos.get(position).getLink_url());
                    // intent stays null for any detail_type other than 0 to 3, so nothing starts.
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        // The image URL is made absolute first, and default_rectangle is shown as the placeholder.
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(bannerImgDtos.get(position).getImg_url()), holder.imageView, ImageLoadOptions.getOptions(R.drawable.default_rectangle));
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        int width = DisplayUtil.getWindowDisplayMetrics(mContext).widthPixels;
        params.width = width;
        // Height is 58% of the screen width, e.g. 1080 px wide gives (int)(626.4) = 626 px.
        params.height = (int) (width * 0.58f);
    }

    @Override
    public int getItemCount() {
        return bannerImgDtos == null ? 0 : bannerImgDtos.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public SimpleViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_ad);
        }
    }
}
