/*
 * Hosts a fragment flow for one of three application types passed in as an integer extra. start()
 * launches it, and init() sets the title and shows CommonHintFragment. The fragments then call
 * addFragment() and removeFragment() to move forward and back. Every fragment is pushed on the
 * back stack, so the stack depth decides whether back pops a step or closes the activity.
 */
package com.dalmevel.gycloud.union_common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommonActivity extends BaseSliderActivity {

    /**
     * init() reads the type extra; a value other than 1, 2 or 3 leaves the title as it is but
     * still opens the hint fragment.
     */
    public static void start(Context mContext, int type) {
        Intent intent = new Intent(mContext, CommonActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_union_common;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        int type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            tvTitle.setText("入会");
        } else if (type == 2) {
            tvTitle.setText("转会");
        } else if (type == 3) {
            tvTitle.setText("办卡（普惠）");
        }
        addFragment(CommonHintFragment.newInstance(type));
    }

    @Event(R.id.tv_back)
    private void click(View view) {
        if (view.getId() == R.id.tv_back) {
            removeFragment();

        }
    }

    //添加
    public void addFragment(Fragment toFragment) {
        if (toFragment != null) {
            // Replaces whatever is in the container and records the step under the fragment's
            // simple class name; commitAllowingStateLoss lets this run even after state is saved,
            // at the risk of the step not surviving a restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, toFragment, toFragment.getClass().getSimpleName())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(toFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }

    }

    //移除
    public void removeFragment() {
        // The first fragment is on the back stack too, so a count of one means only it is showing;
        // popping it would leave an empty container, which is why finish() runs instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();

        } else {
            finish();

        }
    }

    //是否可以返回
    public boolean isCanBack(){
        return getSupportFragmentManager().getBackStackEntryCount() > 1;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            removeFragment();

        } else {
            finish();

        }
    }
}
