package net.lucode.hackware.magicindicator.abs;

/**
 * Stand-in for MagicIndicator's navigator type: what a MagicIndicator shows, told of the pager's
 * scroll state.
 */
public interface IPagerNavigator {
    /**
     * The library's navigator also declares onDetachFromMagicIndicator, notifyDataSetChanged and
     * onPageScrollStateChanged, which this stub leaves out.
     */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
