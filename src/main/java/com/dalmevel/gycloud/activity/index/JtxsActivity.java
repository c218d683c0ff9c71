/*
 * Shows the "集体协商" screen: a title, plus a UnionCommonListFragment for category "661" placed in
 * fl_jtxs_contain, with the back button closing the activity.
 */
package com.dalmevel.gycloud.activity.index;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.UnionCommonListFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class JtxsActivity extends BaseSliderActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jtxs;
    }

    @ViewInject(R.id.tv_title)
    private TextView tv_titile;

    @Override
    protected void init() {
        tv_titile.setText("集体协商");
        // The whole list comes from the fragment; the activity keeps no data of its own.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_jtxs_contain, UnionCommonListFragment.getInstance("661")).commit();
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
     * No retry action is defined for this screen.
     */
    @Override
    protected void onNetErrorRefresh() {

    }
}
