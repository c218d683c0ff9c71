/*
 * Hub screen of service entries whose title comes from the "title" intent extra. The @Event
 * annotation binds each listed tile to onClick, which either opens a screen, opens a web page,
 * shows a letter dialog or confirms a call to the 12351 hotline; the back button closes the
 * screen.
 */
package com.dalmevel.gycloud.activity.index;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.index.flyz.FlyzActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.activity.index.mm.MuyIndexActivity;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.ui.LxComfirmDialog;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ServiceActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_service;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        // If the caller omits the "title" extra, getStringExtra returns null and the title shows
        // blank.
        tv_title.setText(getIntent().getStringExtra("title"));
    }

    /**
     * An id must be both listed here and handled by a case below; a listed id with no case falls
     * through the switch and does nothing.
     */
    @Event({R.id.tv_back, R.id.ll_wqz, R.id.ll_gylx, R.id.ll_knbf, R.id.ll_jys, R.id.ll_hjs, R.id.ll_myxw, R.id.ll_zgxf,R.id.ll_rx})
    private void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_wqz:
                mIntent=new Intent(mContext,FlyzActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_gylx://工友来信
                // The dialog is shown over this screen without starting a new activity.
                LxComfirmDialog lxComfirmDialog=new LxComfirmDialog(mContext);
                lxComfirmDialog.show();
                break;
            case R.id.ll_knbf:
                mIntent=new Intent(mContext,KnbfActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_jys://劳动者就业创业
                // These two entries open fixed URLs from Constant, each with its own page title.
                OtherNewsDetailActivity.start(mContext, Constant.JY_URL,"就业所");
                break;
            case R.id.ll_hjs:
                OtherNewsDetailActivity.start(mContext, Constant.HL_URL, "鹊桥会");
                break;
            case R.id.ll_myxw:
                mIntent=new Intent(mContext,MuyIndexActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_zgxf:
                mIntent=new Intent(mContext,ZgxfActivity.class);
                // dataType "0" is passed as a string extra for the receiving screen to read.
                mIntent.putExtra("dataType","0");
                startActivity(mIntent);
                break;
            case R.id.ll_rx:
                   // A confirmation comes first: only its confirm callback dismisses the dialog
                   // and dials 12351, so cancelling places no call.
                   CommonUtils.getConfirmDialog(this, "温馨提示", "是否拨打12351服务热线", "确定", "取消", new SweetAlertDialog.OnSweetClickListener() {
                       @Override
                       public void onClick(SweetAlertDialog sweetAlertDialog) {
                           sweetAlertDialog.dismiss();
                           CommonUtils.dialPhone(ServiceActivity.this,"12351");
                       }
                   }).show();
                break;
        }
    }
}
