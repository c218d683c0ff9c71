/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware), which no registry serves: the
 * indicator contract of CommonNavigator. Implementations are Views laid over the title row.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {

    /** The title views in order; their bounds are in the indicator's own coordinates. */
    void setTitleViews(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);
}
