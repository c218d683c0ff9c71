/*
 * Shows and edits the signed-in user's profile: avatar, nickname, real name, sex and union
 * membership, which is either an area union written as city or "city-district" or an industry
 * union name. init fills the views from the user model held by App and calls getDicts, whose
 * answer anlyzeData turns into the city, district and industry lists that the pickers read. Edits
 * only change the views until save, when doUpload posts the name and sex fields and doSave posts
 * the union. The avatar is posted as soon as an image is picked. Each successful response is
 * copied into userInfoModel, which is then handed back to App. workType (-1 none, 0 area, 1
 * industry) links the type picker, the name picker and the format doSave sends.
 */
package com.dalmevel.gycloud.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.ui.NoticeDialog;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.actiondialog.ActionDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息
 */
public class PersonInformationActivity extends BaseSliderActivity implements ActionDialog.OnEventListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @ViewInject(R.id.sdv_header)
    private SimpleDraweeView sdv_header;

    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;

    @ViewInject(R.id.tv_work_type)
    private TextView tv_work_type;

    @ViewInject(R.id.tv_real_name)
    private TextView tv_real_name;

    @ViewInject(R.id.tv_member_name)
    private TextView tv_member_name;

    /**
     * Row holding the member organisation name; init makes it visible only for user levels 1 and
     * 2.
     */
    @ViewInject(R.id.ll_member_name)
    private LinearLayout ll_member_name;

    @ViewInject(R.id.ll_type)
    private LinearLayout ll_type;

    /**
     * Holds "city", "city-district" or an industry union name. doSave and its callback split this
     * text on "-", so it doubles as the data passed to the save request.
     */
    @ViewInject(R.id.tv_work_name)
    private TextView tv_work_name;

    /**
     * Taken from App in init. The request callbacks update it and pass it back through
     * App.setUserInfoModel.
     */
    private UserInfoModel userInfoModel;

    /**
     * Built on the first tap of the sex row and reused on later taps.
     */
    private ActionDialog dialog;

    /**
     * Request codes that onActivityResult uses to tell the two name editors apart. The image
     * picker uses the literal 188.
     */
    private static final int EDIT_NICK_NAME_REQUEST = 1889;
    private static final int EDIT_REAL_NAME_REQUEST = 1888;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_person_information;
    }

    @Override
    protected void init() {
        // Turns the shared title bar's right button into a plain text save button by removing its
        // drawables.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tv_right.setText("保存");
        tv_title.setText("个人信息");
        userInfoModel = App.getInstance().getUserInfoModel();
        // Server sex codes are "1" for male and "2" for female; any other value shows as unknown.
        // doUpload maps the labels back and sends "3" for unknown.
        if ("1".equals(userInfoModel.getSex())) {
            tv_sex.setText("男");
        } else if("2".equals(userInfoModel.getSex())) {
            tv_sex.setText("女");
        }else {
            tv_sex.setText("未知");
        }

        //类型 地区工会 ， 产(行)业工会
        typeList.add("地区工会");
        typeList.add("产(行)业工会");

        tv_nick_name.setText(userInfoModel.getNickname());
        tv_real_name.setText(userInfoModel.getRealName());
        sdv_header.setImageURI(Uri.parse(userInfoModel.getAvatar()));
        // Levels 1 and 2 show the member organisation name; for other levels the row keeps the
        // visibility set in the layout.
        if (userInfoModel.getLevel() == 1||userInfoModel.getLevel() == 2) {
            ll_member_name.setVisibility(View.VISIBLE);
            tv_member_name.setText(userInfoModel.getMemberInfo().getOrgName());
        }
        // A stored city takes priority, and the union is checked only when the city is empty.
        // Example: city "A", district "B" gives type index 0 and the text "A-B"; city "A" with no
        // district gives just "A".
        if (!TextUtils.isEmpty(userInfoModel.getCity())) {
            workType=0;
            tv_work_type.setText(typeList.get(0));
            tv_work_name.setText(userInfoModel.getCity());
            if (!TextUtils.isEmpty(userInfoModel.getDistrict())){
                tv_work_name.setText(userInfoModel.getCity()+"-"+userInfoModel.getDistrict());
            }
        } else if(!TextUtils.isEmpty(userInfoModel.getUnion())){
            tv_work_type.setText(typeList.get(1));
            tv_work_name.setText(userInfoModel.getUnion());
            workType=1;
        }
        // The picker lists stay empty until this request answers, and the pickers show whatever
        // the lists hold when they are opened.
        getDicts();
    }

    /**
     * xUtils routes clicks on all these view ids to this one method.
     */
    @Event({R.id.tv_back, R.id.tv_right,
            R.id.ll_header, R.id.ll_nick_name, R.id.ll_sex,
            R.id.ll_work,R.id.ll_member_level,R.id.ll_type,R.id.ll_real_name})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ll_header://头像
                // Opens the gallery, with a camera option, for exactly one image. A compressed
                // copy goes into the app's external cache directory and returns to
                // onActivityResult under code 188.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .isCamera(true)// 是否显示拍照按钮
                        .compress(true)// 是否压缩
                        .compressSavePath(getExternalCacheDir().getPath())
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .imageFormat(".png")
                        .forResult(188);
                break;
            case R.id.ll_nick_name://昵称
                // mIntent comes from the base class. Type 1 marks the nickname editor, and the
                // current text is passed as the starting value that comes back in the same extra.
                mIntent = new Intent(mContext, EditNameActivity.class);
                mIntent.putExtra("type", 1);
                mIntent.putExtra("nameValue", tv_nick_name.getText().toString().trim());
                startActivityForResult(mIntent, EDIT_NICK_NAME_REQUEST);
                break;
            case R.id.ll_real_name://真实姓名
                // Level 1 users get a notice dialog instead of the editor. The sex row applies the
                // same rule.
                if (userInfoModel.getLevel() == 1) {
                    NoticeDialog noticeDialog = new NoticeDialog(this);
                    noticeDialog.show();
                }else {
                    mIntent = new Intent(mContext, EditNameActivity.class);
                    mIntent.putExtra("type", 2);
                    mIntent.putExtra("nameValue", tv_real_name.getText().toString().trim());
                    startActivityForResult(mIntent, EDIT_REAL_NAME_REQUEST);
                }
                break;
            case R.id.ll_sex://性别
                if (userInfoModel.getLevel() == 1) {
                    NoticeDialog noticeDialog = new NoticeDialog(this);
                    noticeDialog.show();
                }else {
                    // This activity is the listener, so onActionItemClick writes the chosen label
                    // into tv_sex.
                    if (dialog == null) {
                        dialog = new ActionDialog(this);
                        dialog.setActions(R.array.sex);
                        dialog.setEventListener(this);
                    }
                    dialog.show();
                }

                break;
            case R.id.ll_type://工会类型
                showWorkType();
                break;
            case R.id.ll_work://工会
                doSelect();
                break;
            case R.id.ll_member_level:
                //跳转会员等级
                mIntent = new Intent(mContext, MemberLevelActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_back:
                finish();
                break;
            // Two separate requests go out here. doSave starts right after doUpload without
            // waiting for its callback, so one can succeed while the other fails.
            case R.id.tv_right://保存
                doUpload();
                doSave();
                break;
        }
    }

    /**
     * Posts the union choice to user/changeAreaUnion. A user with neither city nor union stored
     * must have both a type and a name filled in, and in every case an empty name stops the
     * request with a toast. Example: workType 0 with "A-B" sends city=A and district=B, "A" sends
     * only city, and workType 1 sends union=name.
     */
    private void doSave(){
        RequestParams requestParams=new RequestParams(WebUtils.getRequestUrl("user/changeAreaUnion"));
        if (TextUtils.isEmpty(userInfoModel.getCity()) && TextUtils.isEmpty(userInfoModel.getUnion())){
            String type=tv_work_type.getText().toString();
            String name=tv_work_name.getText().toString();
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)){
                showToast("请选择地区或者产(行)业工会", false);
                return;
            }
        }
        String name=tv_work_name.getText().toString();
        if (TextUtils.isEmpty(name)){
            showToast("请选择地区或者产(行)业工会", false);
            return;
        }else{
            if (workType==0){
                // The first part becomes the city and the second the district; text after a second
                // "-" is not sent.
                String[] resultStr=name.split("-");
                requestParams.addBodyParameter("city",resultStr[0]);
                if (resultStr.length>1){
                    requestParams.addBodyParameter("district",resultStr[1]);
                }
            }else{
                requestParams.addBodyParameter("union",name);
            }
            WebUtils.doPost(requestParams, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    // Re-reads the view when the response arrives. An area save clears the union,
                    // and an industry save clears city and district, so the model holds only one
                    // kind of union afterwards.
                    String name=tv_work_name.getText().toString();
                    if (workType==0){
                        String[] resultStr=name.split("-");
                        userInfoModel.setCity(resultStr[0]);
                        if (resultStr.length>1){
                            userInfoModel.setDistrict(resultStr[1]);
                        }else{
                            userInfoModel.setDistrict("");
                        }
                        userInfoModel.setUnion("");
                    }else{
                        userInfoModel.setUnion(name);
                        userInfoModel.setCity("");
                        userInfoModel.setDistrict("");
                    }
                    App.getInstance().setUserInfoModel(userInfoModel);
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

    /**
     * A union type must be chosen first. Area type opens a two-level city and district picker, and
     * industry type opens a one-level list of union names.
     */
    private void doSelect(){
        if (workType<0){
            showToast("请选择工会类型",false);
            return;
        }
        if (workType==0){
            //地区工会
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // options1 indexes cityList and districtList together; both are filled in the
                    // same loop, so their positions match. A city with an empty district list
                    // yields just the city name.
                    String city=cityList.get(options1);
                    if (districtList.get(options1).size()>0) {
                        String dis=districtList.get(options1).get(options2);
                        tv_work_name.setText(city+"-"+dis);
                    }else{
                        tv_work_name.setText(city);
                    }
                }
            })
                    .setTitleText("请选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .build();
            pvOptions.setPicker(cityList, districtList);//二级选择器
            //设置默认选中项
            pvOptions.setSelectOptions(0);
            pvOptions.show();
        }else if (workType==1){
            //产(行)业工会
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    String tx = workList.get(options1);
                    tv_work_name.setText(tx);
                }
            })
                    .setTitleText("请选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .build();
            pvOptions.setPicker(workList);//一级选择器
            pvOptions.setSelectOptions(0);
            pvOptions.show();
        }
    }

    /**
     * Stays -1 until init finds a stored city or union, or the user picks a type in showWorkType.
     */
    private int workType = -1;
    private List<String> workList = new ArrayList<>();
    private List<String> cityList = new ArrayList<>();
    /**
     * One district list per city, in the same order as cityList.
     */
    private List<ArrayList<String>> districtList = new ArrayList<>();
    /**
     * Maps dictionary codes to names for both groups. Codes from both groups share this one map,
     * so a repeated code overwrites the earlier name.
     */
    private HashMap<String, String> codeMap = new HashMap<>();
    private List<String> typeList = new ArrayList<>();
    /**
     * Picking a type, even the same one again, sets workType to the picked index and clears the
     * name, because a name of the other kind would not fit. The user must then choose a name
     * through doSelect before saving.
     */
    public void showWorkType() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = typeList.get(options1);
                workType=options1;
                tv_work_type.setText(tx);
                tv_work_name.setText("");
            }
        })
                .setTitleText("请选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(typeList);//一级选择器
        pvOptions.setSelectOptions(0);
        pvOptions.show();
    }

    /**
     * Posts nickname, real name and a sex code from the current views to user/setUserInfo. The
     * label "男" maps to 1, "女" to 2 and anything else to 3. Every callback dismisses the loading
     * dialog shown here.
     */
    private void doUpload() {
        showLoading("提交信息中...");
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("user/setUserInfo"));
        requestParams.addBodyParameter("nickname", tv_nick_name.getText().toString().trim());
        requestParams.addBodyParameter("realName", tv_real_name.getText().toString().trim());
        String sex = "";
        if ("男".equals(tv_sex.getText().toString())) {
            sex = "1";
        } else if ("女".equals(tv_sex.getText().toString())) {
            sex = "2";
        } else {
            sex = "3";
        }
        requestParams.addBodyParameter("sex", sex);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                JSONObject data = result.optJSONObject("data");
                String sex=data.optString("sex");
                String nickname=data.optString("nickname");
                // The response key is real_name, while the request sends realName.
                String realName = data.optString("real_name");
                userInfoModel.setSex(sex);
                userInfoModel.setNickname(nickname);
                userInfoModel.setRealName(realName);
                App.getInstance().setUserInfoModel(userInfoModel);
                showToast(result.optString("message"), false);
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
            }
        });
    }

    /**
     * Uses the same endpoint as doUpload, adding the avatar file. The current nickname, real name
     * and sex are sent with it, so unsaved edits in those views go to the server too. On success
     * only the avatar is updated in the model and the view.
     */
    private void postHeader(String filePath) {
        showLoading("头像上传中...");
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("user/setUserInfo"));
        requestParams.addBodyParameter("avatar", new File(filePath));
        requestParams.addBodyParameter("nickname", tv_nick_name.getText().toString().trim());
        requestParams.addBodyParameter("realName", tv_real_name.getText().toString().trim());
        String sex = tv_sex.getText().toString();
        if ("男".equals(sex)) {
            sex = "1";
        } else if ("女".equals(tv_sex.getText().toString())) {
            sex = "2";
        } else {
            sex = "3";
        }
        requestParams.addBodyParameter("sex", sex);
        WebUtils.doPost(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                JSONObject data = result.optJSONObject("data");
                String avatar = data.optString("avatar");
                userInfoModel.setAvatar(avatar);
                App.getInstance().setUserInfoModel(userInfoModel);
                sdv_header.setImageURI(Uri.parse(avatar));
                showToast(result.optString("message"), false);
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
            }
        });

    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Sets the label shown in the sex row. doUpload maps only the exact labels "男" and "女"; any
     * other title is sent as 3.
     */
    @Override
    public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
        tv_sex.setText(item.title);
    }

    @Override
    public void onCancelItemClick(ActionDialog dialog) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the views keep their old values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected image is used; its compressed path is uploaded at
                    // once.
                    LocalMedia media = selectList.get(0);
                    postHeader(media.getCompressPath());
                    break;
                case EDIT_NICK_NAME_REQUEST:
                    // The name editor returns the new value in the same "nameValue" extra it was
                    // given.
                    tv_nick_name.setText(data.getStringExtra("nameValue"));
                    break;
                case EDIT_REAL_NAME_REQUEST:
                    tv_real_name.setText(data.getStringExtra("nameValue"));
                    break;
            }
        }
    }

    /**
     * Asks for both dictionary groups in one request. The cached data and the network data both go
     * through anlyzeData, which clears each list before refilling it, so a second delivery
     * replaces the lists instead of adding to them.
     */
    public void getDicts() {
        RequestParams requestParams = new RequestParams(WebUtils.getRequestUrl("home/getDicts"));
        requestParams.addQueryStringParameter("groupCodes", "lib_secondlevel_districts,lib_industrial_trade_union");
        WebUtils.doGet(requestParams, new MyCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject result) {
                anlyzeData(result);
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

    /**
     * Ignores a null response or any code other than 200. "data" is an array of groups told apart
     * by group_code. The industry group holds a flat "dict" list of names. Each city in the
     * district group holds its own nested "dict" of districts. Example: a city {name "A", dict
     * [{name "B"}]} yields cityList ["A"] and districtList [["B"]].
     */
    public void anlyzeData(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.optInt("code") != 200) {
            return;
        }
        System.out.println(jsonObject);
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            // Groups with any other group_code are skipped.
            if ("lib_industrial_trade_union".equals(item.optString("group_code"))) {
                //产(行)业工会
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
                //地区工会行政区划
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
                    // A new list is made for each city, so a city without districts still gets an
                    // empty entry that keeps the indexes aligned.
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
