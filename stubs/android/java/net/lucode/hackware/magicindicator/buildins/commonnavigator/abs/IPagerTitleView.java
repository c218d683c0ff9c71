/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware), which no registry serves: the
 * title view contract of CommonNavigator. Implementations are Views.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
