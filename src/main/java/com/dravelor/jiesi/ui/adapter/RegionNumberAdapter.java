/*
 * Shows PhoneRegion entries mixed with pinned letter headers, choosing each row's layout from the
 * entry's own type. Entries of type 1 become header rows showing their title, and all others
 * become rows showing a name and a dialling code. getLetterPosition finds the header row for a
 * given letter.
 */
package com.dravelor.jiesi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

import com.dravelor.jiesi.R;
import com.dravelor.jiesi.model.PhoneRegion;

import java.util.List;

public class RegionNumberAdapter extends BaseTurboAdapter<PhoneRegion, BaseViewHolder> {

    public RegionNumberAdapter(Context context) {
        super(context);
    }

    public RegionNumberAdapter(Context context, List<PhoneRegion> data) {
        super(context, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        PhoneRegion region = getItem(position);
        // The entry's type value is used directly as the view type, so 1 selects PinnedHolder in
        // onCreateDefViewHolder and anything else selects CityHolder.
        return region.getType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return viewType == 1 ? new PinnedHolder(inflateItemView(R.layout.item_pinned_header, parent)) :
                new CityHolder(inflateItemView(R.layout.item_region_number, parent));
    }

    @Override
    protected void convert(BaseViewHolder holder, PhoneRegion item) {
        // The holder class, not the item, decides which fields are set. A code of 86 is shown as
        // "+86".
        if (holder instanceof CityHolder) {
            ((CityHolder) holder).country_name.setText(item.getTitle());
            ((CityHolder) holder).region_number.setText("+"+item.getCode());
        } else {
            ((PinnedHolder) holder).city_tip.setText(item.getTitle());
        }
    }

    class PinnedHolder extends BaseViewHolder {

        TextView city_tip;

        public PinnedHolder(View itemView) {
            super(itemView);
            city_tip = (TextView) findViewById(R.id.city_tip);
        }
    }

    class CityHolder extends BaseViewHolder {

        TextView country_name;
        TextView region_number;

        public CityHolder(View itemView) {
            super(itemView);
            country_name = (TextView) findViewById(R.id.country_name);
            region_number = (TextView) findViewById(R.id.tv_region_number);
        }
    }

    /**
     * Scans the data from the top and returns the index of the first header (type 1) whose title
     * equals the letter exactly, or -1 when none matches. The comparison is case-sensitive.
     */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType() == 1 && getData().get(i).getTitle().equals(letter)) {
                return i;
            }
        }
        return -1;
    }
}
