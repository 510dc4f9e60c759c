/*
 * Binds a list of BannerImgDto entries to RecyclerView rows inflated from item_product. Each row
 * shows a sized image and a title, and also a time when search mode is on. The image size is
 * either passed in or derived from a dimension resource at a fixed 288:200 ratio. A tap reads the
 * entry's type and opens one of three detail activities, passing the entry's id and image URL as
 * extras.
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
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.ui.activity.VideoDetailActivity;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.SearchListHolder> {

    private List<BannerImgDto> infoModelList;
    private Context mContext;
    /**
     * Pixel size applied to every row image; both values are fixed at construction and shared by
     * all rows.
     */
    private int width;
    private int height;
    private boolean isSearchList;

    public ProductListAdapter(Context context, List<BannerImgDto> infoModels, int width, int height) {
        this.infoModelList = infoModels;
        mContext = context;
        this.width = width;
        this.height = height;
    }

    public ProductListAdapter(Context context, List<BannerImgDto> infoModels) {
        mContext = context;
        this.infoModelList = infoModels;
        this.width = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_list_image_width);
        // Keeps the 288:200 aspect ratio: for a 576px width, 576 / 288 = 2.0, and 2.0 * 200 gives
        // a height of 400. The float divisor keeps the fraction instead of truncating before the
        // multiply.
        this.height = (int) (width / 288f * 200);
    }

    public void setIsSearchList(boolean isSearchList){
        this.isSearchList = isSearchList;
    }

    @Override
    public SearchListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product, parent, false);
        return new SearchListHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchListHolder holder, final int position) {
        View itemInfoView = holder.itemView;
        // The listener captures the bound position and looks up infoModelList at that index only
        // when tapped, so it uses the list as it stands at click time.
        itemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, getClassName(infoModelList.get(position).getType()));
                intent.putExtra("id", infoModelList.get(position).getId());
                intent.putExtra("img_url", infoModelList.get(position).getImg_url());
                mContext.startActivity(intent);
            }
        });
        ViewGroup.LayoutParams lp = holder.ivResult.getLayoutParams();
        // The view's existing LayoutParams object is changed in place, so each reused row gets
        // this adapter's image size.
        lp.width = width;
        lp.height = height;
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(infoModelList.get(position).getImg_url()), holder.ivResult, ImageLoadOptions.getOptionsDefault());
        // Visibility is set in both branches because holders are recycled between rows. The search
        // flag is read on every bind, so it takes effect for rows bound after setIsSearchList is
        // called.
        if (isSearchList){
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(infoModelList.get(position).getTime());
        }else{
            holder.tvTime.setVisibility(View.GONE);
        }
        holder.tvDesc.setText(infoModelList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return infoModelList == null ? 0 : infoModelList.size();
    }

    /**
     * Maps the entry type to a target activity: 1 opens InfoDetailActivity, 3 opens
     * VideoDetailActivity, and 2 or any other value opens ProductDetailActivity.
     */
    private Class<?> getClassName(int type){
        Class<?> cls;
        if (type == 1) {
            cls = InfoDetailActivity.class;
        }else if (type == 2){
            cls = ProductDetailActivity.class;
        }else if (type == 3){
            cls = VideoDetailActivity.class;
        }else{
            cls = ProductDetailActivity.class;
        }
        return cls;
    }

    public static class SearchListHolder extends RecyclerView.ViewHolder {
        public final ImageView ivResult;
        public final TextView tvTime;
        public final TextView tvDesc;

        public SearchListHolder(View view) {
            super(view);
            ivResult = (ImageView) view.findViewById(R.id.iv_discovery);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        }

    }
}
