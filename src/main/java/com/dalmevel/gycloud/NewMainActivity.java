/*
 * Hosts the app's main screen: five bottom tabs bound to a pager that cannot be swiped, with each
 * page backed by a fragment created once in the inner adapter. init wires the indicator to the
 * pager, binds the push registration id, runs the update check, handles any push extras on the
 * launching intent and fetches the splash image. Push extras are handled again in onNewIntent, so
 * a tapped notification is routed whether the activity is new or already running. The Back key
 * first closes the home fragment's drawer, and exiting needs a second press within two seconds.
 */
package com.dalmevel.gycloud;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.my.message.MessageTypeActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.fragment.LyFragment;
import com.dalmevel.gycloud.fragment.MyFragment;
import com.dalmevel.gycloud.fragment.NewMainFragment;
import com.dalmevel.gycloud.fragment.ServiceFragment;
import com.dalmevel.gycloud.fragment.xmt.GyxmtFragment;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.UpdateUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class NewMainActivity extends BaseActivity {
    @ViewInject(R.id.tabmain_indicator)
    private FixedIndicatorView fixedIndicatorView;
    @ViewInject(R.id.tabmain_viewPager)
    private SViewPager sViewPager;
    /**
     * Time in milliseconds of the last Back press that showed the exit hint. It starts at zero, so
     * the first press always shows the hint.
     */
    private long exitTime = 0;
    NewMainFragment mainFragment;
    private GyxmtFragment gyxmtFragment;
    /**
     * Analytics event names indexed by tab position, so their order must match the adapter's five
     * pages.
     */
    private String[] tabEvents = {"bottom_tab_index", "bottom_tab_xmt", "bottom_tab_ghfw", "bottom_tab_phsc", "bottom_tab_wd"};

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Both fragments must exist before MyAdapter is constructed below, because its constructor
        // adds them to the page list. Building the adapter first would leave null pages at
        // positions 0 and 3.
        mainFragment = new NewMainFragment();
        gyxmtFragment = new GyxmtFragment();
        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.top_color), Color.parseColor("#494949")));//设置选择变换的颜色
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, sViewPager);
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Swiping is off, so pages change only through tab clicks or setCurrentItem calls such as
        // the one in jumpUserHome.
        sViewPager.setCanScroll(false);
        // The middle tab is drawn invisible, so a click on its slot is handled here by selecting
        // page 2 directly and returning true. For every other position false is returned; the
        // return value reports whether this listener handled the click.
        indicatorViewPager.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                boolean onClick = false;
                if (position == 2) {
                    sViewPager.setCurrentItem(2);
                    onClick = true;
                }
                return onClick;
            }
        });
        // With five pages, a limit of five keeps every page's fragment alive while it is off
        // screen, so tabs keep their state across switches.
        sViewPager.setOffscreenPageLimit(5);
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Bounds check so that a page index without an event name is skipped rather than
                // throwing.
                if (currentItem < tabEvents.length) {
                    MobclickAgent.onEvent(mContext, tabEvents[currentItem]);
                }
            }
        });

        bindRegister();

        UpdateUtils update = new UpdateUtils(this, false);
        update.update();

        dealPush(getIntent());
        downSplashPicture();
    }

    /**
     * 处理推送
     */
    public void dealPush(Intent intent) {
        // Routes on the "model" extra: "1" opens the news detail with the title and jumpUrl
        // extras, "2" opens the message list and "4" shows the membership approval toast. "0" is
        // skipped, and a missing extra or any other value does nothing because null or the value
        // fails every equals check.
        String model = intent.getStringExtra("model");
        if (!"0".equals(model)) {
            if ("1".equals(model)) {
                // 资讯详情
                String title = intent.getStringExtra("title");
                String jumpUrl = intent.getStringExtra("jumpUrl");
                NewsSecondActivity.start(this, NewsSecondActivity.class, title, jumpUrl, "", 0);
            } else if ("2".equals(model)) {
                // 消息提示
                Intent mIntent = new Intent(this, MessageTypeActivity.class);
                startActivity(mIntent);
            } else if ("4".equals(model)) {
                showToast("恭喜您,您提交的入会申请已经审核通过", true);
            }
        }
    }

    /**
     * 下载启动页图片
     */
    public void downSplashPicture() {
        String url = WebUtils.getRequestUrl("home/getStartUp");
        RequestParams requestParams = new RequestParams(url);
        // The cached start_version is sent as "code", defaulting to "1" when nothing has been
        // cached yet.
        String start_version = App.getInstance().getACache().getAsString("start_version");
        if (TextUtils.isEmpty(start_version)) {
            start_version = "1";
        }
        requestParams.addBodyParameter("code", start_version);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                JSONObject jsonData = result.optJSONObject("data");
                String show_img = jsonData.optString("show_img");
                // The response's show_img URL and version_code go to CommonUtils.downStartPicture.
                // The code is turned into a string by concatenation, and optInt yields 0 when the
                // field is absent, giving "0".
                CommonUtils.downStartPicture(show_img,jsonData.optInt("version_code")+"");
            }

            // Failures and request errors are ignored: no retry is made and nothing is shown to
            // the user.
            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles push extras when a running instance receives a new intent, because init reads
        // only the launching intent.
        super.onNewIntent(intent);
        dealPush(intent);
    }

    public void jumpUserHome() {
        // Selects page 3, which is the gyxmtFragment page with the tab label "矩阵".
        sViewPager.setCurrentItem(3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当抽屉开启时候
            if (mainFragment != null && mainFragment.getSlidingMenu() != null && mainFragment.getSlidingMenu().isMenuShowing()) {
                mainFragment.colseDrawer();
                return false;
            } else {
                // Example: the first press sees a gap far above 2000 ms because exitTime starts at
                // 0, so it shows the hint and stores the time. A second press 1500 ms later calls
                // finish() and then still falls through to super.onKeyDown.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    showToast("再按一次退出程序", false);
                    exitTime = System.currentTimeMillis();
                    return true;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * 推送绑定
     */
    public void bindRegister() {
        // A request is sent only when a user model exists, it is not yet marked bound, and a
        // registration id is cached under "regId"; otherwise the method does nothing.
        if (App.getInstance().getUserInfoModel() != null &&
                !App.getInstance().getUserInfoModel().isBindRegisterId()) {
            String regId = App.getInstance().getACache().getAsString("regId");
            if (!TextUtils.isEmpty(regId)) {
                String url = WebUtils.getRequestUrl("user/bindRegisterId");
                RequestParams requestParams = new RequestParams(url);
                requestParams.addBodyParameter("registerId", regId);
                WebUtils.doPost(requestParams, new RequestCallBack() {
                    @Override
                    public void onSuccessBack(JSONObject result) {
                        // Marks the model bound and stores it back through setUserInfoModel, so
                        // later calls to bindRegister skip the request.
                        UserInfoModel userInfoModel = App.getInstance().getUserInfoModel();
                        userInfoModel.setBindRegisterId(true);
                        App.getInstance().setUserInfoModel(userInfoModel);
                    }

                    @Override
                    public void onFailBack(JSONObject result) {

                    }

                    @Override
                    public void onRequestError(Throwable ex) {

                    }
                });
            }
        }
    }

    /**
     * Supplies the five tab views and pages. tabNames, tabIcons and fragmentList are parallel by
     * position, and getCount uses tabNames.length, so all three must keep the same length.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private String[] tabNames = {"首页", "留言", "", "矩阵", "我的"};
        private int[] tabIcons = {R.drawable.tab_main_index_selector, R.drawable.tab_main_ly_selector, 0, R.drawable.tab_main_jz_selector, R.drawable.tab_main_my_selector};
        private List<Fragment> fragmentList = new ArrayList<>();

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentList.add(mainFragment);
            fragmentList.add(new LyFragment());
            fragmentList.add(new ServiceFragment());
            fragmentList.add(gyxmtFragment);
            fragmentList.add(new MyFragment());
        }

        @Override
        public int getCount() {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Inflates tab_main only when no view is being reused. The cast below requires the
            // root of that layout to be a TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.tab_main, container, false);
            }
            TextView textView = (TextView) convertView;
            // Position 2 has an empty name and icon 0, so its tab is made INVISIBLE, which still
            // keeps its slot in the row.
            if (position != 2) {
                textView.setText(tabNames[position]);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Returns the same fragment instance on each call for a position, because the list is
            // filled once in the constructor.
            return fragmentList.get(position);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls the analytics agent's onKillProcess after the default Back handling has run.
        MobclickAgent.onKillProcess(this);
    }
}
