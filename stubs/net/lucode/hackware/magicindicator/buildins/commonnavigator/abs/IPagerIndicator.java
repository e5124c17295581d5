package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * Stand-in for MagicIndicator's indicator type: drawn over the titles, it follows the pager.
 */
public interface IPagerIndicator {
    /**
     * The library's indicator is given PositionData through onPositionDataProvide rather than the
     * title views, and it also has onPageSelected and onPageScrollStateChanged.
     */
    void onTitlesProvided(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
