/*
 * Stand-in for the Banner 1.4 library (com.youth.banner), which no registry serves in a version
 * with this API: the style and gravity constants the app passes (it also passes 1, 5 and 6 as
 * literals).
 */
package com.youth.banner;

public class BannerConfig {

    /** Style: dots for the pages, no title. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Style: the page's title over the bottom of the picture, dots beside it. */
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;
    /** Indicator gravity: dots centred. */
    public static final int CENTER = 6;

    private BannerConfig() {
    }
}
