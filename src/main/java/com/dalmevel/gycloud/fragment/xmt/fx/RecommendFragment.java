/*
 * Lets the user submit a recommendation form of title, content and optional address. Clicking
 * submit first builds the success dialog if needed, then checks the fields and posts them. On
 * success it shows the dialog and clears the form. The dialog's confirm button calls back into the
 * host activity to switch to and refresh the user's recommendation list.
 */
package com.dalmevel.gycloud.fragment.xmt.fx;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.xmt.fx.XczMyRecommendActivity;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SubmitSuccessDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *  推荐
 */
public class RecommendFragment extends BaseFragment {

    @ViewInject(R.id.recommend_et_title)
    EditText etTitle;
    @ViewInject(R.id.recommend_et_content)
    EditText etContent;
    @ViewInject(R.id.recommend_et_address)
    EditText etAddress;

    /**
     * Created on the first submit tap and reused for later submissions.
     */
    SubmitSuccessDialog dialog;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_recommend;
    }

    /**
     * Empty: the views are injected, and all work starts from the submit button.
     */
    @Override
    protected void init() {

    }

    @Event(R.id.btn_submit)
    private void click(View v){
        switch (v.getId()){
            case R.id.btn_submit:
                // The dialog is built before validation, so it already exists when a request
                // succeeds; its confirm handler casts the host activity, which has to be an
                // XczMyRecommendActivity.
                if(dialog == null){
                    dialog = new SubmitSuccessDialog(mContext,1);
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((XczMyRecommendActivity)getActivity()).skipMyRecommend();
                            ((XczMyRecommendActivity)getActivity()).refreshList();
                            dialog.dismiss();
                        }
                    });
                }
                submit();
                break;
        }
    }

    private void submit(){
        // Title is checked before content; the address is optional.
        if(TextUtils.isEmpty(etTitle.getText().toString())){
            showToast("请输入您推荐的本地新媒体平台全称",false);
        }else if(TextUtils.isEmpty(etContent.getText().toString())){
            showToast("请填写您的推荐语",false);
        }else {
            showLoading("正在提交..");
            RequestParams params = new RequestParams(WebUtils.getRequestUrl("recommend/goRecommend"));
            params.addBodyParameter("title",etTitle.getText().toString());
            params.addBodyParameter("recommendation",etContent.getText().toString());
            // target_url is sent only when an address was entered.
            if(!TextUtils.isEmpty(etAddress.getText().toString())) {
                params.addBodyParameter("target_url", etAddress.getText().toString());
            }
            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    dismissLoading();
                    showToast("提交成功，请耐心等待审核",false);
                    // The dialog is shown before the fields are cleared, and the fields are
                    // cleared only after success, so a failed submit keeps what the user typed.
                    dialog.show();
                    etTitle.setText("");
                    etContent.setText("");
                    etAddress.setText("");
                }

                @Override
                public void onFailBack(JSONObject result) {
                    dismissLoading();
                    // Shows the server's own message for a rejected submission.
                    showToast(result.optString("message"),false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    // A network error only hides the loading view; no message is shown.
                    dismissLoading();
                }
            });
        }
    }
}
