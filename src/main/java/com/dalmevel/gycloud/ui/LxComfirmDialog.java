/*
 * Shows a confirmation dialog that opens GylxActivity only after the user ticks a checkbox.
 * onCreate sizes the window to the full screen width and connects three controls. The confirm
 * button starts the activity and dismisses the dialog. The close icon only dismisses it. The
 * checkbox enables or disables the confirm button to match its checked state.
 */
package com.dalmevel.gycloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.gylx.GylxActivity;

public class LxComfirmDialog extends Dialog {
    private Button btn_lx_confirm;
    public LxComfirmDialog(Context context) {
        super(context, R.style.noticeDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lx_confirm);

        //设置宽度为屏宽
        Window win = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width set below reach the screen edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // Kept as a field because the checkbox listener toggles it. The code changes its enabled
        // state only when the box changes, so its initial state comes from the layout.
        btn_lx_confirm = ((Button) findViewById(R.id.btn_lx_confirm));
        btn_lx_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent=new Intent(getContext(), GylxActivity.class);
                getContext().startActivity(mIntent);
                LxComfirmDialog.this.dismiss();
            }
        });
        findViewById(R.id.iv_close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LxComfirmDialog.this.dismiss();
            }
        });
        CheckBox cb_comfirm = ((CheckBox) findViewById(R.id.cb_comfirm));
        cb_comfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btn_lx_confirm.setEnabled(isChecked);
            }
        });
    }
}
