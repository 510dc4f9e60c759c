// Stand-in for MagicIndicator's ViewPagerHelper (the library is not served): ties a MagicIndicator to a ViewPager.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Keeps a MagicIndicator in step with a ViewPager.
 */
public class ViewPagerHelper {

    /**
     * Forwards the pager's scrolling to the indicator and shows the pager's current page now.
     * Adds a listener, so the pager's own setOnPageChangeListener stays free for the app.
     */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }
        });
        indicator.onPageScrolled(viewPager.getCurrentItem(), 0);
    }
}
