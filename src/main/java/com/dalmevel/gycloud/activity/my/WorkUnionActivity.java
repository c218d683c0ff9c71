/*
 * Screen that only sets its layout from activity_work_union; its init and network-error refresh
 * hooks do nothing.
 */
package com.dalmevel.gycloud.activity.my;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseActivity;

/**
 * 选择工会
 */
public class WorkUnionActivity extends BaseActivity{

    @Override
    protected int getContentViewId() {
        return R.layout.activity_work_union;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onNetErrorRefresh() {

    }
}
