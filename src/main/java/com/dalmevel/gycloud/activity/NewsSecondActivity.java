/*
 * Shows an article in a web view from the layout with a bottom bar for like, collect and share,
 * and no comment list. init lets the base class run first, then initView looks up the views by id
 * and starts loading. onResourceOperateReceiver runs the base version first and then shows each
 * button according to informationOperate. It hides the whole bar when all three actions are
 * disabled or the data is null.
 */
package com.dalmevel.gycloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.utils.CommonUtils;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NewsSecondActivity extends BaseNewsActivity implements AdvancedWebView.Listener {

    @ViewInject(R.id.title_layout)
    private View title_layout;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    LinearLayout zanLl,collectLl,shareLl,bottomLl;
    TextView zanTv;
    ImageView ivCollect;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_second_news;
    }

    @Override
    protected void init() {
        super.init();
        initView();

    }

    @Override
    protected void onNetErrorRefresh() {

    }


    private void initView() {
        tvTitle.setText(title);
        // These views are found by id rather than injected, and awv_news is assigned before
        // initWebSetting and loadUrl run.
        awv_news= findViewById(R.id.awv_news);

        zanLl=findViewById(R.id.news_zan_ll);
        collectLl=findViewById(R.id.news_collect_ll);
        shareLl=findViewById(R.id.news_bottom_share_ll);
        bottomLl=findViewById(R.id.news_bottom_ll);
        zanTv=findViewById(R.id.news_zan_tv);
        ivCollect=findViewById(R.id.news_collect_iv);

        initWebSetting();
        loadUrl();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1001 with RESULT_OK fetches the operation data again; unlike NewsActivity, the page
        // itself is not reloaded.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            getResourceOpeate();
        }
    }

    @Override
    public void onResourceOperateReceiver() {
        super.onResourceOperateReceiver();
        if(informationOperate!=null){
            collectLl.setVisibility(informationOperate.isCanCollect()?View.VISIBLE:View.GONE);
            zanLl.setVisibility(informationOperate.isCanLike()?View.VISIBLE:View.GONE);
            shareLl.setVisibility(informationOperate.isCanShare()?View.VISIBLE:View.GONE);

            // The bar is hidden only when none of collect, like and share is allowed; e.g. like
            // alone keeps it visible.
            if(!informationOperate.isCanCollect()&&!informationOperate.isCanLike()&&!informationOperate.isCanShare()){
                bottomLl.setVisibility(View.GONE);
            }else {
                bottomLl.setVisibility(View.VISIBLE);
            }

            // The empty-string prefix turns the int total into text; the icon next to it follows
            // isThumbsUp.
            zanTv.setText(""+informationOperate.getThumbsUpTotal());
            if(informationOperate.isThumbsUp()){
                zanTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.news_zaned),null,null,null);
            }else{
                zanTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.news_zan),null,null,null);
            }

            if(informationOperate.getIsCollection()){
                ivCollect.setImageResource(R.mipmap.stared);
            }else{
                ivCollect.setImageResource(R.mipmap.news_collect);
            }
        }else {
            bottomLl.setVisibility(View.GONE);
        }


    }

    @Override
    public View getTopView() {
        return title_layout;
    }




    /**
     * 点击事件
     */
    @Event({
            //返回
            R.id.tv_back,
            //点赞 收藏 分享
            R.id.news_zan_tv,R.id.news_collect_iv,R.id.news_bottom_share_ll

    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                doBack();
                break;
            case R.id.news_zan_tv:
                // Like and collect are called here without a login check, and collect passes the
                // code "2".
                doLike(id,"0",zanTv);
                break;
            case R.id.news_collect_iv:
                doStar(id,"2",ivCollect);
                break;
            case R.id.news_bottom_share_ll:
                doShare();
                break;
        }
    }

}
