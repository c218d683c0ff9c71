/*
 * Shows a scrollable hint text chosen by the type argument. Its next button asks the host
 * CommonActivity to push CommonNoticeFragment with the same type.
 */
package com.dalmevel.gycloud.union_common;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseFragment;

import org.xutils.view.annotation.ViewInject;

public class CommonHintFragment extends BaseFragment {
    @ViewInject(R.id.tv_content)
    TextView tvContent;

    private int type = -1;

    /**
     * The type goes into the arguments bundle so it survives fragment re-creation; init() reads it
     * back from there.
     */
    public static CommonHintFragment newInstance(int type) {

        CommonHintFragment fragment = new CommonHintFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_common_hint;
    }

    @Override
    protected void init() {
        type = getArguments().getInt("type");
        // Lets the TextView scroll long hint text by itself instead of cutting it off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host is CommonActivity; the null check skips clicks that
                // arrive after the fragment is detached.
                if (getActivity() != null) {
                    ((CommonActivity) getActivity()).addFragment(CommonNoticeFragment.newInstance(type));
                }
            }
        });
        if (type == 1) {
            tvContent.setText(R.string.rh_hint_content);
        } else if (type == 2) {
            String content = getString(R.string.zh_hint_content);
            tvContent.setText(content);
        } else if (type == 3) {
            tvContent.setText(R.string.bk_hint_content);
        }
    }

}
