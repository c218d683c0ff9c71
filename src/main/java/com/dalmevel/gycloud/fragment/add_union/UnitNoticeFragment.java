/*
 * Shows a notice page with today's date and an entry for a name, and acts as the step before
 * UnitFormFragment in the BuildUnionActivity flow. A text watcher keeps the isInput flag and the
 * Next button's look in step with whether the name field has text. Next pushes a UnitFormFragment
 * built with that name, and Back asks the host to remove the current fragment.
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

public class UnitNoticeFragment extends BaseFragment {

    @ViewInject(R.id.btn_next)
    Button btnNext;
    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.tv3)
    TextView tvDate;

    /**
     * Mirrors whether etName has text; the button only changes its background, so it stays
     * clickable and click has to check this flag.
     */
    boolean isInput = false;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_unit_notice;
    }

    @Override
    protected void init() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit; clearing the field switches back to the gray background and
                // blocks Next.
                if (TextUtils.isEmpty(charSequence)) {
                    btnNext.setBackgroundResource(R.drawable.add_buion_next_gray_bg);
                    isInput = false;
                } else {
                    btnNext.setBackgroundResource(R.drawable.add_buion_next_bg);
                    isInput = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Formats today's date with the Chinese year, month and day characters between the
        // numbers; it is set once in init and is not refreshed afterwards.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        tvDate.setText(format.format(new Date()));
    }

    @Event({R.id.btn_back, R.id.btn_next})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // getActivity can be null while the fragment is detached, so the cast and call are
                // skipped then.
                if (getActivity() != null) {
                    ((BuildUnionActivity) getActivity()).removeFragment();
                }
                break;
            case R.id.btn_next:
                // Both an entered name and an attached activity are needed before the next step is
                // added.
                if (isInput && getActivity() != null) {
                    ((BuildUnionActivity) getActivity()).addFragment(UnitFormFragment.newInstance(etName.getText().toString()));
                }
                break;
        }
    }
}
