/*
 * Shows the personal-center tab. Each time the tab starts lazily, init() reads the cached user
 * from App and switches between two views: a logged-out view with only the login prompt, and a
 * logged-in view with avatar, nickname, level badge and points. For a logged-in user it also asks
 * the server for today's points and writes the new count back into the shared user model in App.
 * The click handler sends each tap to an activity or web page, and most targets are gated by
 * checkLogin(). Login is started for result with code 110, and a RESULT_OK reply re-runs init() so
 * the view reflects the new session.
 */
package com.dalmevel.gycloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BdCardActivity;
import com.dalmevel.gycloud.activity.index.ywbl.BdCardSuccessActivity;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.activity.my.ContactActivity;
import com.dalmevel.gycloud.activity.my.HomeActivity;
import com.dalmevel.gycloud.activity.my.MemberMakeActivity;
import com.dalmevel.gycloud.activity.my.MyCollectActivity;
import com.dalmevel.gycloud.activity.my.PersonInformationActivity;
import com.dalmevel.gycloud.activity.my.SettingActivity;
import com.dalmevel.gycloud.activity.my.message.MessageTypeActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyFragment extends BaseFragment {
    /**
     * Points count, hidden when logged out; its right-hand drawable works as a marker that
     * getJfData sets from integral_status and the points entry clears.
     */
    @ViewInject(R.id.tv_integral)
    private TextView tvIntegral;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.ll_user_login)
    private LinearLayout ll_user_login;
    @ViewInject(R.id.tv_user_login)
    private TextView tv_user_login;
    @ViewInject(R.id.sdv_header)
    private SimpleDraweeView sdv_header;
    @ViewInject(R.id.tv_level_name)
    private TextView tv_level_name;
    @ViewInject(R.id.tv_show_name)
    private TextView tv_show_name;
    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;
    /**
     * Snapshot of App's user taken in init(); null means logged out, and the points callback
     * mutates this same object before storing it back in App.
     */
    UserInfoModel userInfoModel;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void init() {
        tv_back.setVisibility(View.GONE);
        tv_title.setText("我的");
        userInfoModel = App.getInstance().getUserInfoModel();
        if (userInfoModel == null) {
            ll_user_login.setVisibility(View.GONE);
            tv_user_login.setVisibility(View.VISIBLE);
            tv_sign.setVisibility(View.GONE);
            tvIntegral.setVisibility(View.GONE);
        } else {
            // The request is asynchronous, so its callback lands after this method returns and
            // overwrites the points text set further down with the server's count.
            getJfData();
            sdv_header.setImageURI(Uri.parse(userInfoModel.getAvatar()));
            ll_user_login.setVisibility(View.VISIBLE);
            tv_sign.setVisibility(View.VISIBLE);
            tv_user_login.setVisibility(View.GONE);
            tv_show_name.setText(userInfoModel.getNickname());
            // Level 0 gives the ordinary-user badge (普通用户), 1 the union-member badge (工会会员), and
            // any other value, such as 2 or 5, falls to the certified-member badge (认证会员).
            if (userInfoModel.getLevel() == 0) {
                tv_level_name.setText("普通用户");
                tv_level_name.setBackgroundResource(R.mipmap.user_status_1);
            } else if (userInfoModel.getLevel() == 1) {
                tv_level_name.setText("工会会员");
                tv_level_name.setBackgroundResource(R.mipmap.user_status_2);
            } else {
                tv_level_name.setText("认证会员");
                tv_level_name.setBackgroundResource(R.mipmap.user_status_3);
            }
            tvIntegral.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the int into a String; passing the bare int would call
            // setText(int), which treats it as a string resource id.
            tvIntegral.setText("" + userInfoModel.getIntegral());


        }

    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        init();
    }

    /**
     * GETs user/todayInfo without cache and updates the points total and marker from data.integral
     * and data.integral_status.
     */
    private void getJfData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("user/todayInfo"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                JSONObject jsonObject = result.optJSONObject("data");
                // optInt returns 0 for a missing key, so an absent integral shows 0 and an absent
                // status clears the marker.
                int integralStatus = jsonObject.optInt("integral_status");
                int count = jsonObject.optInt("integral");

                userInfoModel.setIntegral(count);
                // Pushing the mutated model back into App lets other screens read the fresh total.
                App.getInstance().setUserInfoModel(userInfoModel);
                tvIntegral.setText("" + userInfoModel.getIntegral());
                // Only status 1 shows the marker drawable to the right of the count; any other
                // value removes all compound drawables.
                if (1 == integralStatus) {
                    tvIntegral.setCompoundDrawables(null, null, CommonUtils.getResDrawable(R.mipmap.user_red_d), null);
                } else {
                    tvIntegral.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                // A failure only logs the server message, and a request error is ignored, so the
                // count from the cached model stays on screen.
                LogUtil.e(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }


    /**
     * xUtils routes clicks on exactly these view ids to this method, so a new entry needs its id
     * both here and in the switch.
     */
    @Event(value = {R.id.sdv_header, R.id.ll_home, R.id.ll_jj
            , R.id.ll_order, R.id.ll_message, R.id.ll_collect, R.id.ll_revice_address,
            R.id.tv_sign, R.id.ll_memeber_make, R.id.tv_user_login, R.id.iv_setting, R.id.ll_about, R.id.ll_ka, R.id.ll_user_login})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_sign://签到
                // Entries wrapped in checkLogin() do nothing here when it returns false.
                if (checkLogin()) {
                    NewsSecondActivity.start(mContext, NewsSecondActivity.class, "签到", Constant.SIGN_URL, "", 0);
                }
                break;
            case R.id.ll_about:
                mIntent = new Intent(mContext, ContactActivity.class);
                startActivity(mIntent);
                break;
            // This row is only visible when logged in (see init), which is why it opens the
            // profile without checkLogin().
            case R.id.ll_user_login://进入个人信息界面
                mIntent = new Intent(mContext, PersonInformationActivity.class);
                startActivity(mIntent);
                break;
            case R.id.sdv_header://头像
                if (checkLogin()) {
                    mIntent = new Intent(mContext, PersonInformationActivity.class);
                    startActivity(mIntent);
                }

                break;
            case R.id.tv_user_login://登录
                mIntent = new Intent(mContext, LoginActivity.class);
                // The request code 110 must match the case in onActivityResult, or a finished
                // login will not refresh the view.
                startActivityForResult(mIntent, 110);
                break;
            case R.id.iv_setting://设置界面
                mIntent = new Intent(mContext, SettingActivity.class);
                startActivity(mIntent);
                break;
            case R.id.ll_memeber_make://会员认证
                if (checkLogin()) {

                    // Levels 1 and 2 count as already a member and only get a toast; level 0 or
                    // any other value goes on to the server check.
                    if (App.getInstance().getUserInfoModel().getLevel() == 1 || App.getInstance().getUserInfoModel().getLevel() == 2) {
                        showToast("已是会员无须再次认证", false);
                    } else {
                        checkMemeberStatus();
                    }

                }
                break;
            case R.id.ll_ka:
                if (checkLogin()) {
                    // Without memberInfo the user is told they are not a union member; with it,
                    // existing card info opens the bound-card success page and missing card info
                    // opens the card-binding page.
                    if (App.getInstance().getUserInfoModel().getMemberInfo() == null) {
                        showToast("您还不是工会会员", false);
                    } else {
                        if (App.getInstance().getUserInfoModel().getMemberCardInfo() != null) {
                            mIntent = new Intent(mContext, BdCardSuccessActivity.class);
                            startActivity(mIntent);
                        } else {
                            mIntent = new Intent(mContext, BdCardActivity.class);
                            startActivity(mIntent);
                        }
                    }

                }
                break;
            case R.id.ll_home://我的主页
                if (checkLogin()) {
                    mIntent = new Intent(mContext, HomeActivity.class);
                    startActivity(mIntent);
                }

                break;
            case R.id.ll_jj://我的积分
                if (checkLogin()) {
                    // The marker is cleared before the points page opens, so it disappears at
                    // once; a later getJfData can set it again.
                    tvIntegral.setCompoundDrawables(null, null, null, null);
                    NewsSecondActivity.start(mContext, NewsSecondActivity.class, "我的积分", Constant.MY_FF_URL, "", 0);
                }

                break;
            case R.id.ll_order://我的订单
                if (checkLogin()) {
                    NewsSecondActivity.start(mContext, NewsSecondActivity.class, "我的订单", Constant.ORDER_MY_URL, "", 0);
                }

                break;
            case R.id.ll_message://我的消息
                if (checkLogin()) {
                    mIntent = new Intent(mContext, MessageTypeActivity.class);
                    startActivity(mIntent);
                }

                break;
            case R.id.ll_collect://我的收藏
                if (checkLogin()) {
                    mIntent = new Intent(mContext, MyCollectActivity.class);
                    startActivity(mIntent);
                }

                break;
            case R.id.ll_revice_address://地址管理
                if (checkLogin()) {
                    NewsSecondActivity.start(mContext, NewsSecondActivity.class, "我的地址", Constant.ADDRESS_MY_URL, "", 0);
                }

                break;

        }
    }

    /**
     * GETs /user/memberStatus, and any success response opens MemberMakeActivity without reading
     * the body; a failure toasts the server's message and a network error toasts the generic
     * network_error string.
     */
    public void checkMemeberStatus() {
        String url = WebUtils.getRequestUrl("/user/memberStatus");
        RequestParams requestParams = new RequestParams(url);
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                mIntent = new Intent(mContext, MemberMakeActivity.class);
                startActivity(mIntent);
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 110:
                    init();
                    break;

            }
        }
    }

}
