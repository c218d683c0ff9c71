/*
 * Shows an article in a web view that is the header of a comment list, with a bottom bar for
 * starring, sharing and writing comments. init reads the item type first and then builds the list
 * and web view before the title bar, because the adapter is created with that item type. When
 * onResourceOperateReceiver runs, it uses informationOperate to set the bar's visibility and keeps
 * one show-type-2 entry at the head of commentModelList. queryComment fetches one page of comments
 * and swaps out the previous result held in tempCommentModelList. onLoadMore moves to the next
 * page.
 */
package com.dalmevel.gycloud.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.xmt.news.CommentListAdapter;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommentModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.NewsLinearLayout;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NewsActivity extends BaseNewsActivity implements AdvancedWebView.Listener
        , NewsLinearLayout.OnResizeListener,XRecyclerView.LoadingListener{

    /**
     * Intent extra key for an int item type; init reads it with -1 as the default and it is then
     * passed to CommentListAdapter.
     */
    public static final String ITEM_TYPE = "item_type";

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    //分享
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;

    @ViewInject(R.id.title_layout)
    private View title_layout;

    //评论总数
    @ViewInject(R.id.tv_information_comment_count)
    private TextView tv_information_comment_count;

    //底部功能
    @ViewInject(R.id.ll_function)
    private LinearLayout ll_function;
    //底部编辑评论
    @ViewInject(R.id.ll_edit_comment)
    private LinearLayout ll_edit_comment;
    @ViewInject(R.id.iv_information_star)
    private ImageView iv_information_star;
    @ViewInject(R.id.ll_news_root)
    private NewsLinearLayout ll_news_root;

    @ViewInject(R.id.xrv_comments)
    private XRecyclerView xrv_comments;
    //评论编辑
    @ViewInject(R.id.et_comment)
    private EditText et_comment;
    //去评论
    @ViewInject(R.id.fl_comment_root)
    private LinearLayout fl_comment_root;
    //评论列表
    private List<CommentModel> commentModelList;
    private CommentListAdapter commentListAdapter;
    /**
     * Set true only after a comment is posted, so nofityAdapter scrolls to the end of the list;
     * onLoadMore sets it back to false.
     */
    private boolean refresh=false;
    //当前页面的评论对象
    private List<CommentModel> tempCommentModelList=new ArrayList<>();
    private InputMethodManager inputManager=null;
    //UI
    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;

    private int itemType=-1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_news;
    }

    @Override
    protected void init() {
        super.init();
        // Must come before initWebView, because the adapter created there takes itemType; in the
        // other order the adapter would get -1.
        itemType=getIntent().getIntExtra(ITEM_TYPE,-1);
        initWebView();
        initView();

    }

    @Override
    protected void onNetErrorRefresh() {

    }


    private void initView() {
        // Titles over 12 characters are cut to 12 plus "...", e.g. a 20-character title shows its
        // first 12 characters followed by the ellipsis.
        if(title.length()>12){
            title=title.substring(0,12)+"...";
        }
        tvTitle.setText(title);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.share_icon,0);
        // Lets onKeyBoardChange swap the function bar and the comment editor when the soft
        // keyboard appears or goes away.
        ll_news_root.setOnResizeListener(this);

        inputManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    private void initWebView(){
        // Pull-to-refresh is off and only load-more reaches this listener, which is why onRefresh
        // is empty.
        xrv_comments.setPullRefreshEnabled(false);
        xrv_comments.setLayoutManager(new LinearLayoutManager(this));
        xrv_comments.setLoadingListener(this);
        commentModelList=new ArrayList<CommentModel>();
        commentListAdapter=new CommentListAdapter(this,commentModelList,true,itemType);
        xrv_comments.setAdapter(commentListAdapter);

        // The web view is inflated as a list header rather than found in the layout, so the
        // article scrolls together with the comments and sits ahead of every comment row.
        awv_news= (AdvancedWebView) View.inflate(this,R.layout.header_webview,null);
        xrv_comments.addHeaderView(awv_news);

        // awv_news is assigned before the base class's web setup and loading calls run.
        initWebSetting();
        loadUrl();
    }



    @Override
    public void onResourceOperateReceiver() {


        //评论
        if(informationOperate.getCommentTotal()==0){
            tv_information_comment_count.setVisibility(View.GONE);
        }else if(informationOperate.getCommentTotal()>99){
            tv_information_comment_count.setVisibility(View.VISIBLE);
            tv_information_comment_count.setText("99+");
        }else {
            tv_information_comment_count.setVisibility(View.VISIBLE);
            tv_information_comment_count.setText(""+informationOperate.getCommentTotal());
        }


        //下部的功能  收藏  分享    去评论
        int iconhiddenCount=0;
        //收藏
        if(!informationOperate.isCanCollect()){
            iv_information_star.setVisibility(View.GONE);
            iconhiddenCount++;
        }else {
            iv_information_star.setVisibility(View.VISIBLE);
        }
        if(!informationOperate.isCanShare()){
            iv_share.setVisibility(View.GONE);
            // When sharing is disabled, the title-bar share button that initView made visible is
            // hidden too.
            tv_right.setVisibility(View.GONE);
            iconhiddenCount++;
        }else {
            iv_share.setVisibility(View.VISIBLE);
        }

        if(informationOperate.isCanTopic()){
            fl_comment_root.setVisibility(View.VISIBLE);
        }else {
            fl_comment_root.setVisibility(View.GONE);
            iconhiddenCount++;
        }

        if(iconhiddenCount==3){
            ll_function.setVisibility(View.GONE);
        }else {
            ll_function.setVisibility(View.VISIBLE);
        }


        if(informationOperate.getIsCollection()){
                iv_information_star.setImageResource(R.mipmap.stared);
        }else {
                iv_information_star.setImageResource(R.mipmap.unstar);
        }
        //检测广告是否存在
       CommentModel adComment=checkAdExist();

        //新加条目
        if(adComment==null){
            CommentModel adShowModel=new CommentModel(2);
            adShowModel.setId(informationOperate.getId());
            adShowModel.setInformationOperate(informationOperate);
            commentModelList.add(0,adShowModel);
        }else{
            adComment.setId(informationOperate.getId());
            adComment.setInformationOperate(informationOperate);
        }

        // INVISIBLE rather than GONE keeps the entry's space in the layout.
        ll_comment.setVisibility(informationOperate.isCanTopic()?View.VISIBLE:View.INVISIBLE);
        nofityAdapter();
    }



    //检测广告对象是否存在
    public CommentModel checkAdExist(){
        // Returns the first entry with show type 2, or null when there is none, including when the
        // list is empty.
        for(CommentModel commentModel:commentModelList){
            if(commentModel.getShowType()==2){
                return commentModel;
            }
        }
        return  null;
    }

    public void nofityAdapter(){
        // After a posted comment, scrolls to one past the list size, which allows for the header
        // row ahead of the entries; e.g. with 11 entries it scrolls to position 12.
        commentListAdapter.setNewData(commentModelList);
        if (refresh) {
            xrv_comments.scrollToPosition(commentModelList.size() + 1);
        }
    }


    /**
     * 点击事件
     */
    @Event({
            //去评论
            R.id.ll_comment,
            //返回
            R.id.tv_back,
            //查看评论
            R.id.fl_comment,
            //收藏 分享
            R.id.iv_information_star,R.id.iv_share,R.id.tv_right,
            //编辑提交评论
            R.id.tv_comment_send
    })
    private void onMyClick(View view){
        switch (view.getId()){
            case R.id.tv_back:
                doBack();
                break;
            case R.id.iv_information_star:
                if(checkLogin()){
                    // Starring requires login; the id is sent as a string along with the code "1".
                    doStar(id+"","1",iv_information_star);
                }
                break;
            case R.id.tv_comment_send:
                // A box that is empty once trimmed is rejected here; the text that gets sent is trimmed.
                if(TextUtils.isEmpty(et_comment.getText().toString().trim())){
                    showToast("评论内容不能为空",false);
                    return;
                }
                doWriteComment();
                break;
            case R.id.ll_comment:
                if(checkLogin()){
                    // Opens the editor directly and forces focus and the soft keyboard; the resize
                    // callback then keeps the editor shown while the keyboard is up.
                    ll_function.setVisibility(View.GONE);
                    ll_edit_comment.setVisibility(View.VISIBLE);
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    inputManager.showSoftInput(et_comment,0);
                }
                break;
            case R.id.fl_comment:
                // Jumps to the fixed position 3 instead of one computed from the list contents.
                xrv_comments.scrollToPosition(3);
                break;

            case R.id.iv_share:
            case R.id.tv_right:
                doShare();
                break;

        }
    }


    /**
     * 发送评论
     */
    public void doWriteComment(){
        // Posts the trimmed text with the article id. On success it clears the box, sets refresh
        // and reloads the comments so the new one is scrolled into view; on a failure reply it
        // shows the server's message.
        showLoading("提交评论中...");
        String url= WebUtils.getRequestUrl("information/writeComment");
        RequestParams requestParams=new RequestParams(url);
        requestParams.addBodyParameter("articleId",this.id);
        requestParams.addBodyParameter("content",et_comment.getText().toString().trim());
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                et_comment.setText("");
                showToast("评论成功",false);
                // Must be set before queryComment so that the nofityAdapter call inside it scrolls
                // to the end.
                refresh=true;
                queryComment();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the comments every time the screen resumes, including the first display; the
        // tempCommentModelList swap keeps the current page from appearing twice.
        queryComment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK reloads the article and fetches its operation data
        // again.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            awv_news.reload();
            getResourceOpeate();
        }
    }

    @Override
    public View getTopView() {
        return title_layout;
    }


    /**
     * 获取评论列表
     */
    public void queryComment() {
        //获取评论
        String url=WebUtils.getRequestUrl("information/comment");
        RequestParams params=new RequestParams(url);
        params.addQueryStringParameter("articleId",id);
        // page is sent as startIndex, and onLoadMore raises it by one per call.
        params.addQueryStringParameter("startIndex",""+(page));
        params.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");

        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // Scrolls only when an earlier result is being replaced, not on the first load
                // after a page change.
                if (tempCommentModelList.size() != 0) {
                    xrv_comments.scrollToPosition(4);
                }
                // Drops the previous result before adding the new one; after onLoadMore the temp
                // list is empty, so nothing is removed and the new page is simply appended.
                commentModelList.removeAll(tempCommentModelList);
                tempCommentModelList=CommentModel.getCommentModels(result.optJSONArray("data"));

                // A reply shorter than PAGE_SIZE marks the last page; if PAGE_SIZE were 10, a
                // reply of 7 turns load-more off, while exactly 10 keeps it on.
                if(tempCommentModelList.size()!=Constant.PAGE_SIZE){
                    xrv_comments.setLoadingMoreEnabled(false);
                }else {
                    xrv_comments.setLoadingMoreEnabled(true);
                }
                commentModelList.addAll(commentModelList.size(),tempCommentModelList);
                nofityAdapter();
            }

            @Override
            public void onFailBack(JSONObject result) {
                showToast(result.optString("message"),false);
            }

            // Network errors leave the list unchanged and show no message.
            @Override
            public void onRequestError(Throwable ex) {

            }
        });

    }


    @Override
    public void onKeyBoardChange(boolean isShow) {
          // Keyboard up: the editor replaces the function bar. Keyboard down: the bar returns and
          // the list scrolls to the position equal to the list size.
          if(isShow){
              ll_function.setVisibility(View.GONE);
              ll_edit_comment.setVisibility(View.VISIBLE);
          }else {
              ll_function.setVisibility(View.VISIBLE);
              ll_edit_comment.setVisibility(View.GONE);
              xrv_comments.scrollToPosition(commentModelList.size());
          }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Clears refresh so the next page does not jump to the end, and starts a new empty temp
        // list so the comments already loaded are kept when the next page is added.
        refresh=false;
        page++;
        tempCommentModelList=new ArrayList<>();
        queryComment();
    }
}
