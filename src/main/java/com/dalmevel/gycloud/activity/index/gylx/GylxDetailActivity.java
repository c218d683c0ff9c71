/*
 * Shows one course, passed in as an Information extra, and lets a logged-in user book it. init
 * fills the views and colours the booking button from the course's infoType, where 1 means already
 * booked. Tapping the button either shows a toast that the course is booked or opens
 * GylxOrderActivity with the course id under request code 1001. A RESULT_OK reply for that code
 * sets the local ordered flag and recolours the button, so later taps take the booked branch.
 */
package com.dalmevel.gycloud.activity.index.gylx;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.common.Information;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GylxDetailActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_course_title)
    private TextView tv_course_title;
    @ViewInject(R.id.tv_course_address)
    private TextView tv_course_address;
    @ViewInject(R.id.tv_course_time)
    private TextView tv_course_time;
    @ViewInject(R.id.tv_course_desc)
    private TextView tv_course_desc;
    @ViewInject(R.id.sdv_course_cover)
    private SimpleDraweeView sdv_course_cover;
    @ViewInject(R.id.tv_course_order)
    private TextView tv_course_order;

    private Information information;

    private String courseId;

    private boolean ordered;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gylx_detail;
    }

    @Override
    protected void init() {
        tv_course_desc.setMovementMethod(new ScrollingMovementMethod());
        // If this extra is missing, every view keeps its layout text and courseId stays null, and
        // that null is later passed on as the classid extra.
        information = (Information) getIntent().getSerializableExtra("information");
        if (information != null) {
            tv_title.setText(information.getTitle());
            tv_course_title.setText(information.getTitle());
            tv_course_address.setText("位置:" + information.getAddress());
            tv_course_time.setText(information.getPublicationDate());
            tv_course_desc.setText(information.getDesc());
            sdv_course_cover.setImageURI(Uri.parse(information.getCover()));
            courseId = information.getId();
            int status = information.getInfoType();
            doChageStatus(status);
        }
    }

    //根据状态改变预约按钮样式
    public void doChageStatus(int status) {
        // Status 1 gets the #cccccc background; every other value, including 0, gets #f23d16.
        if (status == 1) {
            tv_course_order.setBackgroundColor(Color.parseColor("#cccccc"));
        } else {
            tv_course_order.setBackgroundColor(Color.parseColor("#f23d16"));
        }
    }


    @Event({R.id.tv_back, R.id.tv_course_order})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_course_order:
                doOrder();
                break;
            default:
                break;
        }
    }

    private void doOrder() {
        // Nothing happens unless checkLogin returns true.
        if (checkLogin()) {
            // Reads the status from the extra passed in, or a booking made on this screen, so a
            // booked course shows a toast instead of reopening the form.
            if (ordered || (information != null && information.getInfoType() == 1)) {
                showToast("该课程已经预约过了", false);
            } else {
                // mIntent is inherited. The id read in init is sent as "classid", the same key
                // GylxOrderActivity reads back.
                mIntent = new Intent(GylxDetailActivity.this, GylxOrderActivity.class);
                mIntent.putExtra("classid", courseId);
                // This 1001 must match the code checked in onActivityResult, or a finished booking
                // would not update the button.
                startActivityForResult(mIntent, 1001);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GylxOrderActivity calls setResult(RESULT_OK) only in its onSuccessBack callback. Leaving
        // that screen by back never reaches this branch, so the course stays bookable.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            ordered = true;
            doChageStatus(1);
        }

    }

    @Override
    protected void onNetErrorRefresh() {

    }
}
