/*
 * Shows a titled message in a dialog that cannot be cancelled, with a close button and either an
 * ok/cancel pair or a single confirm button. The constructor inflates the layout, keeps a
 * reference to each view and wires all four buttons to the same rule: call the matching listener
 * field if it is set, otherwise dismiss. Setters fill in texts, switch the button mode and store
 * listeners. The listener fields are read at click time, so they can be set in any order, before
 * or after show().
 */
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
 * A message with a title and a close button, answered either with ok and cancel (the default) or,
 * after setOnlyConfirm(), with one confirm button. The setters return the dialog so they can be
 * chained. Back and taps outside do not close it: the user answers with a button. A button whose
 * listener is not set closes the dialog; a listener closes it itself.
 */
public class TipsDialog extends Dialog {

    /**
     * Called by the single confirm button shown after setOnlyConfirm.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(TipsDialog dialog);
    }

    public interface OnCloseClickListener {
        void onCloseClick(TipsDialog dialog);
    }

    /**
     * One listener serves both buttons of the pair, so setting it takes over ok and cancel
     * together.
     */
    public interface OnOkAndCancelClickListener {
        void onOkClick(TipsDialog dialog);

        void onCancelClick(TipsDialog dialog);
    }

    private TextView titleTv;
    private TextView contentTv;
    private TextView closeTv;
    private View okCancelLl;
    private TextView okTv;
    private TextView cancelTv;
    private TextView confirmTv;

    /**
     * Each field stays null until its setter runs, and a null field makes its button simply
     * dismiss.
     */
    private OnConfirmClickListener onConfirmClickListener;
    private OnCloseClickListener onCloseClickListener;
    private OnOkAndCancelClickListener onOkAndCancelClickListener;

    public TipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tips);
        // Removes the default window background so only the layout's views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        titleTv = findViewById(R.id.tips_title_tv);
        contentTv = findViewById(R.id.tips_content_tv);
        closeTv = findViewById(R.id.tips_close_tv);
        okCancelLl = findViewById(R.id.tips_ok_cancel_ll);
        okTv = findViewById(R.id.tips_ok_tv);
        cancelTv = findViewById(R.id.tips_cancel_tv);
        confirmTv = findViewById(R.id.tips_confirm_tv);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each click, so a listener set after show() still takes effect.
                if (onOkAndCancelClickListener != null) {
                    onOkAndCancelClickListener.onOkClick(TipsDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkAndCancelClickListener != null) {
                    onOkAndCancelClickListener.onCancelClick(TipsDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick(TipsDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClick(TipsDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Takes a String, so it overloads Dialog.setTitle(CharSequence) rather than overriding it. A
     * CharSequence that is not a String goes to the Dialog method and does not reach titleTv.
     */
    public TipsDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public TipsDialog setContentText(String content) {
        contentTv.setText(content);
        return this;
    }

    public TipsDialog setOkText(String text) {
        okTv.setText(text);
        return this;
    }

    public TipsDialog setCancelText(String text) {
        cancelTv.setText(text);
        return this;
    }

    public TipsDialog setConfirmText(String text) {
        confirmTv.setText(text);
        return this;
    }

    /**
     * Replaces the ok and cancel buttons with the single confirm button.
     */
    public TipsDialog setOnlyConfirm() {
        // After this the ok/cancel row is gone, so onOkAndCancelClickListener can no longer be
        // triggered. Nothing in this class brings the row back.
        okCancelLl.setVisibility(View.GONE);
        confirmTv.setVisibility(View.VISIBLE);
        return this;
    }

    public TipsDialog hideCloseImageView() {
        // With the close button gone and back disabled, only the remaining answer buttons can
        // close the dialog.
        closeTv.setVisibility(View.GONE);
        return this;
    }

    public TipsDialog setOnConifrmClickListener(OnConfirmClickListener listener) {
        onConfirmClickListener = listener;
        return this;
    }

    public TipsDialog setOnCloseClickListener(OnCloseClickListener listener) {
        onCloseClickListener = listener;
        return this;
    }

    public TipsDialog setOnOkAndCancelClickListener(OnOkAndCancelClickListener listener) {
        onOkAndCancelClickListener = listener;
        return this;
    }

    /**
     * Closes the dialog if it is still showing; listeners call it once they have acted.
     */
    public void dismissLoadingDialog() {
        // Skips dismiss when the dialog is not showing, so calling this twice, or before show(),
        // has no effect.
        if (isShowing()) {
            dismiss();
        }
    }
}
