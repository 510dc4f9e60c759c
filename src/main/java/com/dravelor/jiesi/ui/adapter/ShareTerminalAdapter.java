/*
 * Shows share targets as RecyclerView rows, each pairing a name from one array with an image
 * resource from a parallel array at the same index. The row count comes from the names array
 * alone.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravelor.jiesi.R;

public class ShareTerminalAdapter extends RecyclerView.Adapter<ShareTerminalAdapter.ShareTerminalHolder> {

    private String[] shareTerminalName;
    /**
     * Drawable resource ids, indexed in step with shareTerminalName. It needs at least as many
     * entries as there are names, or binding the last rows would index past its end.
     */
    private int[] imageResId;
    private Context mContext;

    public ShareTerminalAdapter(Context context, String[] shareTerminalName, final int[] imageResId) {
        this.shareTerminalName = shareTerminalName;
        this.imageResId = imageResId;
        mContext = context;
    }

    @Override
    public ShareTerminalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share_terminal, parent, false);
        return new ShareTerminalHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareTerminalHolder holder, final int position) {
        View itemInfoView = holder.itemView;
        itemInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.ivShare.setImageResource(imageResId[position]);
        holder.tvShareTitle.setText(shareTerminalName[position]);
    }

    @Override
    public int getItemCount() {
        // Row count follows the names array only; that array must not be null.
        return shareTerminalName.length;
    }

    public static class ShareTerminalHolder extends RecyclerView.ViewHolder {
        public final ImageView ivShare;
        public final TextView tvShareTitle;

        public ShareTerminalHolder(View view) {
            super(view);
            ivShare = (ImageView) view.findViewById(R.id.iv_share);
            tvShareTitle = (TextView) view.findViewById(R.id.tv_share_title);
        }

    }
}
