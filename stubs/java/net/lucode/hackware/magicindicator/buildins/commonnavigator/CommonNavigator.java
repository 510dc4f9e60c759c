// Stand-in for MagicIndicator's CommonNavigator (the library is not served): a horizontally scrollable tab strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of titles from a CommonNavigatorAdapter with the adapter's indicator drawn over it. The
 * row scrolls so that the selected title stays centred.
 */
public class CommonNavigator extends HorizontalScrollView {

    private final FrameLayout content;
    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int position;
    private float offset;

    public CommonNavigator(Context context) {
        super(context);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        content = new FrameLayout(context);
        titles = new LinearLayout(context);
        content.addView(titles, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** In adjust mode the titles share the strip's width equally. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) {
            build();
        }
    }

    /** Builds the titles and the indicator from the adapter. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        titles.removeAllViews();
        if (indicator != null) {
            content.removeView((View) indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i), adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /** position is the left page shown, offset how far (0..1) the pager has moved to the next. */
    public void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        update();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Title positions are known only now.
        update();
    }

    private void update() {
        int count = titles.getChildCount();
        for (int i = 0; i < count; i++) {
            ((IPagerTitleView) titles.getChildAt(i)).setSelectedFraction(i == position ? 1 - offset : i == position + 1 ? offset : 0);
        }
        if (indicator != null) {
            indicator.onPageScrolled(titles, position, offset);
        }
        if (position < count) {
            View a = titles.getChildAt(position);
            View b = titles.getChildAt(Math.min(position + 1, count - 1));
            float from = (a.getLeft() + a.getRight()) / 2f;
            float center = from + ((b.getLeft() + b.getRight()) / 2f - from) * offset;
            // scrollTo keeps the position within the row.
            scrollTo((int) (center - getWidth() / 2f), 0);
        }
    }
}
