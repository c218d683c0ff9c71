/*
 * Merchant home screen: on open it fetches today's write-off count and the recent write-off
 * records with the stored merchant token, and shows them in a pull-to-refresh list. Taps on the
 * page open the write-off screen or the full record list, go back, or, through the right header
 * icon, ask to sign out. The record list is one instance shared with the adapter, so each refresh
 * refills it in place. A failure reply carrying code 1001 removes the stored merchant info and
 * then either opens the merchant login screen or just closes.
 */
package com.dalmevel.gycloud.activity.merchant;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.WriteOffListAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Registers itself as the refresh listener, so each pull-down and the initial autoRefresh both
 * land in onRefresh.
 */
public class MerchantServiceActivity extends BaseSliderActivity implements OnRefreshListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.today_count_tv)
    TextView today_count_tv;
    @ViewInject(R.id.record_rv)
    RecyclerView record_rv;
    @ViewInject(R.id.record_refresh)
    SmartRefreshLayout record_refresh;

    /**
     * Backing list handed to the adapter in init; getDate clears and refills this same instance,
     * so it must not be reassigned after init or the adapter would keep showing the old list.
     */
    WriteOffListAdapter adapter;
    List<CommonModel> writeOffDataLsit;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_merchant_service;
    }

    /**
     * Order matters: the list and adapter must exist before autoRefresh, because autoRefresh fires
     * onRefresh and getDate's callback writes into both. Load-more is switched off, so pull-down
     * refresh is the only loading path.
     */
    @Override
    protected void init() {
        tv_title.setText("商户服务");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.merchant_icon_signout, 0);
        writeOffDataLsit = new ArrayList<>();
        record_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WriteOffListAdapter(MerchantServiceActivity.this, R.layout.item_write_off_layout, writeOffDataLsit);
        record_rv.setAdapter(adapter);
        record_refresh.setEnableLoadMore(false);
        record_refresh.setOnRefreshListener(this);
        record_refresh.autoRefresh();
    }

    /**
     * Wired by xUtils event injection to four views; tv_right is the header button that init
     * turned into the sign-out icon.
     */
    @Event({R.id.write_off_rl, R.id.more_record_tv, R.id.tv_back, R.id.tv_right})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.write_off_rl:
                mIntent = new Intent(mContext, MerchantWriteOffActivity.class);
                startActivity(mIntent);
                break;
            case R.id.more_record_tv:
                mIntent = new Intent(mContext, MerchanWriteOffListActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.tv_right:
                logout();
                break;

        }
    }

    /**
     * Nothing happens unless the user confirms. merchantLogout reads the merchant token from App
     * while building its request, and it runs before ClearMerchantInfo, so the token is still
     * available at that point. The screen closes without waiting for the server reply.
     */
    private void logout() {
        CommonUtils.getConfirmDialog(mContext, "温馨提示", "确定退出登录?", "确定", "取消", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                merchantLogout();
                CommonUtils.ClearMerchantInfo();
                MerchantServiceActivity.this.finish();
            }
        }).show();
    }

    /**
     * Posts the merchant token to the logout endpoint; every callback is empty, so the server's
     * answer does not affect the local sign-out.
     */
    private void merchantLogout() {
        RequestParams params = new RequestParams(Constant.MERCHANT_LOGOUT);
        params.addParameter("token", App.getInstance().getMerchantToken());
        WebUtils.doPost(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {

            }

            @Override
            public void onNetWorkData(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * page is reset to 1 before each reload; it is a field of the base activity.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getDate();
    }

    /**
     * Posts the merchant token to the write-off list endpoint; the reply fills the today counter
     * and the record list.
     */
    private void getDate() {
        RequestParams params = new RequestParams(Constant.WRITE_OFF_LIST);
        params.addParameter("token", App.getInstance().getMerchantToken());
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                // The spinner is stopped before parsing, so it ends even if the lines below fail.
                record_refresh.finishRefresh(true);
                // optInt yields 0 when today_total is missing, so the counter then shows 0.
                today_count_tv.setText(jsonObject.optJSONObject("data").optInt("today_total") + "");
                List<CommonModel> dataList = CommonModel.getWriteOffList(jsonObject.optJSONObject("data").optJSONArray("list"));
                // Only a non-empty parse replaces the rows; an empty or null result leaves earlier
                // rows on screen. Example: 3 rows showing and the refresh returns 0 records, so
                // the 3 stay.
                if (dataList != null && dataList.size() > 0) {
                    writeOffDataLsit.clear();
                    writeOffDataLsit.addAll(dataList);
                    adapter.setNewData(writeOffDataLsit);
                }
                // The empty view is set only while the list holds nothing, that is, when no
                // records have been loaded so far.
                if (writeOffDataLsit.size() == 0) {
                    setEmptyView(record_rv, adapter);
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                record_refresh.finishRefresh(false);
                showToast(jsonObject.optString("message"), false);
                // Code 1001 opens a two-button dialog. Both buttons remove stored merchant info:
                // confirm opens MerchantLoginActivity and finishes, cancel dismisses and finishes.
                if (jsonObject.has("code") && jsonObject.optInt("code") == 1001) {
                    CommonUtils.getSweetAlertDialog(mContext, "提示", "登录信息已过期,是否重新登录?", "确定", "取消",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    App.getInstance().removeMerchantInfo();
                                    mIntent = new Intent(mContext, MerchantLoginActivity.class);
                                    startActivity(mIntent);
                                    finish();

                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    App.getInstance().removeMerchantInfo();
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            }).show();

                }

            }

            // A transport-level error only ends the refresh; no message is shown.
            @Override
            public void onRequestError(Throwable ex) {
                record_refresh.finishRefresh(false);
            }
        });
    }

    /**
     * Required by the base activity; nothing to do on this screen.
     */
    @Override
    protected void onNetErrorRefresh() {

    }


}
