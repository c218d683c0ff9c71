/*
 * Success screen shown after a card is bound, which also offers unbinding. The unbind button opens
 * a confirmation dialog, and only its confirm action calls unRegisterCard. That posts a removal
 * request; on success it clears the member card on the user model in App and closes the screen,
 * otherwise it shows a toast and stays open.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc：绑定会员卡成功
 */
public class BdCardSuccessActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_bd_card_success;
    }

    @Override
    protected void init() {
        tvTitle.setText("绑定会员卡");

    }

    @Override
    protected void onNetErrorRefresh() {
    }

    @Event(value = { R.id.bd_card_un_register, R.id.tv_back }, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:// 返回
                finish();
                break;
            case R.id.bd_card_un_register:// 解绑
                CommonUtils.getConfirmDialog(mContext, "提示", "是否解除绑定？", "确定", "取消", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
// 解绑操作
                        unRegisterCard();
                        // The dialog is dismissed right after the request starts, and the loading
                        // indicator from unRegisterCard covers the wait.
                        sweetAlertDialog.dismiss();
                    }
                }).show();
                break;
        }
    }
    /**
     * 解除绑定
     */
    private void unRegisterCard() {
        showLoading("正在解除绑定..");
        // No parameters are added; the request names only the endpoint.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/removeCard"));
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showToast("解除绑定成功!", false);
                // A null card info marks the user as having no bound card. The same model object
                // is then passed back to App's setter.
                App.getInstance().getUserInfoModel().setMemberCardInfo(null);
                App.getInstance().setUserInfoModel(App.getInstance().getUserInfoModel());
                // Only success closes the screen; failures keep it open for another try.
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast("网络异常，请重试", false);
            }
        });
    }
}
