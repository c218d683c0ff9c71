/*
 * Dialog with a result picture, a message and two buttons, filled in by
 * setWriteOffResultImageAndText. Each button calls its own method on the one
 * OnConfirmClickListener if one is set, and otherwise just dismisses. Once a listener is set,
 * closing the dialog is up to the listener.
 */
package com.dalmevel.gycloud.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.gycloud.R;

/**
 * Shows the result of a write-off: a picture for success or failure and the server's message,
 * with a confirm and a close button. Without a listener both buttons close the dialog.
 */
public class MyDialog extends Dialog {

    /**
     * Receives both buttons; an implementation must dismiss the dialog itself when it wants it
     * closed.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(MyDialog dialog);

        void onCloseClick(MyDialog dialog);
    }

    private ImageView resultIv;
    private TextView resultTv;
    private OnConfirmClickListener onConfirmClickListener;

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_write_off_result);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        resultIv = findViewById(R.id.my_dialog_result_iv);
        resultTv = findViewById(R.id.my_dialog_result_tv);
        findViewById(R.id.my_dialog_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick(MyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.my_dialog_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onCloseClick(MyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * imageRes is a drawable resource id; the picture and text stay until they are set again.
     */
    public void setWriteOffResultImageAndText(int imageRes, String text) {
        resultIv.setImageResource(imageRes);
        resultTv.setText(text);
    }

    /**
     * Returns this, so the call can be chained after construction and before show().
     */
    public MyDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }
}
