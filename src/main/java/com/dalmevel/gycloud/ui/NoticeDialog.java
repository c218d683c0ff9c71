/*
 * Shows the notice_dialog layout and closes itself automatically two seconds after each show().
 */
package com.dalmevel.gycloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalmevel.gycloud.R;

public class NoticeDialog extends Dialog {
    public NoticeDialog(Context context) {
        super(context, R.style.MoenyInputDialog);
    }

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected NoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog);
    }

    @Override
    public void show() {
        super.show();
        // Each show queues one delayed message. The handler dismisses only if the dialog is still
        // showing, so the message does nothing if the dialog was dismissed first.
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isShowing()) {
                dismiss();
            }
        }
    };
}
