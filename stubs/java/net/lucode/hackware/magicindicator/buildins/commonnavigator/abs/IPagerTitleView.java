// Stand-in for MagicIndicator's IPagerTitleView (the library is not served): a tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of the strip, told how selected it is.
 */
public interface IPagerTitleView {

    /** 1 when its page is shown, 0 when far away, in between while the pager scrolls. */
    void setSelectedFraction(float fraction);
}
