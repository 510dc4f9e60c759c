/*
 * Shows a product series as one header row followed by one row per product. Position 0 always
 * binds the header from the ProductSeries set through setHeaderData, and positions 1 onward map to
 * productList at position - 1. The header shows either a still image or a video player sized to
 * the screen width, plus a web view loading the series link and an optional recommendation text.
 * Product rows reuse item_product with the time line hidden, and a tap opens ProductDetailActivity
 * with the product's id and image URL.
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

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.okhttp.model.ProductSeriesReturn;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.view.WholeWebView;
import com.dravelor.jiesi.utils.DisplayUtil;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.dravelor.jiesi.videoplayer.videoview.MyJZVideoPlayerStandard;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SeriesProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BannerImgDto> productList;
    private Context mContext;
    /**
     * View type for position 0; product rows use 0.
     */
    private static final int ITEM_TYPE_HEADER = 1;
    /**
     * Size for product row images only; the header computes its own size from the screen.
     */
    private int width;
    private int height;
    private ProductSeriesReturn.ProductSeries headerData;
    private int expandCount;

    public SeriesProductListAdapter(Context context, List<BannerImgDto> infoModels, int width, int height) {
        this.productList = infoModels;
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    /**
     * Only stores the data. It must be set before position 0 is bound, because the header bind
     * reads it without a null check, and the header shows new data only when it is bound again.
     */
    public void setHeaderData(ProductSeriesReturn.ProductSeries detailData) {
        headerData = detailData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.header_product_series, parent, false);
            holder = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            String videoImgUrl = Utils.getAbsoulteUrl(headerData.getImg_url());
            // These locals shadow the fields. The header spans the full window width at an 800:605
            // ratio, so a 1080px wide screen gives 1080 / 800 * 605 = 816.75, truncated to 816.
            int width = DisplayUtil.getWindowDisplayMetrics(mContext).widthPixels;
            int height =  (int) (width / 800f * 605);
            // An empty or null video URL means there is no video, so the still image is shown and
            // the player hidden. Otherwise the reverse happens, and the same image is used as the
            // player's thumbnail.
            if (TextUtils.isEmpty(headerData.getVideo_url())) {
                headerHolder.ivVideo.setVisibility(View.VISIBLE);
                headerHolder.videoPlayerStandard.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = headerHolder.ivVideo.getLayoutParams();
                lp.width = width;
                lp.height = height;
                ImageLoader.getInstance().displayImage(videoImgUrl, headerHolder.ivVideo, ImageLoadOptions.getOptionsDefault());
            } else {
                headerHolder.ivVideo.setVisibility(View.GONE);
                headerHolder.videoPlayerStandard.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = headerHolder.videoPlayerStandard.getLayoutParams();
                lp.width = width;
                lp.height = height;
                // The player is set up with the raw video URL, while the thumbnail URL goes
                // through Utils.getAbsoulteUrl and is loaded with Glide instead of ImageLoader.
                headerHolder.videoPlayerStandard.setUp(headerData.getVideo_url(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);
                Glide.with(mContext)
                        .load(videoImgUrl)
                        .into(headerHolder.videoPlayerStandard.thumbImageView);
            }
            headerHolder.webView.loadUrl(Utils.getAbsoulteUrl(headerData.getLink_url()));
            // A have_next value of 0 hides the recommendation line; any other value shows it with
            // the series summary.
            final int isDisplay = headerData.getHave_next();
            if (isDisplay == 0){
                headerHolder.tvSeriesRecommend.setVisibility(View.GONE);
            }else{
                headerHolder.tvSeriesRecommend.setVisibility(View.VISIBLE);
                headerHolder.tvSeriesRecommend.setText(headerData.getSummary());
            }
        } else {
            // Position 0 is the header, so list items are shifted by one
            ItemHolder itemHolder = (ItemHolder) holder;
            View itemInfoView = holder.itemView;
            // The click handler captures the adapter position and applies the same one-row offset
            // when tapped.
            itemInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("id", productList.get(position - 1).getId());
                    intent.putExtra("img_url", productList.get(position - 1).getImg_url());
                    mContext.startActivity(intent);
                }
            });
            ViewGroup.LayoutParams lp = itemHolder.ivResult.getLayoutParams();
            lp.width = width;
            lp.height = height;
            ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(productList.get(position - 1).getImg_url()), itemHolder.ivResult, ImageLoadOptions.getOptionsDefault());
            itemHolder.tvDesc.setText(productList.get(position - 1).getTitle());
            // The time line in the shared item layout is always hidden for series products.
            itemHolder.tvTime.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is always counted for the header, so a null product list still yields the
        // header alone, and 5 products give 6 rows.
        return productList == null ? 1 : productList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_HEADER : 0;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public final MyJZVideoPlayerStandard videoPlayerStandard;
        public final TextView tvSeriesRecommend;
        public final WholeWebView webView;
        public final ImageView ivVideo;

        public HeaderHolder(View itemView) {
            super(itemView);
            videoPlayerStandard = (MyJZVideoPlayerStandard) itemView.findViewById(R.id.video_player);
            tvSeriesRecommend = (TextView) itemView.findViewById(R.id.tv_series_recommend);
            webView = (WholeWebView) itemView.findViewById(R.id.webview);
            ivVideo = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView ivResult;
        public final TextView tvTime;
        public final TextView tvDesc;

        public ItemHolder(View view) {
            super(view);
            ivResult = (ImageView) view.findViewById(R.id.iv_discovery);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        }

    }
}
