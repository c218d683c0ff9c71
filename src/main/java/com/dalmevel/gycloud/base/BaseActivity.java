/*
 * Base for the app's screens: onCreate sets the layout a subclass names, prepares the context,
 * cache, loading dialog and like animation, then calls the subclass's init before styling the
 * status bar. Between onStart and onStop each screen is registered on the default EventBus and
 * receives a sticky MessageEvent that logs the user out and offers a login; a successful login
 * from that prompt relaunches the main screen in a fresh task. It also supplies a login check,
 * list adapters wrapped for empty and error states, like and collect requests that update a view
 * from the server's reply, and loading dialog helpers that stay silent while isRefresh is set.
 */
package com.dalmevel.gycloud.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.base.adapter.wrapper.EmptyWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.HeaderAndFooterWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.LoadMoreWrapper;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.MessageEvent;
import com.dalmevel.gycloud.model.common.CommentModel;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.ui.good.GoodView;
import com.dalmevel.gycloud.utils.ACache;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import crossoverone.statuslib.StatusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected int page = 1;
    /**
     * While true, both showLoading overloads return without showing the dialog.
     */
    protected boolean isRefresh = false;
    protected Intent mIntent;
    protected SweetAlertDialog loadingDialog;
    private GoodView mGoodView;
    /**
     * Request code for the login prompts from checkLogin, doLike and doStar; onActivityResult acts
     * only on REQUEST_LOGIN_CODE, so a login started with this code does not relaunch the main
     * screen.
     */
    public static final int LOGIN_REQUEST = 0x03E9;
    public static final int REQUEST_LOGIN_CODE = 0x0698;
    protected ACache aCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoodView = new GoodView(this);
        // Order matters: the layout, mContext, aCache and loadingDialog are all set before init,
        // so a subclass's init can use each of them.
        setContentView(getContentViewId());
        x.view().inject(this);
        mContext = this;
        aCache = ACache.get(mContext);
        loadingDialog = CommonUtils.getLoadingDialog(mContext, "正在加载..");

        init();
        // Runs after init, so overrides of setStatusColor or setSystemInvadeBlack can use fields
        // the subclass set up there.
        setStatusColor();
        setSystemInvadeBlack();
    }


    protected void setStatusColor() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#f23d16"));
    }

    protected void setSystemInvadeBlack() {
        StatusUtil.setSystemStatus(this, false, true);
    }

    public void showToast(String content, boolean isLong) {
        Toast.makeText(this, content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(int rid, boolean isLong) {
        Toast.makeText(this, rid, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    protected abstract void onNetErrorRefresh();

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so only started screens get events;
        // since the subscription is sticky, a MessageEvent posted while no screen was started is
        // delivered as soon as one starts.
        EventBus.getDefault().register(this);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Clears the saved user, shows the event's message with a button that opens LoginActivity
        // for REQUEST_LOGIN_CODE, then removes the sticky event so the next screen to start does
        // not show the prompt again.
        App.getInstance().removeUser();
        CommonUtils.getConfirmDialog(mContext, "提示", event.getMsg(), "确定", "取消",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        mIntent = new Intent(mContext, LoginActivity.class);
                        startActivityForResult(mIntent, REQUEST_LOGIN_CODE);
                    }
                }).show();
        MessageEvent stickEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        if (stickEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickEvent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login from the onMessageEvent prompt reaches the relaunch; CLEAR_TASK
        // with NEW_TASK drops every screen in the task, so the main screen starts fresh with the
        // new user.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOGIN_CODE) {
                mIntent = new Intent(mContext, NewMainActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }


    /**
     * Returns at once whether App holds a user; when none is held, the prompt is posted to the UI
     * thread and the method returns false without waiting for it, so callers must stop their
     * action on false.
     */
    public boolean checkLogin() {
        UserInfoModel userInfoModel = App.getInstance().getUserInfoModel();
        if (userInfoModel == null) {
            // A page's script asks from its bridge thread; the dialog is built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            CommonUtils.getConfirmDialog(BaseActivity.this, "提示", getString(R.string.my_not_login_hint), "登录", "取消",
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            mIntent = new Intent(mContext, LoginActivity.class);
                            startActivityForResult(mIntent, LOGIN_REQUEST);
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                }
            });
        }
        return userInfoModel != null;
    }

    protected void setEmptyView(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter) {
        if (xRecyclerView != null) {
            // Wraps the adapter as HeaderAndFooterWrapper inside LoadMoreWrapper inside
            // EmptyWrapper, so the empty layout is set on the outermost layer; a null
            // XRecyclerView is ignored.
            EmptyWrapper mEmptyWrapper = new EmptyWrapper(new LoadMoreWrapper(new HeaderAndFooterWrapper(commonAdapter)));
            mEmptyWrapper.setEmptyView(R.layout.layout_empty_view);
            xRecyclerView.setAdapter(mEmptyWrapper);
        }
    }

    protected void setEmptyView(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter, int emptyLayoutId) {
        if (xRecyclerView != null) {
            // Same wrapping as the overload above, with a layout chosen by the caller.
            EmptyWrapper mEmptyWrapper = new EmptyWrapper(new LoadMoreWrapper(new HeaderAndFooterWrapper(commonAdapter)));
            mEmptyWrapper.setEmptyView(emptyLayoutId);
            xRecyclerView.setAdapter(mEmptyWrapper);
        }
    }

    protected void setErrorView(XRecyclerView xRecyclerView, MultiItemTypeAdapter commonAdapter) {
        if (xRecyclerView != null) {
            EmptyWrapper mEmptyWrapper = new EmptyWrapper(new LoadMoreWrapper(new HeaderAndFooterWrapper(commonAdapter)));
            mEmptyWrapper.setEmptyView(R.layout.layout_error_view);
            // A click on the error layout calls the subclass's onNetErrorRefresh, which each
            // subclass implements to load again.
            mEmptyWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNetErrorRefresh();
                }
            });
            xRecyclerView.setAdapter(mEmptyWrapper);
        }
    }

    /**
     * 点赞
     */
    public void doLike(String articleId, String type, final TextView textView) {
        // Posts a like and reads thumbs_up_count from the reply's data object. Success means the
        // like was added: the count, the liked icon and a +1 animation are shown, and a
        // CommentModel held in the view's tag is updated to match. Code 201 in a failure reply
        // means the like was taken back, shown with the plain icon and -1; code 100 means not
        // logged in and opens the login prompt; any other code shows the server's message.
        showLoading("点赞中...");
        String url = WebUtils.getRequestUrl("information/giveThumbsUp");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("id", articleId);
        requestParams.addBodyParameter("type", type);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                int count = result.optJSONObject("data")
                        .optInt("thumbs_up_count");
                Object tag = textView.getTag();
                if (tag instanceof CommentModel) {
                    CommentModel model = (CommentModel) tag;
                    model.setThumbsUpTotal(count);
                    model.setGiveThumbsUp(true);

                }

                // Zero shows the like label rather than a number; a count of 3 shows "3".
                if (count == 0) {
                    textView.setText("赞");
                } else {
                    textView.setText(count + "");
                }
                textView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.mipmap.news_zaned, 0, 0, 0);
                showUpGoodView(textView);

            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                // The server reports an un-like as a failure with code 201 and still sends the new
                // count, so the view returns to the unliked state using that count.
                if (result.optInt("code") == 201) {
                    int likeCount = result.optJSONObject("data")
                            .optInt("thumbs_up_count");
                    if (likeCount == 0) {
                        textView.setText("赞");
                    } else {
                        textView.setText(likeCount + "");
                    }
                    Object tag = textView.getTag();
                    if (tag instanceof CommentModel) {
                        CommentModel model = (CommentModel) tag;
                        model.setThumbsUpTotal(likeCount);
                        model.setGiveThumbsUp(false);

                    }
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.news_zan, 0, 0, 0);
                    showDownGoodView(textView);

                } else if (result.optInt("code") == 100) {
                    CommonUtils.getConfirmDialog(mContext, "提示", getString(R.string.my_not_login_hint), "登录", "取消",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent mIntent = new Intent(App.getInstance(), LoginActivity.class);
                                    startActivityForResult(mIntent, LOGIN_REQUEST);
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();

                } else {
                    showToast(result.optString("message"), false);

                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error, false);

            }
        });
    }

    /**
     * 收藏/取消收藏
     */
    public void doStar(String articleId, String type, final ImageView imageView) {
        // Toggles collection on the server: success means the item is now collected and shows the
        // filled star, while a failure with code 201 means it was removed and shows the empty
        // star. Code 100 opens the same login prompt as doLike, and any other code shows the
        // server's message.
        showLoading("收藏中...");
        String url = WebUtils.getRequestUrl("information/collection");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("articleId", articleId);
        requestParams.addBodyParameter("type", type);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                imageView.setImageResource(R.mipmap.stared);
                showToast("收藏成功", false);


            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                if (result.optInt("code") == 201) {
                    imageView.setImageResource(R.mipmap.unstar);
                    showToast("取消收藏成功", false);

                } else if (result.optInt("code") == 100) {
                    CommonUtils.getConfirmDialog(mContext, "提示", getString(R.string.my_not_login_hint), "登录", "取消",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent mIntent = new Intent(App.getInstance(), LoginActivity.class);
                                    startActivityForResult(mIntent, LOGIN_REQUEST);
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();

                } else {
                    showToast(result.optString("message"), false);

                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error, false);

            }
        });
    }

    /**
     * The single GoodView is shared by both helpers, so each call sets its own text and colour
     * before showing it above the view.
     */
    public void showUpGoodView(View view) {
        mGoodView.setTextInfo("+1", Color.RED, 20);
        mGoodView.show(view);

    }

    public void showDownGoodView(View view) {
        mGoodView.setTextInfo("-1", Color.parseColor("#999999"), 20);
        mGoodView.show(view);

    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; the screen closes only when no player
        // consumed it.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all video players whenever the screen loses the foreground, so playback does
        // not continue behind another screen.
        JZVideoPlayer.releaseAllVideos();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    /**
     * Shows the dialog with the given title unless isRefresh is set or it is already showing, so
     * overlapping requests neither stack dialogs nor change the title of one already shown.
     */
    public void showLoading(String content) {
        if (isRefresh || loadingDialog == null) {
            return;
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.setTitleText(content);
            loadingDialog.show();
        }
    }

    /**
     * Keeps whatever title the dialog last had.
     */
    protected void showLoading() {
        if (isRefresh || loadingDialog == null) {
            return;
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is missing or hidden, so every request callback can call it
     * without checking.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Sets a vertical list layout and turns on the last refresh time in the default refresh
     * header; a null view is ignored.
     */
    protected void setXrecyclerAttribute(XRecyclerView xRecyclerView) {
        if (xRecyclerView != null) {
            xRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        }
    }

    protected void destoryXrecycler(XRecyclerView xRecyclerView) {
        if (xRecyclerView != null) {
            xRecyclerView.destroy();
        }

    }
}
