/*
 * Registers a new account in one of two modes set by the type extra: mode 1 asks for a city and an
 * optional district, and mode 2 asks for an industry union. init starts loading both option lists
 * through getDicts. anlyzeData parses its cached and network responses into the lists that the two
 * pickers show. doSendCode requests an SMS code and starts the countdown on the code button.
 * doRegister validates every field and posts the form to user/register. On success the returned
 * user becomes the App's current user, and the main screen replaces the task.
 */
package com.dalmevel.gycloud.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.CountDownButtonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseSliderActivity implements CountDownButtonHelper.OnFinishListener {

    /**
     * Drives the countdown on the get-code button. This activity is its finish listener and
     * restores the button background in countDownFinish.
     */
    private CountDownButtonHelper countDownButtonHelper;

    @ViewInject(R.id.register_et_phone)
    EditText etPhone;

    @ViewInject(R.id.register_et_code)
    EditText etCode;

    @ViewInject(R.id.register_tv_get_code)
    TextView tvCode;

    @ViewInject(R.id.register_et_pwd)
    EditText etPwd;

    @ViewInject(R.id.register_et_pwd_confirm)
    EditText etConfirmPwd;


    @ViewInject(R.id.ll_area)
    View ll_area;

    @ViewInject(R.id.ll_work)
    View ll_work;

    @ViewInject(R.id.tv_location)
    TextView tv_location;

    @ViewInject(R.id.tv_work)
    TextView tv_work;

    /**
     * Registration mode taken from the intent. A value of 1 shows the area picker and any other
     * value shows the union picker, but doRegister adds area or union fields only for 1 or 2.
     */
    private int type;


    /**
     * Union names in server order; the index the picker returns maps straight into this list.
     */
    private List<String> workList = new ArrayList<>();

    private List<String> cityList = new ArrayList<>();

    /**
     * districtList.get(i) holds the districts of cityList.get(i). Both lists must keep the same
     * length and order for the two-level picker and its selection handler.
     */
    private List<ArrayList<String>> districtList = new ArrayList<>();

    /**
     * Maps each dictionary code to its display name across both groups: cities, districts and
     * unions alike. A code seen again overwrites the earlier name.
     */
    private HashMap<String, String> codeMap = new HashMap<>();


    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        countDownButtonHelper = new CountDownButtonHelper(60, 1);
        countDownButtonHelper.setView(tvCode);
        countDownButtonHelper.setOnFinishListener(this);
        // Falls back to mode 1 when the intent carries no type.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            ll_area.setVisibility(View.VISIBLE);
            ll_work.setVisibility(View.GONE);
        } else {
            ll_area.setVisibility(View.GONE);
            ll_work.setVisibility(View.VISIBLE);
        }
        getDicts();
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * 获取对应地址的code
     */
    public String getCode(String result) {
        String resultCode = "";
        for (String code : codeMap.keySet()) {
            if (codeMap.get(code).equals(result)) {
                resultCode = code;
                break;
            }
        }

        return resultCode;
    }

    public void showArea() {

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options2 indexes into the inner list districtList.get(options1).
                String city = cityList.get(options1);   //返回的分别是三个级别的选中位置
                // A city with no districts shows only its name. doRegister's split on '-' then
                // yields one part, so only the city is sent.
                if (districtList.get(options1).size() > 0) {
                    String dis = districtList.get(options1).get(options2);
                    tv_location.setText(city + "-" + dis);
                    // The tag is set only in this branch. doRegister reads the displayed text, not
                    // the tag.
                    tv_location.setTag(city + "-" + dis);
                } else {
                    tv_location.setText(city);
                }
            }
        }).setTitleText("请选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

        // First column comes from cityList; the second shows the matching inner list from
        // districtList.
        pvOptions.setPicker(cityList, districtList);//二级选择器
        // Each opening preselects the first city, whatever was chosen before.
        pvOptions.setSelectOptions(0);
        pvOptions.show();
    }

    public void showCy() {

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The union name serves as both text and tag. doRegister sends the text as the
                // union field.
                String tx = workList.get(options1);   //返回的分别是三个级别的选中位置
                tv_work.setTag(tx);
                tv_work.setText(tx);
            }
        }).setTitleText("请选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

        pvOptions.setPicker(workList);
        pvOptions.setSelectOptions(0);
        pvOptions.show();

    }

    /*  ---------------------------------------------- 以下是动作监听  ---------------------------------------------- */
    @Event({R.id.tv_back, R.id.register_tv_get_code, R.id.register_btn, R.id.register_tv_xx, R.id.ll_area, R.id.ll_work})
    private void click(View v) {
        // Only one of ll_area and ll_work is visible, depending on type, so only the matching
        // picker can be opened.
        switch (v.getId()) {
            case R.id.ll_area:
                showArea();
                break;
            case R.id.ll_work:
                showCy();

                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.register_tv_get_code:
                doSendCode();
                break;
            case R.id.register_btn:
                doRegister();
                break;
            case R.id.register_tv_xx:
                // Opens OtherNewsDetailActivity with Constant.YHXY and a fixed title.
                OtherNewsDetailActivity.start(mContext, Constant.YHXY, "用户服务协议");
                break;

        }
    }


    /**
     * 发送验证码
     */
    private void doSendCode() {
        String mobile = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码", false);
            return;
        }

        // Same simple mobile check that doRegister applies.
        if (!RegexUtils.isMobileSimple(mobile)) {
            showToast("请输入正确的手机号码", false);
            return;
        }

        String url = WebUtils.getRequestUrl("user/getMobileCode");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("mobile", mobile);
        requestParams.addBodyParameter("type", "2");
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // getString throws when the message field is missing. In that case the toast, the
                // countdown and the background change are all skipped together. The countdown
                // starts only after the server accepts the request.
                try {
                    showToast(result.getString("message"), false);
                    countDownButtonHelper.start();
                    tvCode.setBackgroundResource(R.mipmap.register_code_send_bg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                try {
                    showToast(result.getString("message"), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                // No loading dialog is shown for this request, so none needs dismissing here.
                showToast(R.string.network_error, false);
            }
        });
    }


    /**
     * 执行注册
     */
    private void doRegister() {
        String mobile = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码", false);
            return;
        }
        if (!RegexUtils.isMobileSimple(mobile)) {
            showToast("请输入正确的手机号码", false);
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码", false);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码", false);
            return;
        }
        // The length is checked after trimming. For example, "  abc123  " counts as 6 characters
        // and passes.
        if (pwd.length() < 6 || pwd.length() > 16) {
            showToast("请输入6-16位密码", false);
            return;
        }

        // The character rules are left to RegexUtils.checkPassWord.
        if (!RegexUtils.checkPassWord(pwd)) {
            showToast("密码必须包含数字和字母", false);
            return;
        }

        // Both values were trimmed, so they are compared after trimming.
        if (!pwd.equals(confirmPwd)) {
            showToast("两次输入的密码不匹配", false);
            return;
        }
        // Only the field for the active mode is required. Any type other than 1 or 2 skips both
        // checks.
        if (type == 1) {
            if (TextUtils.isEmpty(tv_location.getText())) {
                showToast("请选择地区", false);
                return;
            }
        } else if (type == 2) {
            if (TextUtils.isEmpty(tv_work.getText())) {
                showToast("请选择产(行)业工会", false);
                return;
            }
        }


        String url = WebUtils.getRequestUrl("user/register");
        RequestParams requestParams = new RequestParams(url);

        if (type == 1) {
            // Splits the displayed text. For example, "CityA-DistrictB" gives city CityA and
            // district DistrictB, and a lone city gives one part and no district field. A name
            // that itself contains '-' splits into more parts, and only the first two are used.
            String resultStr[] = tv_location.getText().toString().split("-");
            requestParams.addBodyParameter("city", resultStr[0]);
            if (resultStr.length > 1) {
                requestParams.addBodyParameter("district", resultStr[1]);
            }
        } else if (type == 2) {
            requestParams.addBodyParameter("union", tv_work.getText().toString());
        }

        requestParams.addBodyParameter("mobile", mobile);
        // Same suffix-and-MD5 hashing as login, so the stored password matches what LoginActivity
        // later sends.
        requestParams.addBodyParameter("password", MD5.md5(pwd + "GYGH_AS"));
        // The code is sent as typed; the server does the checking.
        requestParams.addBodyParameter("mobileCode", code);
        requestParams.addBodyParameter("deviceInfo", CommonUtils.getSystemModel() + "," + CommonUtils.getSystemVersion());
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                try {
                    // getJSONObject throws when data is missing or is not an object. Nothing after
                    // it then runs: no user is stored and the screen stays open.
                    JSONObject jsonObject = result.getJSONObject("data");

                    UserInfoModel userInfoModel = UserInfoModel.getUserInfoModel(jsonObject);
                    // No push registration id is sent during registration, so the stored user is
                    // marked as not bound.
                    userInfoModel.setBindRegisterId(false);
                    App.getInstance().setUserInfoModel(userInfoModel);
                    showToast("注册成功", false);
                    mIntent = new Intent(mContext, NewMainActivity.class);
                    // NEW_TASK together with CLEAR_TASK replaces the whole back stack with the
                    // main screen. This activity and the earlier login screens are removed without
                    // calling finish.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                try {
                    showToast(result.getString("message"), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                showToast(R.string.network_error, false);
            }
        });


    }


    @Override
    public void countDownFinish() {
        // Restores the normal background, undoing the change made after a code was sent.
        tvCode.setBackgroundResource(R.mipmap.register_code_bg);
    }


    public void getDicts() {
        final RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("home/getDicts"));
        // Both dictionary groups come back in one call, requested as comma-separated group codes.
        requestParams.addQueryStringParameter("groupCodes", "lib_secondlevel_districts,lib_industrial_trade_union");
        WebUtils.doGet(requestParams, new MyCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject cacheResult) {
                // Cached and fresh network data go through the same parser. It clears each list
                // before refilling, so a later response replaces an earlier one instead of
                // appending to it.
                anlyzeData(cacheResult);
            }

            @Override
            public void onNetWorkData(JSONObject result) {
                anlyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(R.string.network_error, false);
            }
        });
    }

    public void anlyzeData(JSONObject jsonObject) {
        // Only a non-null response with code 200 is parsed; anything else leaves the lists as they
        // were.
        if (jsonObject != null && jsonObject.optInt("code") == 200) {
            System.out.println(jsonObject);
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);

                // Groups are matched by group_code, and any other group is skipped.
                if ("lib_industrial_trade_union".equals(item.optString("group_code"))) {
                    // workList is cleared but codeMap is not. Names from earlier responses stay in
                    // codeMap, and codes that appear again just overwrite their entry.
                    workList.clear();
                    JSONArray workArray = item.optJSONArray("dict");
                    for (int k = 0; k < workArray.length(); k++) {
                        JSONObject wo = workArray.optJSONObject(k);
                        String code = wo.optString("code");
                        String name = wo.optString("name");
                        workList.add(name);
                        codeMap.put(code, name);
                    }
                } else if ("lib_secondlevel_districts".equals(item.optString("group_code"))) {
                    // Both lists are cleared together so the city and district indexes stay
                    // paired.
                    cityList.clear();
                    districtList.clear();
                    JSONArray subJsonArray = item.optJSONArray("dict");
                    for (int k = 0; k < subJsonArray.length(); k++) {
                        JSONObject subJson = subJsonArray.optJSONObject(k);

                        String pName = subJson.optString("name");
                        String pCode = subJson.optString("code");
                        cityList.add(pName);
                        codeMap.put(pCode, pName);


                        JSONArray subArray = subJson.optJSONArray("dict");
                        // Each city gets its own list, empty when it has no districts. The list is
                        // always added, which keeps districtList aligned with cityList.
                        ArrayList<String> dictModels = new ArrayList<>();
                        for (int n = 0; n < subArray.length(); n++) {
                            JSONObject dictJson = subArray.optJSONObject(n);
                            String name = dictJson.optString("name");
                            String code = dictJson.optString("code");
                            dictModels.add(name);
                            codeMap.put(code, name);
                        }
                        districtList.add(dictModels);
                    }

                }
            }

        }
    }

}
