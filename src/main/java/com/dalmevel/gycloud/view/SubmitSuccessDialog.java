package com.dalmevel.gycloud.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalmevel.gycloud.R;

/**
 * The prompt after a form is sent, worded by type:
 * 1 a recommendation was sent (confirm shows "my recommendations"),
 * 2 a contribution was sent (confirm shows "my contributions"),
 * 3 a user who is not a member asks for a card (confirm starts the join application),
 * 4 a letter to the union was sent (confirm reloads the sent letters).
 * What confirm does is the caller's listener; close only closes.
 */
public class SubmitSuccessDialog extends Dialog {

    private TextView confirmTv;

    public SubmitSuccessDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_submit_success);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleTv = findViewById(R.id.submit_success_title_tv);
        TextView contentTv = findViewById(R.id.submit_success_content_tv);
        confirmTv = findViewById(R.id.submit_success_confirm_tv);
        switch (type) {
            case 1:
                titleTv.setText("提交成功");
                contentTv.setText("您的推荐已提交，请耐心等待审核");
                confirmTv.setText("查看我的推荐");
                break;
            case 2:
                titleTv.setText("投稿成功");
                contentTv.setText("您的投稿已提交，请耐心等待审核");
                confirmTv.setText("查看我的投稿");
                break;
            case 3:
                titleTv.setText("温馨提示");
                contentTv.setText("您还不是工会会员，请先申请入会，入会后即可办理工会卡");
                confirmTv.setText("申请入会");
                break;
            case 4:
                titleTv.setText("提交成功");
                contentTv.setText("您的信件已提交，我们将尽快处理并回复");
                confirmTv.setText("确定");
                break;
            default:
                titleTv.setText("提交成功");
                contentTv.setText("您的信息已提交");
                confirmTv.setText("确定");
                break;
        }
        // Until the caller gives its own action, confirm only closes.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.submit_success_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The confirm button's action. It replaces closing, so the listener closes the dialog itself.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmTv.setOnClickListener(listener);
    }
}
