/*
 * Shows the fragment_course_order layout and does no setup, loading or event handling of its own.
 */
package com.dalmevel.gycloud.fragment.gylx;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseFragment;

public class CourseOrderFragment extends BaseFragment {

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_course_order;
    }

    @Override
    protected void init() {

    }
}
