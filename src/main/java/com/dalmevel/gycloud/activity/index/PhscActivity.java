/*
 * Shows the "商务平台" screen with a title and a back button that closes it. waitePage opens
 * NewsSecondActivity for OtherNewsDetailActivity with the title "敬请期待" and a fixed page address.
 */
package com.dalmevel.gycloud.activity.index;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.base.BaseSliderActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PhscActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_phsc;
    }

    @Override
    protected void init() {
        // The title is the only state init sets; the screen loads nothing.
        tv_title.setText("商务平台");
    }


    /**
     * No retry action is defined for this screen.
     */
    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(R.id.tv_back)
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Takes a View it never reads. Every call opens the same page, passing an empty string and 0
     * as the last two arguments.
     */
    public void waitePage(View view) {
        NewsSecondActivity.start(mContext, OtherNewsDetailActivity.class, "敬请期待",
                "http://wait.example:10080/gzapp/wait/expect.html", "", 0);
    }
}
