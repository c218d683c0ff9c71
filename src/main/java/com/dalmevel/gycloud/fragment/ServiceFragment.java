/*
 * Shows the service-window tab, titled 服务窗, and routes taps on its entries. Some entries open
 * native activities, two open web pages through OtherNewsDetailActivity, one shows an
 * LxComfirmDialog, and the hotline entry asks for confirmation before dialing. None of the entries
 * check login here.
 */
package com.dalmevel.gycloud.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.index.flyz.FlyzActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.activity.index.mm.MyydActivity;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.ui.LxComfirmDialog;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ServiceFragment extends BaseFragment {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void init() {
        tv_title.setText("服务窗");
        // INVISIBLE, unlike GONE, keeps the back button's space in the layout while hiding it.
        tv_back.setVisibility(View.INVISIBLE);
    }

    /**
     * Only these ids are routed here, so a new entry needs its id both in this list and in the
     * switch.
     */
    @Event(value = {R.id.ll_gylx, R.id.ll_jys, R.id.ll_hjs, R.id.ll_myxw, R.id.ll_zgxf, R.id.ll_rx, R.id.ll_wqz, R.id.ll_knbf})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_gylx:
                LxComfirmDialog lxComfirmDialog = new LxComfirmDialog(mContext);
                lxComfirmDialog.show();
                break;
            case R.id.ll_jys://就业所
                OtherNewsDetailActivity.start(mContext, Constant.JY_URL, "就业所");
                break;
            case R.id.ll_hjs://鹊桥会
                OtherNewsDetailActivity.start(mContext, Constant.HL_URL, "鹊桥会");
                break;
            case R.id.ll_myxw:
                mIntent = new Intent(mContext, MyydActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_zgxf://职工消费
                mIntent = new Intent(mContext, ZgxfActivity.class);
                // dataType is sent as the String "0", not an int, so the receiver must read it as
                // a string extra.
                mIntent.putExtra("dataType", "0");
                startActivity(mIntent);
                break;
            case R.id.ll_rx://热线
                // Dialing happens only after the user confirms; the dialog is dismissed first,
                // then 12351 is dialed.
                CommonUtils.getConfirmDialog(getActivity(), "温馨提示", "是否拨打12351服务热线", "确定", "取消", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        CommonUtils.dialPhone(getActivity(), "12351");
                    }
                }).show();
                break;
            case R.id.ll_wqz:
                mIntent = new Intent(mContext, FlyzActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_knbf:
                //困难帮扶
                mIntent = new Intent(mContext, KnbfActivity.class);
                startActivity(mIntent);
                break;
        }
    }
}
