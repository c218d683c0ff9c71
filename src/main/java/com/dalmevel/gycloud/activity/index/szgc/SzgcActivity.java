/*
 * Shows a two-tab screen. The titles and list fragments are kept in matching order and bound to a
 * scroll indicator and a ViewPager. A page-change listener guards the second tab and moves the
 * pager back to the first one unless checkLogin() passes and the stored user info holds member
 * info. A logged-in user without member info also gets a confirm dialog that opens YwblActivity.
 * That dialog lives in a field so later denials reuse it.
 */
package com.dalmevel.gycloud.activity.index.szgc;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.adapter.MyIndicatorAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.UnionCommonListFragment;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * desc   : 素质工程
 */

public class SzgcActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.scroll_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @ViewInject(R.id.vp)
    ViewPager vp;
    /**
     * Kept as a field because the page-change listener below calls back into it to force the first
     * tab.
     */
    IndicatorViewPager indicatorViewPager;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_szgc;
    }

    @Override
    protected void init() {
        tvTitle.setText("素质工程");
        // Selected tab text is drawn in #f23d16 and unselected text in #333333, both at size 18,
        // so a tab switch changes only the colour.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#f23d16"), Color.parseColor("#333333")).setSize(18, 18));
        // The underline bar is 2dp high in top_color and, through the next line, 70dp wide.
        // dipToPix converts both sizes to pixels for the device.
        ColorBar cb = new ColorBar(mContext, App.getInstance().getResources().getColor(R.color.top_color), CommonUtils.dipToPix(mContext, 2));
        cb.setWidth(CommonUtils.dipToPix(mContext, 70));
        scrollIndicatorView.setScrollBar(cb);
        // Titles and fragments pair up by index: tab 0 is 技能培训 with key "591", and tab 1 is 干部学习
        // with key "592". The listener below depends on index 1 being the guarded tab.
        List<String> titleList = new ArrayList<>();
        titleList.add("技能培训");
        titleList.add("干部学习");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(UnionCommonListFragment.getInstance("591", true));
        fragmentList.add(UnionCommonListFragment.getInstance("592", true));
        //scrollIndicatorView 和 ViewPager 绑定使用
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, vp);
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(), mContext, titleList, fragmentList));
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Only a move onto index 1 is checked. Moves back to tab 0 pass straight through.
                if(1 == currentItem){
                    // When checkLogin() fails, the else branch still snaps back to tab 0, so the
                    // second tab never stays open for that user.
                    if(checkLogin()){
                        // A logged-in user without member info is sent back to tab 0 and prompted.
                        // With member info present, the switch to tab 1 stands.
                        if(App.getInstance().getUserInfoModel().getMemberInfo()==null){
                            indicatorViewPager.setCurrentItem(0,true);
                            // The dialog is built on the first denial only. Later denials reshow
                            // the same instance, whose confirm action opens YwblActivity and then
                            // dismisses it.
                            if (dialog == null) {
                                dialog = CommonUtils.getConfirmDialogUnCancel(mContext, "提示", "您还不是会员，请先去入会", "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        mIntent = new Intent(mContext, YwblActivity.class);
                                        startActivity(mIntent);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                dialog.show();
                            }
                        }
                    }else{
                        indicatorViewPager.setCurrentItem(0,true);
                    }



                }
            }
        });
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Holds the membership prompt across page changes. It stays null until the first denied move
     * to tab 1.
     */
    SweetAlertDialog dialog;

    @Event(R.id.tv_back)
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
