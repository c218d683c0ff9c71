/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry
 * serves: a menu that opens beside an activity's content.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Holds the menu (behind, at the left) and the content (above). While the menu shows, the content
 * is moved right by the menu's width, leaving behindOffset of it in view; otherwise the menu is
 * hidden. The shadow width, fade degree and touch mode are kept as set; the menu opens and closes
 * only through showMenu and showContent.
 */
public class SlidingMenu extends RelativeLayout {

    /** attachToActivity: the menu slides the activity's content view (below the title bar). */
    public static final int SLIDING_CONTENT = 1;
    /** setTouchModeAbove: a swipe anywhere on the content may open the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** setTouchModeAbove: swipes on the content don't open the menu. */
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        menuFrame.setVisibility(GONE);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's content view into this menu's content part and puts this menu in its
     * place. slideStyle: SLIDING_CONTENT.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View content = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            contentFrame.addView(content);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This may run while the content is being measured (a pager page attaching the menu), when
        // the layout request of the move is lost: ask again once that pass is over.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /** Inflates the layout as the menu, replacing any menu before it. */
    public void setMenu(int layoutRes) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
    }

    /** How much of the content stays in view while the menu shows (a dimension resource). */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
        params.rightMargin = behindOffset;
        menuFrame.setLayoutParams(params);
        if (menuShowing) {
            showMenu();
        }
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void showMenu() {
        menuShowing = true;
        menuFrame.setVisibility(VISIBLE);
        contentFrame.setTranslationX(Math.max(0, getWidth() - behindOffset));
    }

    public void showContent() {
        menuShowing = false;
        menuFrame.setVisibility(GONE);
        contentFrame.setTranslationX(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing) {
            contentFrame.setTranslationX(Math.max(0, w - behindOffset));
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }
}
