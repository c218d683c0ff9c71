/*
 * Asks the user for a whole-number amount from 1 to 200 and reports it through
 * onMoneyInputListener. The confirm button validates the text: on empty or out-of-range input it
 * shows a toast and keeps the dialog open; otherwise it passes the amount as a string and
 * dismisses. The close icon reports an empty string before dismissing, so the listener receives ""
 * when the user closes without confirming. While the user types, each non-empty change is
 * range-checked and warned about with a toast, but input is not blocked.
 */
package com.dalmevel.gycloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmevel.gycloud.R;

public class MoneyInputDialog extends Dialog {
    private EditText et_money_input;
    /**
     * Optional: every use checks it for null, so the dialog still works when no listener is set.
     */
    private onMoneyInputListener onMoneyInputListener;
    public MoneyInputDialog(Context context) {
        super(context, R.style.MoenyInputDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_money_input);
        et_money_input = findViewById(R.id.et_money_input);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(et_money_input.getText().toString())){
                    Toast.makeText(getContext(),"\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: the text "050" parses to 50 and is reported as "50", so the listener
                // never sees leading zeros.
                int money = Integer.valueOf(et_money_input.getText().toString());
                // Both bounds are inclusive: 1 and 200 are accepted, while 0 and 201 are rejected.
                if(money < 1 || money > 200){
                    Toast.makeText(getContext(),"\u91d1\u989d\u5fc5\u987b\u57281-200\u4e4b\u95f4",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(onMoneyInputListener != null){
                    onMoneyInputListener.onMoneyInput(money + "");
                }
                dismiss();
            }
        });
        et_money_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit. Typing 300 one digit at a time passes at 3 and 30 and warns
                // only when the third digit makes it 300.
                if(!TextUtils.isEmpty(charSequence.toString())) {
                    int money = Integer.valueOf(charSequence.toString());
                    if (money < 1 || money > 200) {
                        Toast.makeText(getContext(), "\u91d1\u989d\u5fc5\u987b\u57281-200\u4e4b\u95f4", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //设置宽度为屏宽
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onMoneyInputListener != null){
                    onMoneyInputListener.onMoneyInput("");
                }
                dismiss();
            }
        });
    }


    public void setOnMoneyInputListener(onMoneyInputListener onMoneyInputListener) {
        this.onMoneyInputListener = onMoneyInputListener;
    }

    public interface onMoneyInputListener{
        void onMoneyInput(String money);
    }
}
