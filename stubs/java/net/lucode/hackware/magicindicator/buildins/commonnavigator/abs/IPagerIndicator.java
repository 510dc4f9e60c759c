// Stand-in for MagicIndicator's IPagerIndicator (the library is not served): the mark under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

/**
 * Marks the selected title; drawn over the row of titles.
 */
public interface IPagerIndicator {

    /**
     * Moves the mark to title position, offset (0..1) of the way to the next. titles holds the
     * laid-out title views.
     */
    void onPageScrolled(ViewGroup titles, int position, float offset);
}
