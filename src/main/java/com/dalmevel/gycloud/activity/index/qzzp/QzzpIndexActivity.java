/*
 * Shows a screen with a fixed title and a back button that closes it. Nothing is loaded here, and
 * the network-error refresh hook is left empty.
 */
package com.dalmevel.gycloud.activity.index.qzzp;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QzzpIndexActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return  R.layout.activity_qzzp_index;
    }

    @Override
    protected void init() {
        tv_title.setText("求职招聘");
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * xUtils binds this handler only to the tv_back view, so the single case in the switch is the
     * only path that runs.
     */
    @Event({R.id.tv_back})
    private void click(View view){
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

}
