/*
 * Fragment that only inflates layout_empty_view; its init hook does nothing.
 */
package com.dalmevel.gycloud.fragment;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseFragment;

public class EmptyFragment extends BaseFragment {
    @Override
    protected int getContentViewId() {
        return R.layout.layout_empty_view;
    }

    @Override
    protected void init() {

    }
}
