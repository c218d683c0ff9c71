/*
 * Hosts a two-tab pager whose first tab, screen title and tab captions depend on the "dataType"
 * Intent extra. XF_ZHIGONG gets a NewZxxfFragment, and any other value, including a missing extra,
 * gets a ZxxfFragment built for that type. The second tab is always a MyXfFragment for the same
 * dataType. It is kept in a field so refreshXfList can ask it to reload. init styles the
 * ScrollIndicatorView text colours, text sizes and a 70dp-wide top_color bar before it joins the
 * indicator and the ViewPager through MyIndicatorAdapter.
 */
package com.dalmevel.gycloud.activity.zgxf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.indexColumn.zgxf.MyXfFragment;
import com.dalmevel.gycloud.fragment.indexColumn.zgxf.NewZxxfFragment;
import com.dalmevel.gycloud.fragment.indexColumn.zgxf.ZxxfFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ZgxfActivity extends BaseSliderActivity {
    @ViewInject(R.id.scroll_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.vp)
    ViewPager vp;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    public static final String XF_ZHIGONG = "0";
    public static final String XF_ZHUXI = "1";
    /**
     * init overwrites this default with the Intent extra, which is null when the caller set none.
     */
    String dataType = XF_ZHIGONG;
    MyXfFragment myXfFragment;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_zgxf;
    }

    @Override
    protected void init() {
        dataType = getIntent().getStringExtra("dataType");
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333")).setSize(18, 18));
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color.top_color), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);

        myXfFragment = MyXfFragment.getInstance(dataType);
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // With the constant on the left, a null dataType simply takes the else branch and raises
        // no NullPointerException.
        if (XF_ZHIGONG.equals(dataType)) {
            fragmentList.add(new NewZxxfFragment());
            tvTitle.setText("信访信箱");
            titleList.add("在线信访");
            titleList.add("我的信访");
        } else {
            fragmentList.add(ZxxfFragment.getInstance(dataType));
            tvTitle.setText("主席信箱");
            titleList.add("写信");
            titleList.add("已提交的信");
        }

        // Added last, so it is always the second page, matching the second caption in titleList.
        fragmentList.add(myXfFragment);

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titleList, fragmentList));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        vp.setOffscreenPageLimit(2);
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(value = {R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Reloads only when the fragment's recycler is non-null, that is, once its view exists; before
     * that the call does nothing.
     */
    public void refreshXfList() {
        if (myXfFragment.recycler != null) {
            myXfFragment.onRefresh();
        }
    }

}
