/*
 * Runs the first step of account cancellation: it fetches the list of cancellation reasons, lets
 * the user pick one and optionally type their own text, then opens RulesActivity. On opening, a
 * confirmation dialog is shown; its close button and its "暂不注销" (not now) button both finish this
 * screen, and "确定继续注销" (continue) only dismisses the dialog. The chosen reason code and the typed
 * text are written to SPUtil under "reasonType" and "otherReason", where SafetyVerifyActivity
 * reads them when it submits the request. A failed reason request shows a dialog whose confirm
 * button closes the screen.
 */
package com.dalmevel.gycloud.activity.my.cancleaccount;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.DeleteAccountAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.EventUtil;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.SPUtil;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.TipsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ReasonActivity extends BaseSliderActivity implements DeleteAccountAdapter.OnEditTextChangedListener{

    @ViewInject(R.id.confirm_delete_account_tv)
    TextView confirm_delete_account_tv;

    @ViewInject(R.id.reason_rv)
    RecyclerView reason_rv;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Code of the selected reason, copied from the clicked item; it stays empty until a click, and
     * the confirm button refuses to go on while it is empty.
     */
    private String reasonType = "";
    private String otherReason = "";

    //删除账号原因集合
    ArrayList<CommonModel> list;
    private DeleteAccountAdapter deleteAccountAdapter = null;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_reason;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        tv_title.setText("注销账户");
        // Clears the stored free text at start, so the later submit sends a "reason" only if the
        // user types one in this session.
        SPUtil.put("otherReason",otherReason);
        list = new ArrayList<>();
        reason_rv.setLayoutManager(new LinearLayoutManager(mContext));
        reason_rv.setNestedScrollingEnabled(false);
        // The adapter is built over the same list instance that the item click and the load
        // callback change, so setNewData(list) redraws from that shared list.
        deleteAccountAdapter = new DeleteAccountAdapter(this, R.layout.item_reason_layout, list);
        reason_rv.setAdapter(deleteAccountAdapter);
        deleteAccountAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Single selection: every item is cleared before the clicked one is marked, so at
                // most one row shows as selected.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                list.get(position).setSelect(true);
                deleteAccountAdapter.setNewData(list);

                reasonType = list.get(position).getCode();
                // Persisted so SafetyVerifyActivity can send it as "type"; the confirm background
                // turns blue once a reason is chosen.
                SPUtil.put("reasonType",reasonType);
                confirm_delete_account_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        deleteAccountAdapter.setOnEditTextChangedListener(this);
        TipsDialog tipsDialog = new TipsDialog(mContext);
        tipsDialog.setTitle("账户注销确认").setOkText("暂不注销").setCancelText("确定继续注销").setContentText("账户注销后，你将不再享受\n工会福利，且无法登录普惠商城")
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        finish();
                        dialog.dismissLoadingDialog();

                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        dialog.dismissLoadingDialog();
                    }
                }).setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
            @Override
            public void onCloseClick(TipsDialog dialog) {
                finish();
                dialog.dismissLoadingDialog();
            }
        }).show();

        getDeleteReasonList();
    }


    @Event({R.id.tv_back,R.id.confirm_delete_account_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.confirm_delete_account_tv:
                // An empty reasonType means no item has been clicked yet, so the user gets a toast
                // instead of moving on.
                if (reasonType.equals("")) {
                    showToast("请选择注销原因",false);
                    return;
                }
                mIntent = new Intent(mContext, RulesActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    //获取注销原因接口
    private void getDeleteReasonList() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("home/getDicts"));
        requestParams.addBodyParameter("groupCodes", "lib_delete_account");
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                // Expects a response shaped like data[0].dict; the reason entries are parsed from
                // that dict array.
                ArrayList<CommonModel> commonModels = CommonModel.getDeleteReasonList(response.optJSONArray("data").optJSONObject(0).optJSONArray("dict"));
                // A null or empty result counts as a failure; otherwise the shared list is
                // refilled in place so the adapter sees the new items.
                if (commonModels != null && commonModels.size() > 0) {
                    list.clear();
                    list.addAll(commonModels);
                    deleteAccountAdapter.setNewData(list);
                } else {
                    showFailDialog();
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                showFailDialog();
            }

            @Override
            public void onRequestError(Throwable ex) {
                showFailDialog();
            }
        });
    }

    /**
     * A confirm-only dialog with no close icon; confirming finishes the activity, because the
     * screen cannot work without reasons.
     */
    private void showFailDialog() {
        TipsDialog tipsDialog = new TipsDialog(mContext);
        tipsDialog.setTitle("温馨提示").setOnlyConfirm().hideCloseImageView().setOkText("确定").setContentText("获取注销原因失败")
                .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(TipsDialog dialog) {
                        finish();
                        dialog.dismissLoadingDialog();
                    }
                }).show();
    }


    @Override
    public void onEditTextChanged(String s) {
        otherReason = s;
        SPUtil.put("otherReason",otherReason);
    }

    @Subscribe
    public void onEvent(EventUtil info) {
        if (info.getMsg().equals("delete_account")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
