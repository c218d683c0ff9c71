/*
 * Shows the static fragment_phsc layout; init() is empty, so the screen has no data loading or
 * click handling.
 */
package com.dalmevel.gycloud.fragment;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseFragment;

public class PhscFragment extends BaseFragment {


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_phsc;
    }

    @Override
    protected void init() {
    }


}
