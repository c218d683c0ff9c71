/*
 * Entry step of the union-building flow, offering two choices. zg_cd pushes PersonalNoticeFragment
 * and dw_cd pushes UnitNoticeFragment, both through the hosting BuildUnionActivity.
 */
package com.dalmevel.gycloud.fragment.add_union;

import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.BuildUnionActivity;
import com.dalmevel.gycloud.base.BaseFragment;

import org.xutils.view.annotation.Event;

public class TypeFragment extends BaseFragment {
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_type;
    }

    @Override
    protected void init() {

    }

    @Event({R.id.zg_cd, R.id.dw_cd})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.zg_cd:
                // Skipped when the fragment is detached. Otherwise the host must be a
                // BuildUnionActivity for the cast to succeed.
                if (getActivity() != null)
                    ((BuildUnionActivity) getActivity()).addFragment(new PersonalNoticeFragment());
                break;
            case R.id.dw_cd:
                if (getActivity() != null)
                    ((BuildUnionActivity) getActivity()).addFragment(new UnitNoticeFragment());
                break;
        }
    }

}
