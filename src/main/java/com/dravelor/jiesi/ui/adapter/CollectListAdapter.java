/*
 * Shows a list of BannerImgDto entries as item_product rows. Each row has an image sized to the
 * adapter's width and height, a time and a title. Tapping a row opens a detail activity, chosen by
 * getClassName from the type given at construction, and passes the entry's id and image URL as
 * extras. When editable is set, each row also shows a selection toggle, and its state is written
 * back into the entry itself. The list is kept by reference, so the caller reads selections from
 * the same list it passed in.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class CollectListAdapter extends RecyclerView.Adapter<CollectListAdapter.CollectListHolder> {
    /**
     * Held by reference. The selection flags set by the toggle are stored in these entries.
     */
    private List<BannerImgDto> infoModelList;
    private Context mContext;
    /**
     * Pixel size applied to every row image. The first constructor takes it as given; the second
     * derives it from a dimension resource.
     */
    private int width, height;
    /**
     * Read on each bind, so a change takes effect on rows bound after setEditable is called.
     */
    private boolean editable;
    /**
     * Chooses the detail activity opened on tap; see getClassName. The first constructor leaves it
     * at 0, which falls to the default branch.
     */
    private int type;

    /**
     * Uses the caller's image size as given. Because type stays 0, taps open InfoDetailActivity.
     */
    public CollectListAdapter(Context context, List<BannerImgDto> infoModels, int width, int height) {
        this.infoModelList = infoModels;
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    public CollectListAdapter(Context context, List<BannerImgDto> infoModels, int type) {
        mContext = context;
        this.infoModelList = infoModels;
        width = mContext.getResources().getDimensionPixelSize(R.dimen.discovery_list_image_width);
        // Keeps a 111:72 width-to-height ratio. For example, a width of 222 px gives 222 / 111 *
        // 72 = 144 px.
        height = (int) (width / 111.0f * 72);
        this.type = type;
    }

    @Override
    public CollectListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        return new CollectListHolder(view);
    }

    @Override
    public void onBindViewHolder(final CollectListHolder holder, final int position) {
        // The listener captures the position passed to this bind and reads the entry only when the
        // click happens, so the extras come from the list as it is then.
        holder.rlCollectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, getClassName(type));
                intent.putExtra("id", infoModelList.get(position).getId());
                intent.putExtra("img_url", infoModelList.get(position).getImg_url());
                mContext.startActivity(intent);
            }
        });

        // The existing layout params are changed in place, so the other params from the layout are
        // kept.
        ViewGroup.LayoutParams layoutParams = holder.ivResult.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        // Visibility and selected state are set on every bind because holders are recycled and
        // would otherwise keep the previous row's toggle state.
        holder.ivSelectCollect.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.ivSelectCollect.setSelected(infoModelList.get(position).isSelected());
        holder.ivSelectCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the toggle's current view state and copies it into the entry, so a later
                // bind of this row restores the same selection.
                boolean isSelected = !holder.ivSelectCollect.isSelected();
                holder.ivSelectCollect.setSelected(isSelected);
                infoModelList.get(position).setSelected(isSelected);
            }
        });

        // The image URL is made absolute by Utils.getAbsoulteUrl before loading with the default
        // options.
        ImageLoader.getInstance().displayImage(Utils.getAbsoulteUrl(infoModelList.get(position).getImg_url()), holder.ivResult, ImageLoadOptions.getOptionsDefault());
        holder.tvTime.setText(infoModelList.get(position).getAdd_time());
        holder.tvDesc.setText(infoModelList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return infoModelList.size();
    }

    /**
     * Looks up the row's views once per inflated view, so each bind reuses them without calling
     * findViewById again.
     */
    public static class CollectListHolder extends RecyclerView.ViewHolder {
        public final ImageView ivResult;
        public final TextView tvTime;
        public final TextView tvDesc;
        public final ImageView ivSelectCollect;
        public final RelativeLayout rlCollectItem;

        public CollectListHolder(View view) {
            super(view);
            ivResult = (ImageView) view.findViewById(R.id.iv_discovery);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            ivSelectCollect = (ImageView) view.findViewById(R.id.iv_choose);
            rlCollectItem = (RelativeLayout) view.findViewById(R.id.rl_collect_item);
        }
    }

    /**
     * Maps type 1 to InfoDetailActivity, 2 to ProductDetailActivity and 3 to VideoDetailActivity.
     * Any other value, including the 0 left by the first constructor, falls back to
     * InfoDetailActivity, so the result is never null.
     */
    private Class<?> getClassName(int type) {
        Class<?> classname = null;
        switch (type) {
            case 1:
                classname = InfoDetailActivity.class;
                break;
            case 2:
                classname = ProductDetailActivity.class;
                break;
            case 3:
                classname = VideoDetailActivity.class;
                break;
            default:
                classname = InfoDetailActivity.class;
                break;
        }
        return classname;
    }

    /**
     * Only stores the flag. Rows already on screen change once they are bound again.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
