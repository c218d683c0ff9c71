/*
 * Shows the "讲习所" screen. A UnionCommonListFragment for category "711" fills fl_jxs_contain, and
 * two entry rows open UnionCommonListActivity for categories "712" and "713" with their own
 * titles. The back button closes the activity.
 */
package com.dalmevel.gycloud.activity.index;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.UnionCommonListFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class JxsActivity extends BaseSliderActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jxs;
    }

    @ViewInject(R.id.tv_title)
    private TextView tv_titile;

    @Override
    protected void init() {
        tv_titile.setText("讲习所");
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_jxs_contain, UnionCommonListFragment.getInstance("711")).commit();
    }

    /**
     * One handler covers back and both entries. Each entry passes a title and a category id to
     * UnionCommonListActivity.start.
     */
    @Event({R.id.tv_back, R.id.ll_wldjt, R.id.ll_txs})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_wldjt:
                UnionCommonListActivity.start(mContext, "网络讲堂", "712");
                break;
            case R.id.ll_txs:
                UnionCommonListActivity.start(mContext, "听讲习", "713");
                break;
            default:
                break;
        }
    }

    /**
     * No retry action is defined for this screen.
     */
    @Override
    protected void onNetErrorRefresh() {

    }
}
