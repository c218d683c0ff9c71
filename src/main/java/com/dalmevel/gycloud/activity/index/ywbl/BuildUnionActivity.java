package com.dalmevel.gycloud.activity.index.ywbl;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc：申请建会
 */

public class BuildUnionActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_build_union;
    }

    @Override
    protected void init() {
        // Only the title is set, and the rest of the screen comes from the layout.
        tvTitle.setText("建会");
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Back is the only control wired on this screen.
     */
    @Event(value = R.id.tv_back)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
