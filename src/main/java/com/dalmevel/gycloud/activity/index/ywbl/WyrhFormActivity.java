/*
 * Hosts the three-step membership form in a single container. init adds step one, each step calls
 * replaceFg to move forward and goBack to move back, and every step reads and writes the one
 * RhFormModel returned by getFormModel. Replaced steps stay on the back stack, so the system back
 * key also walks back through the steps before it closes the page. Unit picks come back to this
 * activity and are handed to whichever step is showing.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.fragment.indexColumn.wyrh.RhFormFragmentOne;
import com.dalmevel.gycloud.model.index.wyrh.RhFormModel;

/**
 * 入会申请表（三步）：第一步 RhFormFragmentOne，下一步由 replaceFg 换上并记入返回栈，
 * goBack 回到上一步，在第一步时关闭页面。三步共用一个 RhFormModel，回到上一步时已填的内容还在。
 * 不用侧滑返回：滑一下就会丢掉整张表。
 */
public class WyrhFormActivity extends BaseActivity {
    /**
     * Lives as long as the activity, so data entered in earlier steps is still there when the user
     * moves between steps.
     */
    private final RhFormModel formModel = new RhFormModel();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_wyrh_form;
    }

    @Override
    protected void init() {
        // After recreation the fragment manager restores the step that was showing; this null
        // check stops a second step one being added on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.wyrh_form_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wyrh_form_container, new RhFormFragmentOne())
                    .commit();
        }
    }

    public RhFormModel getFormModel() {
        return formModel;
    }

    /**
     * 换到下一步，返回键或 goBack 可回到当前这一步
     */
    public void replaceFg(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.wyrh_form_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * 回到上一步；已在第一步时关闭页面
     */
    public void goBack() {
        FragmentManager manager = getSupportFragmentManager();
        // The count is the number of steps past the first: on step three it is 2, so a pop returns
        // to step two. At 0 the user is on step one.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 第三步经本页 startActivityForResult 选单位（请求码 22），结果转给当前这一步
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QueryUnitOtherActivity.RH_QUERY_UNIT_OTHER_REQUEST_CODE) {
            // This returns the fragment now in the container, that is, the step on top of the back
            // stack.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.wyrh_form_container);
            if (current != null) {
                current.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }
}
