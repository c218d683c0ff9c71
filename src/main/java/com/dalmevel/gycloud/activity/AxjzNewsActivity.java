/*
 * Shows a news detail page in the inherited web view, with a title bar and a call bar that appears
 * only when a phone number is supplied. start packs the phone number, title and URL into intent
 * extras. init reads the phone number, sets the title, then sets up and loads the web view.
 */
package com.dalmevel.gycloud.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.utils.CommonUtils;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 资讯详情页面
 */

public class AxjzNewsActivity extends BaseNewsActivity {
    @ViewInject(R.id.ll_zxjz_shbf)
    private LinearLayout ll_zxjz_shbf;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    private String phoneNumber;

    @Override
    public View getTopView() {
        return null;
    }

    @Override
    protected void init() {
        super.init();
        // The web view is assigned after super.init() and before initWebSetting and loadUrl are
        // called below.
        awv_news = findViewById(R.id.awv_news);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // An empty or missing number hides the call bar, so it can only be clicked when a number
        // is present.
        if (TextUtils.isEmpty(phoneNumber)) {
            ll_zxjz_shbf.setVisibility(View.GONE);
        } else {
            ll_zxjz_shbf.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
        initWebSetting();
        loadUrl();
    }

    /**
     * @param phoneNumber 拨打的电话号码，为空时隐藏拨号栏
     */
    public static void start(Context mContext, String phoneNumber, String title, String url) {
        Intent mIntent = new Intent(mContext, AxjzNewsActivity.class);
        mIntent.putExtra("phoneNumber", phoneNumber);
        mIntent.putExtra("loadTitle", title);
        mIntent.putExtra("loadUrl", url);
        mContext.startActivity(mIntent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_axjz_news;
    }


    /**
     * A tap on the call bar dials the number read in init, and the back button closes the page.
     */
    @Event(value = {R.id.ll_zxjz_shbf, R.id.tv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ll_zxjz_shbf:
                CommonUtils.dialPhone(mContext, phoneNumber);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

}
