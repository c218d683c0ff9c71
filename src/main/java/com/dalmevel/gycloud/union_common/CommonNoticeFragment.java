/*
 * Shows the notice page for the type argument with today's date, and lets the user continue only
 * after typing in the name field. The TextWatcher keeps isInput and the next button's background
 * in step with whether that field is empty. click() then uses isInput and type to push the
 * matching form fragment onto the host CommonActivity, or pops back to the hint page.
 */
package com.dalmevel.gycloud.union_common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.fragment.build_card.BuildCardFragment;
import com.dalmevel.gycloud.fragment.change_union.ChangeUnionFragment;
import com.dalmevel.gycloud.fragment.create_union.CreateUnionFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommonNoticeFragment extends BaseFragment {
    @ViewInject(R.id.btn_next)
    Button btnNext;
    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.tv1)
    TextView subTitle;
    @ViewInject(R.id.top_title)
    TextView topTitle;

    @ViewInject(R.id.tv2)
    TextView tvContent;

    @ViewInject(R.id.tv3)
    TextView tvDate;
    /**
     * True only while the name field holds text; click() reads it to ignore the next button
     * otherwise.
     */
    boolean isInput = false;
    private int type = -1;

    public static CommonNoticeFragment newInstance(int type) {

        CommonNoticeFragment fragment = new CommonNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_common_notice;
    }

    @Override
    protected void init() {
        type = getArguments().getInt("type");
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field greys the button and blocks next
                // again.
                if (TextUtils.isEmpty(s)) {
                    btnNext.setBackgroundResource(R.drawable.add_buion_next_gray_bg);
                    isInput = false;
                } else {
                    btnNext.setBackgroundResource(R.drawable.add_buion_next_bg);
                    isInput = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Formatted once in init(), so the date shown is the one from when the view was built.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        tvDate.setText(dateFormat.format(new Date()));
        // Types other than 1, 2 or 3 leave the three texts as the layout defines them.
        if (type == 1) {
            topTitle.setText(R.string.rh_top_title);
            subTitle.setText(R.string.rh_subtitle);
            tvContent.setText(R.string.rh_content);
        } else if (type == 2) {
            topTitle.setText(R.string.zh_top_title);
            subTitle.setText(R.string.zh_subtitle);
            tvContent.setText(R.string.zh_content);
        } else if (type == 3) {
            topTitle.setText(R.string.bk_top_title);
            subTitle.setText(R.string.bk_subtitle);
            tvContent.setText(R.string.bk_content);
        }
    }

    @Event({R.id.btn_next, R.id.btn_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The button only changes its background when empty and still receives clicks, so
                // this flag is what actually blocks moving on. Type 1 opens CreateUnionFragment, 2
                // ChangeUnionFragment and 3 BuildCardFragment; any other type does nothing.
                if (isInput && getActivity() != null) {
                    if (type == 1) {
                        ((CommonActivity) getActivity()).addFragment(new CreateUnionFragment());
                    } else if (type == 2) {
                        ((CommonActivity) getActivity()).addFragment(new ChangeUnionFragment());
                    }else  if(type == 3){
                        ((CommonActivity) getActivity()).addFragment(new BuildCardFragment());
                    }
                }
                break;
            case R.id.btn_back:
                // Pops this notice step; the hint page sits beneath it, so the count is above one
                // and the activity stays open.
                if (getActivity() != null) {
                    ((CommonActivity) getActivity()).removeFragment();
                }
                break;
        }
    }
}
