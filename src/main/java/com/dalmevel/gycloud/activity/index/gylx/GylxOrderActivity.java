/*
 * Collects a course booking form (name, ID card number, phone, sex and up to nine photos) and
 * posts it as a multipart request to education/attendEdu. commonModelList backs the photo grid:
 * type 0 entries hold a picked file path in their title, and a trailing type 1 entry is the add
 * tile. Tapping any tile opens the picture selector, seeded with the current photos, and
 * getResultImgUrl replaces the list with the selector's result. Sex is held as the tag on
 * tv_gylx_boy, which doChange sets and doPost reads. A successful post returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.dalmevel.gycloud.activity.index.gylx;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.gylx.PicturesAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.ui.MySheetPop;
import com.dalmevel.gycloud.utils.WebUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GylxOrderActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rv_pics)//图片
    private RecyclerView rv_pics;
    @ViewInject(R.id.et_gylx_name)//姓名
    private EditText et_gylx_name;
    @ViewInject(R.id.et_gylx_idcard)//身份证
    private EditText et_gylx_idcard;
    @ViewInject(R.id.et_gylx_phone)//电话
    private EditText et_gylx_phone;
    @ViewInject(R.id.tv_gylx_boy)//男
    private TextView tv_gylx_boy;
    @ViewInject(R.id.tv_gylx_girl)//女
    private TextView tv_gylx_girl;

    MySheetPop mySheetPop;

    private UserInfoModel userInfoModel = null;//用户信息
    private PicturesAdapter picturesAdapter = null;//图片适配器
    /**
     * Photos come first and at most one type 1 add tile sits at the end. doPost names uploads by
     * list index, and getResultImgUrl only appends the tile after the photos.
     */
    private List<CommonModel> commonModelList = null;//图片列表
    private String classid;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gylx_order;
    }


    @Override
    protected void init() {
        // Sent back unchanged as the classid body field; it is null if the caller passed no extra.
        classid = getIntent().getStringExtra("classid");
        commonModelList = new ArrayList<>();
        // The list starts with only the add tile, so the grid first shows a single cell and
        // nothing is uploaded until photos are picked.
        commonModelList.add(new CommonModel(R.mipmap.post_icon, "", 1));
        rv_pics.setLayoutManager(new GridLayoutManager(this, 3));
        picturesAdapter = new PicturesAdapter(this, R.layout.post_gylx_item, commonModelList);
        rv_pics.setAdapter(picturesAdapter);

        picturesAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every tile, photo or add tile, opens the selector; position is ignored.
                doSelect();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        tv_title.setText("填写报名信息");
        userInfoModel = App.getInstance().getUserInfoModel();
        if (userInfoModel != null) {
            et_gylx_name.setText(userInfoModel.getRealName());
            if (userInfoModel.getMemberInfo() != null){
                et_gylx_idcard.setText(userInfoModel.getMemberInfo().getIdCard());
            }
            et_gylx_phone.setText(userInfoModel.getPhone());
            // An empty sex or "3" leaves both options unchecked with no tag, so doPost will ask
            // for a choice. A profile value of "1" preselects boy (tag "0"); any other value
            // preselects girl (tag "1").
            if (!TextUtils.isEmpty(userInfoModel.getSex()) && !"3".equals(userInfoModel.getSex())) {
                doChange("1".equals(userInfoModel.getSex()) ? tv_gylx_boy : tv_gylx_girl);
            }
        }
    }

    @Event({R.id.tv_back, R.id.tv_gylx_boy, R.id.tv_gylx_girl, R.id.btn_post})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_gylx_boy://男
            case R.id.tv_gylx_girl:
                doChange(view);
                break;
            case R.id.btn_post:
                doPost();
                break;
            default:
                break;
        }
    }


    /**
     * 删除图片
     */
    public void removePicture(int position) {
        // position must be a valid index into commonModelList, or remove throws
        // IndexOutOfBoundsException. The grid is then redrawn from the same list object.
        commonModelList.remove(position);
        picturesAdapter.notifyDataSetChanged();
    }


    //性别变化
    private void doChange(View view) {
        // Only tv_gylx_boy carries the tag, holding "0" when boy is chosen and "1" for girl; the
        // tag on tv_gylx_girl is never read. Any view other than tv_gylx_boy counts as girl.
        if (view == tv_gylx_boy) {
            tv_gylx_boy.setTag("0");
            tv_gylx_boy.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gylx_sex_checked, 0, 0, 0);
            tv_gylx_girl.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gylx_sex_uncheck, 0, 0, 0);
        } else {
            tv_gylx_boy.setTag("1");
            tv_gylx_girl.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gylx_sex_checked, 0, 0, 0);
            tv_gylx_boy.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gylx_sex_uncheck, 0, 0, 0);
        }
    }


    /**
     * 发布内容
     */
    private void doPost() {
        String name = et_gylx_name.getText().toString();
        String idCard = et_gylx_idcard.getText().toString();
        String phone = et_gylx_phone.getText().toString();
        // 未选择性别时标签为空
        String sex = tv_gylx_boy.getTag() == null ? "" : tv_gylx_boy.getTag() + "";
        // The checks run in field order and stop at the first empty value, so each tap shows at
        // most one toast. isEmpty rejects only zero-length text, so a field holding spaces passes.
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空", false);
        } else if (TextUtils.isEmpty(idCard)) {
            showToast("身份证不能为空", false);
        } else if (TextUtils.isEmpty(phone)) {
            showToast("电话不能为空", false);
        } else if (TextUtils.isEmpty(sex)) {
            showToast("性别不能为空", false);
        } else {
            String url = WebUtils.getRequestUrl("education/attendEdu");
            RequestParams params = new RequestParams(url);
            // Multipart is needed so the File parameters below are sent as file parts alongside
            // the text fields.
            params.setMultipart(true);
            params.addBodyParameter("classid", classid);
            params.addBodyParameter("userName", name);
            params.addBodyParameter("identitycard", idCard);
            params.addBodyParameter("userPhone", phone);
            params.addBodyParameter("usersex", sex);
            for (int i = 0; i < commonModelList.size(); i++) {
                // The type 1 add tile has no file and is skipped. Part names are the list index
                // plus one: two photos plus the tile at index 2 give file1 and file2.
                if (commonModelList.get(i).getType() == 0) {
                    params.addBodyParameter("file" + (i + 1), new File(commonModelList.get(i).getTitle()));
                }

            }

            WebUtils.doPost(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    showToast(result.optString("message"), false);
                    // GylxDetailActivity waits for RESULT_OK under request 1001 to mark the course
                    // booked. finish follows, so the caller receives it right away.
                    setResult(RESULT_OK, null);
                    finish();

                }

                @Override
                public void onFailBack(JSONObject result) {
                    // On failure the message is shown, and the form stays open.
                    showToast(result.optString("message"), false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    // A request error shows a fixed string instead of a server message, and the
                    // form stays open.
                    showToast(R.string.network_error, false);
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the list as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    getResultImgUrl(selectList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 解析图片
     *
     * @param list
     */
    private void getResultImgUrl(List<LocalMedia> list) {
        // The selector was seeded with the current photos, so its result is the complete new set
        // and replaces the old list rather than adding to it.
        commonModelList.clear();
        for (LocalMedia media : list) {
            commonModelList.add(new CommonModel(media.getPath(), 0));
        }
        // At the selector's limit of 9 photos, no add tile is appended. For example, 3 picked
        // photos give a list of 4 with the tile at index 3.
        if (commonModelList.size() < 9) {
            commonModelList.add(new CommonModel(R.mipmap.post_icon, "", 1));
        }
        picturesAdapter.setNewData(commonModelList);
    }

    @Override
    protected void onNetErrorRefresh() {

    }


    /**
     * 选择图片
     */
    public void doSelect() {
        List<LocalMedia> selectList = new ArrayList<>();
        for (CommonModel cm : commonModelList) {
            // The add tile is skipped, so only real photo paths are passed in as already selected.
            if (1 != cm.getType()) {
                LocalMedia lm = new LocalMedia();
                lm.setPath(cm.getTitle());
                selectList.add(lm);
            }
        }

        // The selector allows 1 to 9 images, camera included, and returns them to onActivityResult
        // under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .selectionMedia(selectList)
                .imageSpanCount(4)
                .isCamera(true)
                .minimumCompressSize(100)
                .imageFormat(".png")
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
