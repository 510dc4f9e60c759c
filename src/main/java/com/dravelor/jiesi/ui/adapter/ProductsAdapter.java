/*
 * Binds BannerImgDto entries to rows inflated from item_project_hot, each with an image of
 * caller-supplied size, a title and a summary. A flag set through setProjectPage switches rows to
 * a compact style, with the summary hidden and a light gray background on the row's container.
 * Every tap opens ProductDetailActivity with the entry's image URL and id as extras, whatever the
 * entry's type.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.BannerImgDto;
import com.dravelor.jiesi.ui.activity.ProductDetailActivity;
import com.dravelor.jiesi.utils.ImageLoadOptions;
import com.dravelor.jiesi.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProjectHolder> {

    private List<BannerImgDto> infoModelList;
    private Context mContext;
    private int width;
    private int height;
    /**
     * False until setProjectPage is called. It is read on each bind, so set it before rows are
     * bound or refresh the list afterwards.
     */
    private boolean isProjectFragment;

    public ProductsAdapter(Context context, List<BannerImgDto> infoModels, int width, int height) {
        infoModelList = infoModels;
        mContext = context;
        this.width = width;
        this.height = height;
    }

    public void setProjectPage(boolean isProjectFragment){
        this.isProjectFragment = isProjectFragment;
    }

    @Override
    public ProjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_project_hot, parent, false);
        return new ProjectHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectHolder holder, final int position) {
        View itemInfoView = holder.itemView;
        // Captures the bound position; the entry is looked up in infoModelList only when the row
        // is tapped.
        itemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("img_url", infoModelList.get(position).getImg_url());
                intent.putExtra("id", infoModelList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        ViewGroup.LayoutParams lp = holder.projectImageView.getLayoutParams();
        // Every row image gets the same fixed size, written into the view's existing LayoutParams.
        lp.width = width;
        lp.height = height;
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(infoModelList.get(position).getImg_url()), holder.projectImageView, ImageLoadOptions.getOptionsDefault());
        // In project mode the title is shown alone on a gray background; otherwise both the title
        // and the summary text are filled in.
        if (isProjectFragment) {
            holder.tvProjectDesc.setVisibility(View.GONE);
            holder.llProject.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            holder.tvProjectTitle.setText(infoModelList.get(position).getTitle());
        }else{
            holder.tvProjectTitle.setText(infoModelList.get(position).getTitle());
            holder.tvProjectDesc.setText(infoModelList.get(position).getSummary());
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so the list passed to the constructor must not be null.
        return infoModelList.size();
    }

    public static class ProjectHolder extends RecyclerView.ViewHolder{
        public final ImageView projectImageView;
        public final TextView tvProjectTitle;
        public final TextView tvProjectDesc;
        public final LinearLayout llProject;

        public ProjectHolder(View view) {
            super(view);
            projectImageView = (ImageView) view.findViewById(R.id.iv_project);
            tvProjectTitle = (TextView) view.findViewById(R.id.tv_project_title);
            tvProjectDesc = (TextView) view.findViewById(R.id.tv_project_desc);
            llProject = (LinearLayout) view.findViewById(R.id.ll_project);
        }

    }
}
