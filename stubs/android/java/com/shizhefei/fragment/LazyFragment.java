/*
 * Stand-in for the ViewPagerIndicator library (com.shizhefei), which no registry serves:
 * LazyFragment, a support Fragment that builds its content only once the user can see it.
 */
package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The fragment's view is an empty frame; the lazy part runs when the fragment is visible to the
 * user, that is when its user-visible hint is true: at once for a fragment outside a pager (the
 * hint is true by default), and for a page of a FragmentPagerAdapter when it becomes the current
 * page (setUserVisibleHint(true)).
 * <p>
 * Order: onCreateViewLazy (where setContentView fills the frame), then onFragmentStartLazy while
 * the fragment is started and visible, then onResumeLazy while it is resumed.
 * onFragmentStartLazy/onFragmentStopLazy come each time the fragment starts/stops while visible
 * and each time it becomes visible/invisible while started; onResumeLazy comes on every onResume
 * once the lazy part has run; onDestroyViewLazy comes from onDestroyView once it has run. No
 * *Lazy hook comes before onCreateViewLazy.
 */
public class LazyFragment extends Fragment {

    private LayoutInflater layoutInflater;
    private FrameLayout layout;
    private View contentView;
    private Bundle savedInstanceState;
    private Context applicationContext;
    /** onCreateViewLazy has run for the current view. */
    private boolean isInit;
    /** Between onStart and onStop. */
    private boolean isStarted;
    /** onFragmentStartLazy was called and its onFragmentStopLazy is still due. */
    private boolean isStartLazy;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        this.savedInstanceState = savedInstanceState;
        layout = new FrameLayout(inflater.getContext());
        if (getUserVisibleHint()) {
            initLazy();
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!isInit && layout != null) {
                initLazy();
                startLazy();
                if (isResumed()) {
                    onResumeLazy();
                }
            } else {
                startLazy();
            }
        } else {
            stopLazy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        if (getUserVisibleHint()) {
            startLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopLazy();
        isStarted = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLazy();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        layout = null;
        contentView = null;
    }

    private void initLazy() {
        isInit = true;
        onCreateViewLazy(savedInstanceState);
    }

    private void startLazy() {
        if (isInit && isStarted && !isStartLazy) {
            isStartLazy = true;
            onFragmentStartLazy();
        }
    }

    private void stopLazy() {
        if (isStartLazy) {
            isStartLazy = false;
            onFragmentStopLazy();
        }
    }

    /** Fills the fragment's frame with the layout; call it from onCreateViewLazy. */
    public void setContentView(int layoutResID) {
        setContentView(layoutInflater.inflate(layoutResID, layout, false));
    }

    public void setContentView(View view) {
        layout.removeAllViews();
        layout.addView(view);
        contentView = view;
    }

    /** The view given to setContentView, or null before it. */
    public View getContentView() {
        return contentView;
    }

    /** Looks the id up in the content view; null before setContentView. */
    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The fragment became visible for the first time with this view: build the content here. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
