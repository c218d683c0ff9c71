/*
 * Opens a topic's detail screen from three intent string extras: title, id and cover URL. The
 * header shows the shortened title and the cover image. A special-topic list fragment built from
 * the id fills the content frame. Only the back view is handled, and it closes the screen.
 */
package com.dalmevel.gycloud.activity.xmt.hd;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.ListFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 专题详情
 */
public class SpecialDetailActivity extends BaseSliderActivity {
    @ViewInject(R.id.sdv_hd_img)
    private SimpleDraweeView sdv_hd_img;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_special_detail;
    }

    @Override
    protected void init() {
        String title = getIntent().getStringExtra("title");
        String id = getIntent().getStringExtra("id");
        String cover = getIntent().getStringExtra("cover");

        // Uses the same 12-character cut as other headers: a 20-character title shows its first 12
        // characters, then "...".
        if(title.length() > 12)
            title = title.substring(0, 12) + "...";
        tv_title.setText(title);
        // The cover string is parsed into a Uri and loaded by the Fresco image view.
        sdv_hd_img.setImageURI(Uri.parse(cover));

        Fragment fragment = ListFragment.getSpecialListFragment(id, "1");

        FragmentManager manager = getSupportFragmentManager();

        // replace removes any fragment already in fl_content, so running init again swaps the list
        // rather than stacking a second one.
        manager.beginTransaction().replace(R.id.fl_content,fragment).commit();
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(R.id.tv_back)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
