/*
 * Shows the newspaper-reading page as web content. init sets the title, binds the layout's
 * AdvancedWebView into the inherited awv_news field, applies the base web settings and then loads
 * Constant.DB_URL, in that order. getTopView gives the base class the title bar, and the back
 * button goes through doBack.
 */
package com.dalmevel.gycloud.activity.xmt.db;

import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.utils.Constant;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NewDbActivity extends BaseNewsActivity {

    @ViewInject(R.id.title_layout)
    private View title_layout;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_news_db;
    }

    @Override
    protected void init() {

        tv_title.setText("读报");

        awv_news=findViewById(R.id.awv_db);
        initWebSetting();

        loadUrl(Constant.DB_URL);

    }

    @Override
    public View getTopView() {
        return title_layout;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(value = {R.id.tv_back})
    private void click(View view) {

        switch (view.getId()){
            case R.id.tv_back:
                doBack();
                break;
        }

    }



}
