/*
 * Shows the user's tickets in three swipeable tabs, each a TicketFragment, with a MagicIndicator
 * title strip bound to the ViewPager. init builds the pages and the strip first, then fetches
 * per-tab counts with the user's token. The count callback rewrites the shared title list and
 * tells the navigator adapter to redraw, so the adapter must exist before the reply arrives.
 * Titles start as the plain CHANNELS names and gain counts only on success.
 */
package com.dalmevel.gycloud.activity.merchant;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MyFragmentPagerAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.fragment.TicketFragment;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MemberCardPackageActivity extends BaseSliderActivity {
    /**
     * Tab titles in page order; each position must match the fragment added at the same position
     * in init.
     */
    private final static String[] CHANNELS = {"未使用", "已使用", "已过期"};
    /**
     * Arrays.asList gives a fixed-size list, so titles can be replaced with set but never added or
     * removed; getCount reads its size of three.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Kept in a field so the count callback can refresh the titles after initIndicator has built
     * the strip.
     */
    private CommonNavigatorAdapter commonNavigatorAdapter;

    private ArrayList<BaseFragment> fragmentsList;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.member_pack_viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.member_pack_indicator)
    private MagicIndicator indicator;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_card_package;
    }

    @Override
    protected void init() {
        tv_title.setText("我的劵码");

        fragmentsList = new ArrayList<>();
        // Fragment arguments follow the same order as the count keys read in getTickNumber: 2 for
        // the first tab, 1 for the second and 3 for the third.
        fragmentsList.add(TicketFragment.newInstance(2));
        fragmentsList.add(TicketFragment.newInstance(1));
        fragmentsList.add(TicketFragment.newInstance(3));
        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // A limit equal to the page count keeps all three fragments alive while swiping.
        viewpager.setOffscreenPageLimit(fragmentsList.size());
        // initIndicator must run before getTickNumber, because the reply handler calls
        // notifyDataSetChanged on the adapter it creates.
        initIndicator();
        getTickNumber();
    }


    public void getTickNumber() {
        RequestParams params = new RequestParams(Constant.MERCHANT_TICKET_NUMBER);
        params.addQueryStringParameter("token", App.getInstance().getUserInfoModel().getToken());
        // Sent as a GET without cache, so each visit re-reads the counts from the server.
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                // optInt yields 0 for a missing key, so an absent count shows as (0).
                int noUse = jsonObject1.optInt("2");
                int ysy = jsonObject1.optInt("1");
                int overTime = jsonObject1.optInt("3");
                // Example: data with "2":5, "1":3 and "3":0 turns the titles into 未使用(5), 已使用(3)
                // and 已过期(0). Index 2 falls to the else branch.
                for (int i = 0; i < mDataList.size(); i++) {
                    String stringTitle;
                    if (i==0){
                        stringTitle = "未使用(" +noUse + ")";
                    }else if (i==1){
                        stringTitle = "已使用(" +ysy + ")";
                    }else {
                        stringTitle = "已过期(" +overTime + ")";
                    }
                    mDataList.set(i, stringTitle);
                }
                //刷新
                commonNavigatorAdapter.notifyDataSetChanged();
            }
            // On failure or a network error the titles keep their plain names and no message is
            // shown.
            @Override
            public void onFailBack(JSONObject jsonObject) {

            }
            @Override
            public void onRequestError(Throwable ex) {
            }
        });

    }

    /**
     * 初始化导航
     */
    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the three titles evenly across the strip width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        // The pivot value is passed straight to the navigator and only matters when the strip
        // scrolls.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list even though the field is always assigned at
                // construction.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The clip view paints a title in text_dark_gray and overlays text_main_color on
                // the part under the selection as pages slide.
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                //设置字体大小
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));

                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                // index is captured as final, so each title moves the pager to its own page.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY uses the fixed 26dp line width set below rather than the title's
                // width. The two interpolators make the line's ends move at different rates during
                // a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                //下划线颜色
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the strip, so the underline
        // and title colours follow swipes as well as taps.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    /**
     * Only the back button is wired here, and it closes the screen.
     */
    @Event({R.id.tv_back})
    private void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

}
