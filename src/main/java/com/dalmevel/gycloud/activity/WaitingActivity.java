/*
 * Placeholder page for a feature that is not open yet. start() passes the feature name as the
 * "title" extra, init() shows it in the title bar, and the back button or an edge swipe (from
 * BaseSliderActivity) closes the page.
 */
package com.dalmevel.gycloud.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 尚未开放的功能：标题栏显示功能名，页面提示“敬请期待”。
 */
public class WaitingActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Opening the page through here keeps the extra's key the same as the one init reads.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, WaitingActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_waiting;
    }

    @Override
    protected void init() {
        // If the page was started without the extra, getStringExtra returns null and the title
        // shows empty.
        tv_title.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(R.id.tv_back)
    private void click(View view) {
        finish();
    }
}
