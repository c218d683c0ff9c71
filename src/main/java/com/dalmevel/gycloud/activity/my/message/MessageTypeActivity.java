/*
 * Shows the signed-in user's message categories and opens a category's message list when a row is
 * tapped. init builds a pull-to-refresh list and schedules the first refresh, and onRefresh then
 * calls getData. The GET reply goes to analyzeData, which replaces commonModels and hands it to
 * the adapter, or shows the empty view. A code 100 reply offers a login screen started for result
 * 1001, and a successful return from it reloads the list. Pull-to-refresh is the only loading
 * path, because load-more stays off.
 */
package com.dalmevel.gycloud.activity.my.message;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.adapter.my.MessageTypeAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息类型
 */

public class MessageTypeActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.xrv_message_type)
    private XRecyclerView xrv_message_type;

    /**
     * Holds the rows shown. analyzeData replaces the whole list on each successful load, and the
     * click handler reads this field at click time, so it indexes the list last given to the
     * adapter.
     */
    private List<CommonModel> commonModels;
    private MessageTypeAdapter messageTypeAdapter;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_message_type;
    }

    @Override
    protected void init() {
        tv_title.setText("我的消息");

        xrv_message_type.setLoadingListener(this);
        xrv_message_type.setLayoutManager(new LinearLayoutManager(this));
        xrv_message_type.setPullRefreshEnabled(true);
        // Load-more is disabled because the request carries no paging parameters, so every
        // category arrives in one reply.
        xrv_message_type.setLoadingMoreEnabled(false);
        commonModels = new ArrayList<>();
        messageTypeAdapter = new MessageTypeAdapter(this, R.layout.message_type_item, commonModels);
        xrv_message_type.setAdapter(messageTypeAdapter);
        // Starts the first load 500 ms after setup through the list's refresh, the same path a
        // pull takes, so onRefresh sends the request.
        xrv_message_type.postDelayed(refreshRunnable, 500);

        messageTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Hides the tapped row's mark at once, without waiting for a reload.
                view.findViewById(R.id.message_type_mark).setVisibility(View.GONE);
                // Adapter positions run one ahead of the list index, so position 1 maps to
                // commonModels.get(0).
                CommonModel cm = commonModels.get(position - 1);
                MsgListActivity.start(mContext,cm.getTitle(),cm.getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Uses the no-cache GET, so each refresh shows the server's current categories rather than
        // a stored reply.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("user/messageCategory"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // Every callback calls refreshComplete first, so the pull indicator stops whatever
                // the outcome.
                xrv_message_type.refreshComplete();
                analyzeData(result.toString());
            }

            @Override
            public void onFailBack(JSONObject result) {
                xrv_message_type.refreshComplete();
                // Code 100 gets the not-logged-in prompt; its confirm button opens LoginActivity
                // with request code 1001, which onActivityResult matches.
                if (100 == result.optInt("code")) {
                    CommonUtils.getConfirmDialog(mContext, "提示", getString(R.string.my_not_login_hint), "登录", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent mIntent = new Intent(App.getInstance(), LoginActivity.class);
                            MessageTypeActivity.this.startActivityForResult(mIntent, 1001);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                xrv_message_type.refreshComplete();
                // A transport error swaps in the error view in place of the list.
                setErrorView(xrv_message_type,messageTypeAdapter);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started with code 1001 reloads the categories. A
        // cancelled login leaves the list as it was.
        if (RESULT_OK == resultCode && requestCode == 1001) {
            xrv_message_type.refresh();
        }
    }

    /**
     * 解析数据
     *
     * @param result 请求数据
     */
    private void analyzeData(String result) {
        // An empty reply is ignored, and the list keeps its previous content.
        boolean empty = TextUtils.isEmpty(result);
        try {
            if (!empty) {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    commonModels = CommonModel.getMessageTypeListAsJson(obj.optJSONArray("data"));
                    if (commonModels.size() == 0) {
                        // An empty category list shows the empty view instead of being handed to
                        // the adapter.
                        setEmptyView(xrv_message_type, messageTypeAdapter);
                    } else {
                        messageTypeAdapter.setNewData(commonModels);
                    }
                } else if (100 == obj.optInt("code")) {
                    // Shows the same login prompt as onFailBack, here for a code 100 that arrives
                    // through the success callback.
                    CommonUtils.getConfirmDialog(mContext, "提示", getString(R.string.my_not_login_hint), "登录", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent mIntent = new Intent(App.getInstance(), LoginActivity.class);
                            MessageTypeActivity.this.startActivityForResult(mIntent, 1001);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                } else {
                    // Any other code shows the server's message as a toast.
                    showToast(obj.optString("message"), false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 控件点击事件统一处理
     *
     * @param view view
     */
    @Event({R.id.tv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:  //返回
                finish();
                break;
        }
    }

    @Override
    protected void onNetErrorRefresh() {
        // A retry after an error reuses the delayed refresh, so it follows the same onRefresh path
        // as the first load.
        xrv_message_type.postDelayed(refreshRunnable, 500);
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            xrv_message_type.refresh();
        }
    };

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryXrecycler(xrv_message_type);
    }
}
