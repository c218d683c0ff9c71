/*
 * Edits a single name value and hands it back to the caller. The launching intent supplies a type,
 * which defaults to nickname, and the starting text. A valid save returns the text as the
 * nameValue extra with RESULT_OK. Leaving through back finishes without setting a result, so the
 * caller sees RESULT_CANCELED.
 */
package com.dalmevel.gycloud.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改名字
 */

public class EditNameActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_name_value)
    private EditText et_name_value;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    //1:昵称        2：姓名
    public static final int EDIT_NICK_NAME = 1;
    public static final int EDIT_REAL_NAME = 2;

    private int type = EDIT_NICK_NAME;
    private String nameValue;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_name;
    }

    @Override
    protected void init() {
        tv_title.setText("编辑");
        type = getIntent().getIntExtra("type", EDIT_NICK_NAME);
        nameValue = getIntent().getStringExtra("nameValue");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        // Only types 1 and 2 replace the title; any other type value keeps the generic title set
        // above.
        if (type == EDIT_NICK_NAME) {
            tv_title.setText("昵称");
        } else if (type == EDIT_REAL_NAME) {
            tv_title.setText("姓名");
        }
        et_name_value.setText(nameValue);
        et_name_value.setSelection(nameValue.length());
    }

    @Event({R.id.tv_back,R.id.iv_del,R.id.tv_right})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_del:
                et_name_value.setText("");
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                doSave();
                break;
        }
    }

    private void doSave() {
        // The text is not trimmed, so spaces count toward the limit. Length is counted in Java
        // chars, so 张三丰 (3 chars) is saved while an eight-character name is refused.
        String  name = et_name_value.getText().toString().toString();
        if (name.length()>7){
            showToast("长度不能超过7个字",false);
        }else if(name.length()==0){
            showToast("不能为空",false);
        }else{
            Intent mIntent = new Intent();
            mIntent.putExtra("nameValue", name);
            // The caller receives the name in onActivityResult under the same nameValue key it
            // passed in.
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

}
