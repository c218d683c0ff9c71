/*
 * Handles broadcasts from the push library by dispatching on the intent action. A registration
 * broadcast stores the device registration id in the app cache under REGID. A custom message goes
 * to dealData, which either posts a sticky forced-logout event or replaces the app's user info. An
 * opened notification goes to skip, which opens the main screen with the notification's title,
 * jump URL and mode. Received notifications are ignored, and JSON parse errors are printed and
 * otherwise dropped.
 */
package com.dalmevel.gycloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.model.MessageEvent;
import com.dalmevel.gycloud.model.user.UserInfoModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */

public class JpushReceiver extends BroadcastReceiver {
    /**
     * Cache key under which the registration id is stored.
     */
    public static final String REGID="regId";
    @Override
    public void onReceive(Context context, Intent intent) {
        if("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())){
            String regId=intent.getStringExtra("cn.jpush.android.REGISTRATION_ID");
            //将极光id存起来
            App.getInstance().getACache().put(REGID,regId);
        }else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())){
            String pushData=intent.getExtras().getString("cn.jpush.android.EXTRA");
            dealData(pushData);
        }else if("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())){

        }else if("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
            String pushData=intent.getExtras().getString("cn.jpush.android.EXTRA");
            skip(context,pushData);
        }
    }

    /**
     * 解析处理消息数据
     * @param pushData
     */
    private void dealData(String pushData) {
        try {
            JSONObject jsobject = new JSONObject(pushData);
            String model=jsobject.optString("mode");
            if("3".equals(model)){
                //3抢登录通知
                //         "content":"消息内容"
                //         "mode":"3",
                String content=jsobject.optString("content");
                // Falls back to a built-in message when the push carries no content.
                if(TextUtils.isEmpty(content)){
                    content="\u60a8\u7684\u5e10\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55,\u5df2\u88ab\u5f3a\u5236\u767b\u51fa,\u662f\u5426\u91cd\u65b0\u767b\u5f55";
                }
                // Posted as sticky, so a subscriber that registers after this broadcast still
                // receives the event.
                EventBus.getDefault().postSticky(new MessageEvent(10001,content));
            }else if("4".equals(model)){
                //用户信息更新
                String userInfoStr=jsobject.optString("userInfo");
                // If userInfo is missing, optString gives an empty string, this constructor throws
                // JSONException and the catch below swallows it, which leaves the stored user
                // unchanged.
                JSONObject userInfoJson=new JSONObject(userInfoStr);
                UserInfoModel userInfoModel=UserInfoModel.getUserInfoModel(userInfoJson);
                App.getInstance().setUserInfoModel(userInfoModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理跳转
     * @param cxt
     * @param pushData
     */
    private void skip(Context cxt,String pushData) {
        try {
            JSONObject jsonObject=new JSONObject(pushData);
            String model=jsonObject.optString("mode");
            String jump_url=jsonObject.optString("jump_url");
            String title=jsonObject.optString("title");
            // Every mode except "-1" opens the main screen. A missing mode reads as an empty
            // string, so it still navigates.
            if(!"-1".equals(model)){
                Intent mIntent=new Intent(cxt,NewMainActivity.class);
                // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP
                // together with SINGLE_TOP reuses an existing main screen and hands it these
                // extras instead of stacking a new instance.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.putExtra("title",title);
                mIntent.putExtra("jumpUrl",jump_url);
                mIntent.putExtra("model",model);
                cxt.startActivity(mIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
