/*
 * Offers four assistance entries and opens a screen for each. Two entries open KnbfMakeOutActivity
 * with a title and a type number (1 and 3), one opens StudyHelpMakeOutActivity with no argument,
 * and one opens AxjzActivity. When an OK result comes back for request code 17, the host
 * KnbfActivity is switched to tab 1.
 */
package com.dalmevel.gycloud.fragment.indexColumn.knbf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.axjz.AxjzActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfMakeOutActivity;
import com.dalmevel.gycloud.activity.index.knbf.StudyHelpMakeOutActivity;
import com.dalmevel.gycloud.base.BaseFragment;

import org.xutils.view.annotation.Event;

/**
 * 困难帮扶
 */
public class KnbfFragment extends BaseFragment {


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_knbf;
    }

    @Override
    protected void init() {

    }
    @Event(value = {R.id.knbf_shjz,R.id.knbf_zxjz,R.id.knbf_yljz,R.id.knbf_axjz})
    private void click(View v){
        switch (v.getId()){
            case R.id.knbf_shjz:
                KnbfMakeOutActivity.start(getActivity(),"生活救助",1);
                break;
            case R.id.knbf_zxjz:
                StudyHelpMakeOutActivity.start(getActivity(),null);
                break;
            case R.id.knbf_yljz:
                KnbfMakeOutActivity.start(getActivity(),"医疗救助",3);
                break;
            case R.id.knbf_axjz:
                mIntent = new Intent(getActivity(), AxjzActivity.class);
                startActivity(mIntent);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // The host activity is cast to KnbfActivity, so this fragment must be placed in that
        // activity whenever request code 17 returns OK.
        if(resultCode == activity.RESULT_OK){
            switch (requestCode){
                case 17:
                    ((KnbfActivity) getActivity()).swithTab(1);
                    break;
            }
        }
    }
}
