/*
 * Lets the user pick a registration mode before registering. The area entry opens RegisterActivity
 * with type 1, and the work entry opens it with type 2. RegisterActivity uses that extra to choose
 * which selector it shows and which fields it sends.
 */
package com.dalmevel.gycloud.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PreRegisterActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pre_register;
    }

    @Event({R.id.tv_back, R.id.ll_area, R.id.ll_work})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_area:
                mIntent = new Intent(mContext, RegisterActivity.class);
                // Type 1 makes RegisterActivity ask for a city and district instead of a union.
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
            case R.id.ll_work:
                mIntent = new Intent(mContext, RegisterActivity.class);
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void init() {
        tv_title.setText("用户注册");
    }

    @Override
    protected void onNetErrorRefresh() {

    }
}
