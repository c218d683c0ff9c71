/*
 * Shows the honour-selection screen. Init sets the title, then puts one list fragment, created
 * with the key "541", into the fl_rypx_root container. The back button finishes the activity.
 */
package com.dalmevel.gycloud.activity.index.rypx;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.UnionCommonListFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc   : 荣誉评选
 */

public class RypxActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_rypx;
    }

    @Override
    protected void init() {
        tvTitle.setText("荣誉评选");
        initIndicatorView();
    }

    private void initIndicatorView() {
        // replace() swaps out any fragment the container already holds, so a second call would not
        // stack two lists. commit() applies the transaction asynchronously rather than at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_rypx_root, UnionCommonListFragment.getInstance("541")).commit();
    }
    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(R.id.tv_back)
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
