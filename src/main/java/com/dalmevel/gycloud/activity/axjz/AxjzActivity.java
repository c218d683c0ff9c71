/*
 * Shows the donation menu and sends each of its four entries to a list screen, passing a "type"
 * extra from 0 to 3 that tells the target which category to load; the back button closes the
 * screen.
 */
package com.dalmevel.gycloud.activity.axjz;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爱心捐赠
 */
public class AxjzActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_axjz;
    }

    @Override
    protected void init() {

        tv_title.setText("爱心捐赠");

    }

    /**
     * Nothing here is loaded from the network, so a retry has nothing to redo.
     */
    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Types 0 and 1 open AxjzKnbfActivity, which uses the value for its title and for the
     * donateType query; types 2 and 3 open AxjzShbfActivity with the same extra key.
     */
    @Event({R.id.tv_back,R.id.tv_knzg,R.id.tv_jqzx,R.id.tv_sgbf,R.id.tv_hrb})
    private void onMyClick(View view) {
        switch (view.getId()){
            case R.id.tv_knzg:
                mIntent=new Intent(AxjzActivity.this,AxjzKnbfActivity.class);
                mIntent.putExtra("type",0);
                startActivity(mIntent);
                break;
            case R.id.tv_jqzx:
                mIntent=new Intent(AxjzActivity.this,AxjzKnbfActivity.class);
                mIntent.putExtra("type",1);
                startActivity(mIntent);
                break;
            case R.id.tv_sgbf:
                mIntent=new Intent(AxjzActivity.this,AxjzShbfActivity.class);
                mIntent.putExtra("type",2);
                startActivity(mIntent);
                break;
            case R.id.tv_hrb:
                mIntent=new Intent(AxjzActivity.this,AxjzShbfActivity.class);
                mIntent.putExtra("type",3);
                startActivity(mIntent);
                break;
            case R.id.tv_back:
                finish();
                break;

        }
    }
}
