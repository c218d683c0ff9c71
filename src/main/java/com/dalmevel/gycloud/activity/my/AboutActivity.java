/*
 * Shows an about screen whose only dynamic content is the version label, and closes on the back
 * button.
 */
package com.dalmevel.gycloud.activity.my;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于
 */

public class AboutActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_version_code)
    private TextView tv_version_code;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {
        tv_title.setText("关于新长征");
        // The version name from App is prefixed with the product label, so a version name of 1.2
        // is shown as 新长征V1.2.
        tv_version_code.setText("新长征V"+ App.getInstance().getVersionName());
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event({R.id.tv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
