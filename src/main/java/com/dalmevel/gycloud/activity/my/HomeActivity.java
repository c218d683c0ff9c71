/*
 * Personal home page that opens three pages, each in NewsSecondActivity with its own title and a
 * URL from Constant; back closes the screen.
 */
package com.dalmevel.gycloud.activity.my;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.utils.Constant;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人主页
 */

public class HomeActivity extends BaseSliderActivity {


    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init() {
        tv_title.setText("个人主页");
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event({R.id.tv_back, R.id.ll_jy, R.id.ll_hl, R.id.ll_hd})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_jy:
                // All three entries pass the same trailing arguments, an empty string and 0, and
                // differ only in title and URL. Adding another entry means adding its id to the
                // Event list and a matching case here.
                NewsSecondActivity.start(mContext, NewsSecondActivity.class, "我投的职位",
                        Constant.MY_JY_URL, "",0);
                break;
            case R.id.ll_hl:
                NewsSecondActivity.start(mContext, NewsSecondActivity.class, "我报名的相亲活动",
                        Constant.MY_HL_URL,"",0);
                break;
            case R.id.ll_hd:
                NewsSecondActivity.start(mContext, NewsSecondActivity.class, "我报名的活动",
                        Constant.MY_HD, "",0);
                break;
        }
    }
}
