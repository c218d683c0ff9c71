/*
 * Shows one comment with its replies. The header is built from the CommentModel passed in the
 * intent, and replies are fetched page by page from "information/commentReply". The first page's
 * response also fills the strip of liker avatars and the hot-reply section in that header. Posting
 * a reply resets paging to the first page, clears the list and fetches again, so the counts,
 * avatars and hot replies are rebuilt too. Liking the comment goes through doLike with the
 * header's like label. Once a text watcher is attached to that label, each later text change
 * triggers getZanListData, which refreshes the like count and avatars. Keyboard resize events swap
 * the bottom function bar for the reply editor.
 */
package com.dalmevel.gycloud.activity.xmt.news;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.xmt.ReportActivity;
import com.dalmevel.gycloud.adapter.xmt.news.CommentListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommentModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.NewsLinearLayout;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the resize listener so nl_root can report soft-keyboard show and hide through
 * onKeyBoardChange.
 */
public class CommentListActivity extends BaseSliderActivity implements NewsLinearLayout.OnResizeListener {

    /**
     * Injected from the activity layout, but addHeaderView reassigns this field,
     * ll_zan_header_list and tv_like_people to views inside the inflated header, and all later
     * updates go to those header views.
     */
    @ViewInject(R.id.ll_hot_comments)
    private LinearLayout ll_hot_comments;

    @ViewInject(R.id.xrv_comments)
    private XRecyclerView xrv_comments;
    @ViewInject(R.id.ll_function)
    private LinearLayout ll_function;
    @ViewInject(R.id.ll_edit_comment)
    private LinearLayout ll_edit_comment;

    @ViewInject(R.id.nl_root)
    private NewsLinearLayout nl_root;
    @ViewInject(R.id.et_comment)
    private EditText et_comment;
    //回复数量
    @ViewInject(R.id.tv_replay_count)
    private TextView tv_replay_count;

    /**
     * Fetched in init and used by the "ll_comment" click to open the soft keyboard on et_comment.
     */
    private InputMethodManager inputManager = null;

    private CommentListAdapter commentListAdapter;
    private List<CommentModel> commentModelList = new ArrayList<>();
    /**
     * The comment whose replies are shown; its id keys every request here, and its reply and like
     * totals are updated in place after posting or re-fetching likes.
     */
    private CommentModel commentModel;
    /**
     * When true, the header hides the hot-comment block and shows ll_news_comment_shot instead.
     */
    private boolean fromUserCentor = false;
    @ViewInject(R.id.ll_comment_reply)
    private LinearLayout ll_comment_reply;
    //点赞人数
    @ViewInject(R.id.tv_like_people)
    private TextView tv_like_people;
    //点赞头像列表
    @ViewInject(R.id.ll_zan_header_list)
    private LinearLayout ll_zan_header_list;

    /**
     * The header's like label; its icon reflects isGiveThumbsUp and its text is the like total, or
     * "赞" when the total is 0.
     */
    private TextView tv_like;

    /**
     * Guards the like-label watcher so it is attached on the first tap only; without it every tap
     * would add another watcher, and one text change would then send that many getZanListData
     * requests.
     */
    private boolean likeWatcherAdded = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void init() {

        //评论实体
        commentModel = (CommentModel) getIntent().getSerializableExtra("commentModel");
        //是否是从个人中心过来的
        fromUserCentor = getIntent().getBooleanExtra("fromUserCentor", false);

//       页面
        tv_replay_count.setText(commentModel.getReplyTotal() + "条回复");


//       输入法


        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

//        根布局 监听

        nl_root.setOnResizeListener(this);

        // Pull-to-refresh is off; the list is refilled only by getData calls from this class.
        xrv_comments.setPullRefreshEnabled(false);

        // The adapter below is built on this exact list instance, so getData can append to
        // commentModelList and hand the same list back through setNewData.
        commentModelList = new ArrayList<>();

        commentListAdapter = new CommentListAdapter(this, commentModelList, false, -1);

        xrv_comments.setLayoutManager(new LinearLayoutManager(this));
        xrv_comments.setAdapter(commentListAdapter);

        // The header must exist before getData's callback runs, since showZanHeaderList and
        // showHotComment write into views that addHeaderView looks up.
        addHeaderView();

        getData();

    }

    @Override
    protected void onNetErrorRefresh() {
        getData();
    }

    private void addHeaderView() {
        View view = View.inflate(this, R.layout.comment_list_header, null);

        SimpleDraweeView sdv_comment_header = view.findViewById(R.id.sdv_comment_header);

        sdv_comment_header.setImageURI(Uri.parse(commentModel.getAvatar()));

        sdv_comment_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCenterActivity.jump(view.getContext(), commentModel.getUserId());
            }
        });


        TextView tv_comment_nickname = view.findViewById(R.id.tv_comment_nickname);
        tv_comment_nickname.setText(commentModel.getNickName());

        TextView tv_comment_content = view.findViewById(R.id.tv_comment_content);
        tv_comment_content.setText(commentModel.getContent());

        TextView tv_comment_time = view.findViewById(R.id.tv_comment_time);
        tv_comment_time.setText(commentModel.getCreateTime());

        tv_like_people = view.findViewById(R.id.tv_like_people);
        tv_like_people.setText(commentModel.getThumbsUpTotal() + "人赞过 >");

        tv_like = view.findViewById(R.id.tv_like);

        if (commentModel.isGiveThumbsUp()) {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_zaned, 0, 0, 0);
        } else {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_zan, 0, 0, 0);
        }

        // A total of 0 shows the word "赞" rather than "0"; for example, a total of 3 shows "3".
        if (commentModel.getThumbsUpTotal() == 0) {
            tv_like.setText("赞");
        } else {
            tv_like.setText(commentModel.getThumbsUpTotal() + "");
        }

        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;

                // The watcher calls getZanListData whenever the label text changes, so the count
                // and avatar strip are re-fetched after each change that doLike makes to the
                // label.
                if (!likeWatcherAdded) {
                likeWatcherAdded = true;
                textView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        getZanListData();
                    }
                });
                }

                // The header comment is liked with type "1" and its own id; hot-reply items use
                // type "2" with the reply id.
                doLike(commentModel.getId() + "", "1", textView);

            }
        });

        view.findViewById(R.id.tv_comment_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(mContext, ReportActivity.class);
                // ReportActivity receives the comment id under the key "commenId", spelled as it
                // stands here.
                mIntent.putExtra("commenId", commentModel.getId() + "");
                startActivity(mIntent);
            }
        });

        View ll_hot_comment = view.findViewById(R.id.ll_hot_comment);

        ll_hot_comments = view.findViewById(R.id.ll_hot_comments);

        ll_zan_header_list = view.findViewById(R.id.ll_zan_header_list);

        View ll_news_comment_shot = view.findViewById(R.id.ll_news_comment_shot);

        // Only the true case changes visibility; otherwise both views keep their layout defaults.
        if (fromUserCentor) {
            ll_hot_comment.setVisibility(View.GONE);
            ll_news_comment_shot.setVisibility(View.VISIBLE);
        }

        // One listener is shared by the count label and the avatar strip. Both open
        // LikeUserListActivity with the id under "commentId", the key that activity reads.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(CommentListActivity.this, LikeUserListActivity.class);
                mIntent.putExtra("commentId", commentModel.getId() + "");
                startActivity(mIntent);
            }
        };

        view.findViewById(R.id.tv_like_people).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_zan_header_list).setOnClickListener(onClickListener);

        // Added as a list header, so the comment scrolls together with its replies.
        xrv_comments.addHeaderView(view);

    }

    @Event(value = {R.id.iv_close, R.id.ll_comment, R.id.tv_comment_reply})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.iv_close: {
                finish();
            }
            break;
            case R.id.ll_comment: {
                ll_function.setVisibility(View.GONE);
                ll_edit_comment.setVisibility(View.VISIBLE);
                // Focusability is set before requestFocus so the field can take focus and the soft
                // keyboard has a target; the resulting resize also reaches onKeyBoardChange.
                et_comment.setFocusable(true);
                et_comment.setFocusableInTouchMode(true);
                et_comment.requestFocus();

                //打开软键盘
                inputManager.showSoftInput(et_comment, 0);
            }
            break;
            case R.id.tv_comment_reply: {
                doComment();
            }
            break;
        }
    }

    /**
     * Fetches one page of replies. page comes from the base class and is sent as "startIndex".
     * Each page's "all" array is appended to commentModelList, so the list grows across pages
     * until doComment clears it.
     */
    public void getData() {
        showLoading("获取评论中...");
        String url = WebUtils.getRequestUrl("information/commentReply");

        RequestParams requestParams = new RequestParams(url);

        requestParams.addQueryStringParameter("commentId", commentModel.getId() + "");
        requestParams.addQueryStringParameter("startIndex", page + "");
        requestParams.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");

        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();

                JSONObject jsonData = result.optJSONObject("data");


                // Liker avatars and hot replies are redrawn only for the first page; later pages
                // only append replies.
                if (page == 1) {
                    JSONArray thumbsUpUsersArray = jsonData.optJSONArray("thumbs_up_users");
                    showZanHeaderList(thumbsUpUsersArray);

                    JSONArray hotArray = jsonData.optJSONArray("hot");
                    showHotComment(hotArray);
                }

                JSONArray allArray = jsonData.optJSONArray("all");

                commentModelList.addAll(CommentModel.getReplyComments(allArray));
                commentListAdapter.setNewData(commentModelList);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error, false);

                // The full-list error view replaces the list only when nothing has loaded yet;
                // with replies already shown, the toast is the only feedback.
                if (commentModelList.size() == 0) {
                    setErrorView(xrv_comments, commentListAdapter);
                }
            }
        });
    }

    /**
     * Draws the liker avatars. A null array hides the strip. Old avatars are always removed, so an
     * empty array leaves the strip empty.
     */
    private void showZanHeaderList(JSONArray thumbsUpUsersArray) {
        if(thumbsUpUsersArray!=null) {

            ll_zan_header_list.removeAllViews();

            for (int i = 0; i < thumbsUpUsersArray.length(); i++) {
                JSONObject jsonObject = thumbsUpUsersArray.optJSONObject(i);

                LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.zan_header_item, null);

                // Every avatar after the first gets a -5dp left margin so the avatars overlap.
                // With three avatars, the first sits at 0 and the second and third each slide 5dp
                // over the previous one. The item is inflated without a parent, so the layout
                // params are set here explicitly.
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(CommonUtils.dipToPix(mContext, -5), 0, 0, 0);
                    view.setLayoutParams(layoutParams);
                }

                SimpleDraweeView sdv = view.findViewById(R.id.sdv_comment_header);
                sdv.setImageURI(Uri.parse(jsonObject.optString("avatar")));

                ll_zan_header_list.addView(view);
            }

            ll_zan_header_list.setVisibility(View.VISIBLE);
        }else{
            ll_zan_header_list.setVisibility(View.GONE);
        }


    }

    //显示热点评论
    private void showHotComment(JSONArray hotArray) {
        // A null or empty array hides the parent of ll_hot_comments, and the old items are left in
        // place. A non-empty array clears the items and rebuilds one view per entry.
        if (hotArray != null) {
            if (hotArray.length() == 0) {
                ((View) ll_hot_comments.getParent()).setVisibility(View.GONE);
            } else {
                ll_hot_comments.removeAllViews();

                for (int i = 0; i < hotArray.length(); i++) {
                    final JSONObject item = hotArray.optJSONObject(i);

                    View viewItem = View.inflate(mContext, R.layout.comment_hot_item, null);

                    String userId = item.optString("userId");


                    SimpleDraweeView sdv_comment_item_header = viewItem.findViewById(R.id.sdv_comment_item_header);

                    // The user id is kept on the avatar's tag, and the click handler reads it back
                    // from the tag, so each item opens its own user.
                    sdv_comment_item_header.setTag(userId);

                    sdv_comment_item_header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserCenterActivity.jump(view.getContext(), view.getTag() + "");
                        }
                    });

                    sdv_comment_item_header.setImageURI(Uri.parse(item.optString("avatar")));


                    TextView tv_comment_item_nickname = viewItem.findViewById(R.id.tv_comment_item_nickname);
                    tv_comment_item_nickname.setText(item.optString("nickname"));

                    TextView tv_comment_item_like = viewItem.findViewById(R.id.tv_comment_item_like);
                    tv_comment_item_like.setText(item.optInt("thumbs_up_total") + "");

                    TextView tv_comment_item_content = viewItem.findViewById(R.id.tv_comment_item_content);
                    tv_comment_item_content.setText(item.optString("reply_content"));

                    TextView tv_comment_time = viewItem.findViewById(R.id.tv_comment_time);
                    tv_comment_time.setText(item.optString("create_time"));

                    // Only the value 1 picks the filled like icon; any other value, including a
                    // missing key read as 0, shows the empty icon.
                    if (item.optInt("is_give_thumbs_up") == 1) {
                        tv_comment_item_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_zaned, 0, 0, 0);
                    } else {
                        tv_comment_item_like.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_zan, 0, 0, 0);
                    }

                    // The reply id is stored as a string tag and passed to doLike with type "2"
                    // when the label is tapped.
                    tv_comment_item_like.setTag(item.optLong("id") + "");

                    tv_comment_item_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            TextView tv = (TextView) view;

                            doLike(view.getTag() + "", "2", tv);
                        }
                    });


                    ll_hot_comments.addView(viewItem);
                }

            }
        } else {
            ((View) ll_hot_comments.getParent()).setVisibility(View.GONE);
        }
    }


    //写评论
    public void doComment() {
        // TextUtils.isEmpty rejects only a zero-length string, so whitespace-only text is still
        // posted.
        String content = et_comment.getText().toString();

        if (TextUtils.isEmpty(content)) {
            showToast("评论内容不能为空", false);
        } else {
            String url = WebUtils.getRequestUrl("information/writeCommentReply");

            RequestParams requestParams = new RequestParams(url);
            requestParams.addBodyParameter("commentId", commentModel.getId() + "");
            requestParams.addBodyParameter("content", content);

            WebUtils.doPost(requestParams, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {

                    // The reply count is bumped locally from the stored total instead of being
                    // re-read; for example, 4 replies becomes "5条回复".
                    commentModel.setReplyTotal(commentModel.getReplyTotal() + 1);
                    tv_replay_count.setText(commentModel.getReplyTotal() + "条回复");

                    showToast("评论成功!", false);

                    // Paging is reset and the list cleared before getData, because getData
                    // appends. Without the clear, the first page would be added again after the
                    // replies already shown.
                    page = 1;

                    commentModelList.clear();
                    getData();
                    et_comment.setText("");
                }

                @Override
                public void onFailBack(JSONObject result) {
                    showToast(result.optString("message"), false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    showToast(R.string.network_error, false);
                }
            });

        }
    }

    //软件盘状态变化
    @Override
    public void onKeyBoardChange(boolean isShow) {
        // Driven by nl_root's resize callback: keyboard shown means editor visible and function
        // bar gone, and the reverse when it hides.
        if (isShow) {
            ll_function.setVisibility(View.GONE);
            ll_edit_comment.setVisibility(View.VISIBLE);
        } else {
            ll_function.setVisibility(View.VISIBLE);
            ll_edit_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the like state after a like-label text change: it stores data.thumbupNum in
     * commentModel, rewrites the "人赞过 >" label and redraws the avatars from data.users.
     */
    public void getZanListData() {


        String url = WebUtils.getRequestUrl("information/getThumbsUp");

        RequestParams requestParams = new RequestParams(url);

        requestParams.addQueryStringParameter("commentId", commentModel.getId() + "");

        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

                int thumbsUpTotal = result.optJSONObject("data").optInt("thumbupNum");

                commentModel.setThumbsUpTotal(thumbsUpTotal);

                tv_like_people.setText(thumbsUpTotal + "人赞过 >");

                showZanHeaderList(result.optJSONObject("data").optJSONArray("users"));
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(R.string.network_error, false);
            }
        });
    }

}
