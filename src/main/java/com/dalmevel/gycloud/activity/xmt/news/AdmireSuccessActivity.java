/*
 * Shows a fixed reward-success screen from its layout; setup and the network-error retry do
 * nothing.
 */
package com.dalmevel.gycloud.activity.xmt.news;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;

public class AdmireSuccessActivity extends BaseSliderActivity {


    @Override
    protected int getContentViewId() {
        return R.layout.activity_admire_success;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onNetErrorRefresh() {

    }
}
