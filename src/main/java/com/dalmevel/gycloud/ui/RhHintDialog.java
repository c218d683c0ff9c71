/*
 * Shows a hint dialog that cannot be cancelled and has a cancel button and a confirm button, whose
 * click handlers come from the caller. The handlers must be set through the two setters before the
 * dialog is first shown, because they are attached only when onCreate inflates the layout.
 */
package com.dalmevel.gycloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalmevel.gycloud.R;

public class RhHintDialog extends Dialog {

    private View.OnClickListener confirmClickListener;

    private View.OnClickListener cancelClickListener;

    public RhHintDialog(@NonNull Context context) {
        super(context,R.style.MoenyInputDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_hint_dialog_layout);
        // The back key and outside touches do not close the dialog, so any closing is left to the
        // supplied listeners.
        setCancelable(false);
        // A listener left null leaves its button with no click handler at all.
        if(cancelClickListener!=null)
            findViewById(R.id.dialog_cancel_btn).setOnClickListener(cancelClickListener);
        if (confirmClickListener!=null)
            findViewById(R.id.dialog_confirm_btn).setOnClickListener(confirmClickListener);
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }
}
