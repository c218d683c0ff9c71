/*
 * Hosts two tabbed pages in a ViewPager that is linked to a scrolling tab indicator: a video list
 * (KspListFragment) and an audio news list (TxwFragment). initData builds the title and fragment
 * lists, and init hands both to MyIndicatorAdapter, so the two lists must stay in the same order.
 * A page-change listener keeps playback from overlapping. Selecting the video tab pauses the audio
 * player, and selecting the audio tab releases every video player.
 */
package com.dalmevel.gycloud.fragment.xmt.ksp;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.jzvd.JZVideoPlayer;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class KspFragment extends BaseFragment {
    //按钮指示器
    @ViewInject(R.id.ksp_indicator)
    ScrollIndicatorView scrollIndicatorView;

    @ViewInject(R.id.ksp_vp)
    ViewPager vp;

    KspListFragment kspListFragment = null;
    TxwFragment txwFragment = null;

    List<String> titleList;
    List<Fragment> fragmentList;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_ksp;
    }

    @Override
    protected void init() {
        // Must run first, because the adapter below is built from titleList and fragmentList and
        // the page listener uses txwFragment.
        initData();

        // The selected tab's text uses the first color and the other tabs use the second; both
        // sizes are 18, so the text does not grow when a tab is selected.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333")).setSize(18, 18));

        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color.top_color), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getChildFragmentManager(), mContext, titleList, fragmentList));
        // The limit equals the page count (2), so both child fragments stay alive across tab
        // switches and txwFragment still has its player when onPageSelected calls doPause.
        vp.setOffscreenPageLimit(fragmentList.size());
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 is the video list and index 1 the audio list, matching the order in
                // which initData adds them.
                if (position == 0) {
                    txwFragment.doPause();
                } else if (position == 1) {
                    JZVideoPlayer.releaseAllVideos();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();

        // Titles match fragmentList by index: the first goes with KspListFragment and the second
        // with TxwFragment.
        String[] titles = new String[]{"看视频", "听新闻"};

        for (int i = 0;i<titles.length;i++){
            titleList.add(titles[i]);
        }

        kspListFragment = KspListFragment.newInstance();
        fragmentList.add(kspListFragment);
        txwFragment = new TxwFragment();
        fragmentList.add(txwFragment);
    }

}
