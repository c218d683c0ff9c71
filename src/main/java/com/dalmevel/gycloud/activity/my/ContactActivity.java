/*
 * Shows fixed contact details. Tapping the phone entry dials a fixed number, the two other text
 * entries copy their fixed value to the clipboard with a toast, and the code image opens a share
 * popup for an image URL. The popup is built once and then reused, so later taps only swap in new
 * share content.
 */
package com.dalmevel.gycloud.activity.my;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.common.InformationOperate;
import com.dalmevel.gycloud.ui.SharePopupwindow;
import com.dalmevel.gycloud.utils.CommonUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系我们
 */

public class ContactActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Created lazily on the first share and kept for the activity's lifetime.
     */
    private SharePopupwindow sharePopupwindow3 = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void init() {
        tv_title.setText("联系我们");
    }

    @Event({R.id.tv_back,R.id.tv_phone,R.id.tv_qq,R.id.tv_email,R.id.iv_share_code})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_phone:
                CommonUtils.dialPhone(mContext,"000-00000000");
                break;
            case R.id.tv_qq:
                copy("10000000");
                break;
            case R.id.tv_email:
                copy("service@contact.example");
                break;
            case R.id.iv_share_code:
                doShareCode("http://www.union.example/static/front/images/APP_CODE.png");
                break;
        }
    }

    public void doShareCode(String imageUrl) {
        InformationOperate informationOperate3 = new InformationOperate();
        informationOperate3.setShareCover(imageUrl);
        // On later calls the existing popup receives the new InformationOperate, is shown again at
        // the bottom of the container, and update() refreshes the shown window.
        if (sharePopupwindow3 == null) {
            sharePopupwindow3 = new SharePopupwindow(this, informationOperate3, 2);
            sharePopupwindow3.showAtLocation((View) findViewById(R.id.container_ll), Gravity.BOTTOM, 0, 0);
        } else {
            sharePopupwindow3.setInformationOperate(informationOperate3);
            sharePopupwindow3.showAtLocation((View) findViewById(R.id.container_ll), Gravity.BOTTOM, 0, 0);
            sharePopupwindow3.update();
        }
    }

    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // This replaces whatever the clipboard held; the toast confirms the copy.
        cm.setText(content);
        showToast("复制成功",false);
    }

    @Override
    protected void onNetErrorRefresh() {

    }
}
