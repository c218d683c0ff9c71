/*
 * Lets the user certify membership by submitting a name and ID card number. Input is checked
 * locally first, then posted as `name` and `cardNo` to `user/certifiedMember`. The server's `code`
 * picks the outcome: 200 stores the returned user data app-wide and closes the screen, 202 hands a
 * join prompt to `CommonUtils.jumpTargetFunc`, and any other code shows the server message.
 */
package com.dalmevel.gycloud.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MemberMakeActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.bd_card_number)
    private EditText bd_card_number;    //身份证号
    @ViewInject(R.id.et_member_name)
    private EditText et_member_name;    //姓名

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_make;
    }

    @Override
    protected void init() {
        tv_title.setText("会员认证");
    }

    @Event({R.id.tv_back, R.id.bd_card_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
            	
                finish();
                break;
            case R.id.bd_card_submit:
                doSubmit();
                break;
        }
    }

    /**
     * 认证会员
     */
    private void doSubmit() {
        // Both fields are trimmed, so whitespace-only input counts as empty and surrounding spaces
        // do not break the length check.
        final String name = et_member_name.getText().toString().trim();
        final String id = bd_card_number.getText().toString().trim();
        // Checks run in order and stop at the first failure: name empty, then ID empty, then ID
        // length. Only 15 or 18 characters pass, e.g. a 17-character ID is rejected; the
        // characters themselves are not checked.
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空", false);
        } else if (TextUtils.isEmpty(id)) {
            showToast("身份证不能为空", false);
        } else if (id.length() != 18 && id.length() != 15) {
            showToast("请输入正确的15位、18位身份证", false);
        } else {
            String url = WebUtils.getRequestUrl("user/certifiedMember");
            RequestParams requestParams = new RequestParams(url);
            requestParams.addBodyParameter("name",name);
            requestParams.addBodyParameter("cardNo",id);
            WebUtils.doPost(requestParams, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                	
                    // On 200 the user model held by the App singleton is replaced with one built
                    // from the `data` object before the screen closes.
                    if (result.optInt("code") == 200) {
                        showToast(result.optString("message"), false);
                        UserInfoModel userInfoModel = UserInfoModel.getUserInfoModel(result.optJSONObject("data"));
                        App.getInstance().setUserInfoModel(userInfoModel);
                        
                        finish();
                    }else if(result.optInt("code") == 202) {
                    	// 经认证不是会员，询问是否加入工会
                    	CommonUtils.jumpTargetFunc(mContext, 0, "经认证您还不是会员，您是否要加入工会");
                    }
                    else {
                        // Covers every code other than 200 and 202, showing the server's message.
                        showToast(result.optString("message"), false);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Only transport failures reach here; server-side rejections arrive in
                    // onSuccess with a non-200 code.
                    showToast(R.string.network_error, false);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
