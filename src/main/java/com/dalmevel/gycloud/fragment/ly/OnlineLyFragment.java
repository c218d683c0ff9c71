/*
 * Lets a logged-in user pick a consultation category from an action dialog, type a question and
 * post both to the "law/ask" endpoint. The chosen category is kept in selectType as a one-based
 * index, with 0 meaning nothing is chosen. The click handler sets it, and doSubmit reads it and
 * resets it after a successful post. A ViewPager must be handed in through setViewPager before a
 * submit can succeed, because a successful post switches that pager to another page.
 */
package com.dalmevel.gycloud.fragment.ly;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.actiondialog.ActionDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OnlineLyFragment extends BaseFragment {

    @ViewInject(R.id.tv_select_con_type)
    private TextView tv_select_con_type;
    @ViewInject(R.id.et_content)
    private EditText et_content;

    private ActionDialog actionDialog;
    private ViewPager viewPager;

    /**
     * Zero means no category has been picked. Otherwise it holds the dialog position plus one, so
     * the first entry of R.array.con_type is sent as 1.
     */
    private int selectType = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_online_ly;
    }

    @Override
    protected void init() {

    }

    /**
     * Returns this so the call can be chained after construction. The pager set here is the one
     * moved to index 2 after a successful submit.
     */
    public OnlineLyFragment setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    @Event({R.id.tv_select_con_type, R.id.zxzx_btn_submit})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_con_type:
                // The dialog is built on the first tap and reused afterwards, so its title,
                // actions and listener are set up only once.
                if (actionDialog == null) {
                    actionDialog = new ActionDialog(getActivity());
                    actionDialog.setTitle("选择咨询类型");
                    actionDialog.setActions(R.array.con_type);
                    actionDialog.setEventListener(new ActionDialog.OnEventListener() {
                        @Override
                        public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int position) {
                            tv_select_con_type.setText(getResources().getStringArray(R.array.con_type)[position]);
                            // Stored one-based so that 0 can keep meaning "not chosen"; picking
                            // position 2 sends consultType 3.
                            selectType = position + 1;
                        }

                        @Override
                        public void onCancelItemClick(ActionDialog dialog) {

                        }
                    });
                }
                actionDialog.show();
                break;

            case R.id.zxzx_btn_submit:
                // checkLogin comes from the base class; when it returns false, no request is made.
                if(checkLogin()) {
                    doSubmit();
                }

                break;
        }
    }

    private void doSubmit() {
        // Checks run in order: category first, then the trimmed content. A question made only of
        // spaces trims to "" and is rejected as empty.
        String content = et_content.getText().toString().trim();
        if (selectType == 0) {
            showToast("请选择咨询类型", false);
            return;
        }

        if (TextUtils.isEmpty(content)) {
            showToast("咨询内容不能为空", false);
            return;
        }
        showLoading("正在提交..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("law/ask"));
        params.addBodyParameter("consultType", selectType + "");
        params.addBodyParameter("askContent", content);
        // askType is always 1 here, the same value the list in QuestionFragment queries with.
        params.addBodyParameter("askType", "1");

        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                // A body code of 200 means success. Any other code shows the server's message and
                // leaves the form as typed so the user can retry.
                if (200 == result.optInt("code")) {
                    et_content.setText("");
                    tv_select_con_type.setText("");
                    tv_select_con_type.setHint("请选择咨询类型");
                    // Clearing the text, restoring the hint and resetting selectType to 0 forces a
                    // fresh category choice for the next question.
                    selectType = 0;
                    showToast("提交成功，请耐心等待", false);
                    // Index 2 is the pager's third page.
                    viewPager.setCurrentItem(2);
                } else {
                    showToast(result.optString("message"), false);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                // A transport error only hides the loading indicator; no message is shown.
                dismissLoading();
            }
        });
    }
}
