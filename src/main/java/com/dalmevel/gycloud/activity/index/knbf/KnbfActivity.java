/*
 * Hosts two swipeable tabs under a scroll indicator: a KnbfFragment and a GrsqFragment, given with
 * their titles to MyIndicatorAdapter. The GrsqFragment is kept in a field so the activity can
 * refresh it. A RESULT_OK reply under KNBF_STATUS switches to the second tab and reloads that
 * fragment.
 */
package com.dalmevel.gycloud.activity.index.knbf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.indexColumn.knbf.GrsqFragment;
import com.dalmevel.gycloud.fragment.indexColumn.knbf.KnbfFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class KnbfActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.vp)
    ViewPager vp;

    IndicatorViewPager indicatorViewPager;
    @ViewInject(R.id.scroll_indicator)
    ScrollIndicatorView scrollIndicatorView;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_knbf;
    }

    @Override
    protected void init() {
        tvTitle.setText("困难帮扶");
        // Selected and unselected tab texts get different colors at size 18. The indicator bar
        // uses top_color, with sizes converted from dp by dipToPix.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333")).setSize(18, 18));
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color.top_color), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);
        initIndicator();
    }

    private void initIndicator() {

        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);

        List<String> titles = new ArrayList<>();
        titles.add("困难帮扶");
        titles.add("申请记录");

        // The fragment is held in grsqFragment so refreshList can reach it. List order sets tab
        // order, so index 1 is this fragment.
        grsqFragment=new GrsqFragment();

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new KnbfFragment());
        fragmentList.add(grsqFragment);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titles, fragmentList));
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event({
            R.id.tv_back,
    })
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    GrsqFragment grsqFragment;

    /**
     * Request code for child screens started for a result. A RESULT_OK reply under it moves to tab
     * 1 and refreshes it.
     */
    public static final int KNBF_STATUS=17;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case KNBF_STATUS:
                    swithTab(1);
                    break;
            }
        }
    }

    /**
     * 通知申请记录页面  刷新数据
     */
    public void refreshList(){
        // The refresh runs only once the fragment's recycler is set, so calls made before its view
        // exists are skipped.
        if(grsqFragment.recycler!=null){
            grsqFragment.onRefresh();
        }
    }

    /**
     * 切换tab  并刷新申请记录
     * @param position
     */
    public void swithTab(int position) {
        // Moves to the given tab with animation, then refreshes the second tab whatever position
        // was passed.
        indicatorViewPager.setCurrentItem(position,true);
        refreshList();
    }
}
