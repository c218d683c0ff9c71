/*
 * Shows the cancellation rules fetched from the server and, after they load, runs a 10-second
 * countdown on the agree button. Tapping agree opens SafetyVerifyActivity. The timer is started
 * only on a successful load, and it is cancelled when the screen is left.
 */
package com.dalmevel.gycloud.activity.my.cancleaccount;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RulesActivity extends BaseSliderActivity {

    @ViewInject(R.id.tips_tv)
    TextView tips_tv;

    @ViewInject(R.id.rules_tv)
    TextView rules_tv;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.agree_tv)
    TextView agree_tv;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rules;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        tv_title.setText("注销账户");
        getRules();
    }

    @Event({R.id.tv_back, R.id.agree_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.agree_tv:
                mIntent = new Intent(mContext, SafetyVerifyActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Ten seconds total with a tick every second; the label shows the whole seconds left, so 9500
     * ms remaining displays as 9.
     */
    CountDownTimer timer = new CountDownTimer(10000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
                agree_tv.setText("同意（ " + millisUntilFinished / 1000 + " ）");
        }


        @Override
        public void onFinish() {
            agree_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            agree_tv.setText("同意");
            agree_tv.setEnabled(true);
            agree_tv.setClickable(true);
        }

    };

    private void getRules() {
        showLoading();
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("home/getSignOutTip"));
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                dismissLoading();
                // The countdown starts only after the rules arrive; on failure or a network error
                // the label never changes.
                timer.start();
                // The tip and the rules text come from data.message1 and data.message2.
                tips_tv.setText(response.optJSONObject("data").optString("message1"));
                rules_tv.setText(response.optJSONObject("data").optString("message2"));
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showToast("获取注销协议失败，请稍后重试",false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled here and on back press, so no tick or finish callback touches the views after
        // leaving.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        timer.cancel();
        super.onBackPressed();
    }
}
