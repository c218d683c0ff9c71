/*
 * One screen serves two media lists. start() stores the type, and init() picks both the title and
 * the fragment from it; the back button finishes the page. Any type other than TYPE_NEWS,
 * including a missing extra, shows the video list.
 */
package com.dalmevel.gycloud.activity.xmt.ksp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.xmt.ksp.KspListFragment;
import com.dalmevel.gycloud.fragment.xmt.ksp.TxwFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 视听：type 1 看视频（KspListFragment），type 2 听新闻（TxwFragment）。
 */
public class KspActivity extends BaseSliderActivity {
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_NEWS = 2;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, KspActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ksp;
    }

    @Override
    protected void init() {
        boolean news = getIntent().getIntExtra("type", TYPE_VIDEO) == TYPE_NEWS;
        tv_title.setText(news ? "听新闻" : "看视频");
        // Skips adding a fragment when the fragment manager has already restored one after
        // recreation, so the list is not added twice.
        if (getSupportFragmentManager().findFragmentById(R.id.ksp_container) == null) {
            // For example, type 2 gives TxwFragment, while type 1, type 3 or no extra give
            // KspListFragment.
            Fragment fragment = news ? new TxwFragment() : KspListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.ksp_container, fragment).commit();
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(R.id.tv_back)
    private void click(View view) {
        finish();
    }
}
