/*
 * Shows the individual application notice with today's date and a name field that gates the next
 * step. A TextWatcher keeps isInput and the Next button's background in step with whether the
 * field is empty. Next pushes PersonalFormFragment with the typed name, and back asks
 * BuildUnionActivity to remove the current fragment.
 */
package com.dalmevel.gycloud.fragment.add_union;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.BuildUnionActivity;
import com.dalmevel.gycloud.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PersonalNoticeFragment extends BaseFragment {
    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.btn_next)
    Button btnNext;
    @ViewInject(R.id.tv3)
    TextView tvDate;
    /**
     * True only while the name field holds at least one character. It is set by the watcher below.
     */
    boolean isInput=false;




    @Override
    protected int getContentViewId() {
        return R.layout.fragment_personal_notice;
    }

    @Override
    protected void init() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit checks the field again, so clearing it grays the button and blocks
                // Next.
                if (TextUtils.isEmpty(charSequence)){
                    btnNext.setBackgroundResource(R.drawable.add_buion_next_gray_bg);
                    isInput=false;
                }else {
                    btnNext.setBackgroundResource(R.drawable.add_buion_next_bg);
                    isInput=true;

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Displays the current date in Chinese year-month-day form, using the 年, 月 and 日
        // characters.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日",Locale.CHINA);
        tvDate.setText(sdf.format(new Date()));
    }

    @Event({R.id.btn_back, R.id.btn_next})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The null check skips the action when the fragment is detached from its activity.
                if (getActivity() != null)
                ((BuildUnionActivity) getActivity()).removeFragment();
                break;
            case R.id.btn_next:
//                下一步
                if (isInput){
//                    进入完善信息
                    if (getActivity() != null)
                        ((BuildUnionActivity)getActivity()).addFragment(PersonalFormFragment.newInstance(etName.getText().toString()));
                }
                break;
        }
    }
}
