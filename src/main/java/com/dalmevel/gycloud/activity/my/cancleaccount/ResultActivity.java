/*
 * Shows the outcome of a cancellation request passed in through the "result" and "msg" extras. A
 * result of 200 shows the success layout. Any other value shows the failure layout, listing each
 * comma-separated part of the message as its own line. Leaving by the back arrow, the confirm
 * button or the system back key restarts NewMainActivity in a fresh task.
 */
package com.dalmevel.gycloud.activity.my.cancleaccount;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.utils.CommonUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ResultActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.delete_account_success_ll)
    LinearLayout delete_account_success_ll;
    @ViewInject(R.id.delete_account_fail_ll)
    LinearLayout delete_account_fail_ll;
    @ViewInject(R.id.ll_result_reason)
    LinearLayout ll_result_reason;

    private int RESULT = 0;
    private String message;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_result;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        tv_title.setText("注销结果");

        // The default is 0, so a missing extra is treated as a failure.
        RESULT = getIntent().getIntExtra("result",0);
        message = getIntent().getStringExtra("msg");
        if (RESULT == 200) {
            delete_account_success_ll.setVisibility(View.VISIBLE);
            delete_account_fail_ll.setVisibility(View.GONE);
        } else {
            delete_account_success_ll.setVisibility(View.GONE);
            delete_account_fail_ll.setVisibility(View.VISIBLE);
            // Each comma-separated part becomes a separate TextView; for example "a,b" gives two
            // lines, each with a 5dp top margin.
            String[] messages = message.split(",");
            for (String string : messages) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if (null == layoutParams) layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, CommonUtils.dipToPix(this, 5),0,0);
                textView.setLayoutParams(layoutParams);
                textView.setText(string);
                textView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                // The dimension resource is already in pixels, so the size is set with
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x46));
                ll_result_reason.addView(textView);
            }
        }
    }

    @Event({R.id.tv_back, R.id.confirm_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_tv:
            case R.id.tv_back:
                doClick();
                break;
        }
    }

    public void doClick() {
        mIntent = new Intent(mContext, NewMainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, including
        // this cancellation flow, before the main screen starts.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
    }

    @Override
    public void onBackPressed() {
        // doClick starts the main screen first, and super then finishes this activity.
        doClick();
        super.onBackPressed();
    }
}
