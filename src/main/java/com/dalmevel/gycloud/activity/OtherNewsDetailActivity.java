/*
 * Opens a web page chosen by the caller, with a title and an optional share button. The start
 * helpers put the URL, the title and, in one form, a share flag into the intent. init assigns the
 * web view, shows the title, shows the share button only when can_share is true, and loads the
 * page. The share popup is built on the first tap and reused on later taps.
 */
package com.dalmevel.gycloud.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.ui.SharePopupwindow;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *  公用详情  通过传参跳转加载网页
 */
public class OtherNewsDetailActivity extends BaseNewsActivity implements AdvancedWebView.Listener {


    @ViewInject(R.id.title_layout)
    View title_layout;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.container_ll)
    LinearLayout containerLl;
    @ViewInject(R.id.tv_right)
    TextView ivRight;

    private SharePopupwindow sharePopupwindow;


	/**
	 * @param context
	 * @param loadUrl
	 * @param loadTitle
	 * @param useShare 是否显示分享*/
    public static void start(Context context,String loadUrl,String loadTitle,boolean useShare ){
        // Only this form sets "can_share"; the other start method leaves it out, so init's false
        // default keeps the share button hidden.
        Intent intent=new Intent(context,OtherNewsDetailActivity.class);
        intent.putExtra("loadUrl",loadUrl);
        intent.putExtra("loadTitle",loadTitle);
        intent.putExtra("can_share",useShare);
        context.startActivity(intent);
    }

    public static void start(Context context,String loadUrl,String loadTitle){
        Intent intent=new Intent(context,OtherNewsDetailActivity.class);
        intent.putExtra("loadUrl",loadUrl);
        intent.putExtra("loadTitle",loadTitle);
        context.startActivity(intent);
    }

    @Override

    protected int getContentViewId() {
        return R.layout.activity_other_news_detail;
    }

    @Override
    protected void init() {
        super.init();
        awv_news=findViewById(R.id.wv_news);

        ivRight.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.share_icon,0);
        // The share icon is set either way, but the button is only visible when the caller passed
        // true.
        ivRight.setVisibility(getIntent().getBooleanExtra("can_share",false)?View.VISIBLE:View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        initWebSetting();
        loadUrl();
    }


    @Override
    protected void onNetErrorRefresh() {

    }
    /**
     * Left empty, so external page requests trigger no action here.
     */
    @Override
    public void onExternalPageRequest(String url) {

    }
    @Override
    public View getTopView() {
        return title_layout;
    }
    @Event(
            {
                    //返回
                    R.id.tv_back,
                    //分享
                    R.id.tv_right
            }
    )
    private void click(View view){
        switch (view.getId()){
            case R.id.tv_back:
                doBack();
                break;
            case R.id.tv_right:
                // The popup is created with the informationOperate value at the first tap, and
                // later taps reuse it; update is called after it is shown again.
                if(sharePopupwindow == null){
                    sharePopupwindow = new SharePopupwindow(this, informationOperate);
                    sharePopupwindow.showAtLocation(ivRight, Gravity.BOTTOM, 0, 0);
                }else{
                    sharePopupwindow.showAtLocation(ivRight, Gravity.BOTTOM, 0, 0);
                    sharePopupwindow.update();
                }
                break;
        }
    }
}
