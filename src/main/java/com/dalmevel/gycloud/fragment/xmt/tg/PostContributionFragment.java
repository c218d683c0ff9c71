/*
 * Builds and sends a new submission made of text, an optional picked location and up to nine
 * images, and must be hosted by ContributionsActivity. The image grid is backed by
 * commonModelList. Each chosen image is a type-0 entry whose title holds its file path, and a
 * trailing type-1 entry with an empty title acts as the add tile while fewer than nine images are
 * chosen. Tapping any tile opens the gallery picker with the current images preselected, and its
 * result replaces the whole list. Sending uploads a multipart form; on success a confirmation
 * dialog appears and the form is reset to its starting state.
 */
package com.dalmevel.gycloud.fragment.xmt.tg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.xmt.tg.ContributionsActivity;
import com.dalmevel.gycloud.activity.xmt.tg.SelectPositionActivity;
import com.dalmevel.gycloud.adapter.xmt.tg.PostContributionAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.xmt.LocationModel;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.SubmitSuccessDialog;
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

public class PostContributionFragment extends BaseFragment {
    @ViewInject(R.id.xrv_contribution)
    private RecyclerView xrv_contribution;
    @ViewInject(R.id.et_post_content)
    private EditText et_post_content;//发送内容
    @ViewInject(R.id.tv_post_address)
    private TextView tv_post_address;//发送地址
    private PostContributionAdapter postContributionAdapter;
    /**
     * Request code for the location picker, told apart from the gallery picker's CHOOSE_REQUEST in
     * onActivityResult.
     */
    private static final int SELECTPOI = 1001;
    private List<CommonModel> commonModelList = null;
    /**
     * Location chosen in SelectPositionActivity; it is null when none was picked or after a
     * successful send, and then empty strings are sent for the four location fields.
     */
    private LocationModel locationModel;
    /**
     * Created on the first successful send and reused for later ones.
     */
    SubmitSuccessDialog submitSuccessDialog;
    private ContributionsActivity contributionsActivity;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_post_contribution;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other host activity; the reference is used
        // to switch tabs after a successful send.
        contributionsActivity = (ContributionsActivity) activity;

    }

    @Override
    protected void init() {
        commonModelList = new ArrayList<>();
        // The grid starts with only the add tile.
        commonModelList.add(new CommonModel(R.mipmap.post_icon, "", 1));
        xrv_contribution.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        postContributionAdapter = new PostContributionAdapter(getActivity(), R.layout.post_contribution_item, commonModelList);
        xrv_contribution.setAdapter(postContributionAdapter);
        postContributionAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Every tile, image or add tile, opens the picker.
                doSelect();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Event({R.id.tv_post_cancle, R.id.tv_send, R.id.ll_select_position})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_post_cancle:
                // Cancel closes the host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.tv_send:
                doPost();
                break;
            case R.id.ll_select_position:
                mIntent = new Intent(mContext, SelectPositionActivity.class);
                // The chosen location comes back in onActivityResult under SELECTPOI.
                startActivityForResult(mIntent, SELECTPOI);
                break;
        }
    }

    private void doPost() {
        // Nothing happens unless checkLogin passes, and blank or whitespace-only text is rejected
        // before any request is built.
        if (checkLogin()) {
            String content = et_post_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast("请输入分享内容", false);
            } else {
                showLoading("投稿中...");
                String url = WebUtils.getRequestUrl("submission/add");
                RequestParams requestParams = new RequestParams(url);
                requestParams.setMultipart(true);
                // Gives the multipart upload a 30000 ms connect timeout.
                requestParams.setConnectTimeout(30000);
                requestParams.addBodyParameter("content", content);
                if (locationModel != null) {
                    requestParams.addBodyParameter("address", locationModel.getAddress());
                    requestParams.addBodyParameter("cityCode", locationModel.getCityCode());
                    requestParams.addBodyParameter("lng", locationModel.getLongitude());
                    requestParams.addBodyParameter("lat", locationModel.getLatitude());
                } else {
                    requestParams.addBodyParameter("address", "");
                    requestParams.addBodyParameter("cityCode", "");
                    requestParams.addBodyParameter("lng", "");
                    requestParams.addBodyParameter("lat", "");
                }
                // Fields are numbered from 1 by list position, and the add tile is skipped by its
                // empty title; for example, images A and B plus the add tile send pictures1=A and
                // pictures2=B.
                for (int i = 1; i < commonModelList.size() + 1; i++) {
                    String path = commonModelList.get(i - 1).getTitle();
                    if (!TextUtils.isEmpty(path)) {
                        requestParams.addBodyParameter("pictures" + i, new File(path));
                    }
                }
                WebUtils.doPost(requestParams, new RequestCallBack() {
                    @Override
                    public void onSuccessBack(JSONObject result) {
                        // Each of the three callbacks dismisses the loading indicator shown before
                        // the request.
                        dismissLoading();
                        showToast(result.optString("message"), false);
                        if (submitSuccessDialog == null) {
                            submitSuccessDialog = new SubmitSuccessDialog(getActivity(), 2);
                            submitSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirm moves the host to tab 1 and closes the dialog.
                                    contributionsActivity.switchTab(1);
                                    submitSuccessDialog.dismiss();
                                }
                            });
                        }
                        submitSuccessDialog.show();
                        // Resets the form: the text, address label and location, and the image
                        // grid back to just the add tile.
                        et_post_content.setText("");
                        tv_post_address.setText("发送地址");
                        locationModel = null;
                        commonModelList.clear();
                        commonModelList.add(new CommonModel(R.mipmap.post_icon, "", 1));
                        postContributionAdapter.setNewData(commonModelList);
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A cancelled picker changes nothing.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    getResultImgUrl(selectList);
                    break;
                case SELECTPOI:
                    // The location picker returns a serializable LocationModel under the "poi"
                    // extra.
                    locationModel = (LocationModel) data.getSerializableExtra("poi");
                    tv_post_address.setText(locationModel.getAddress());
                    break;
            }

        }
    }


    private void getResultImgUrl(List<LocalMedia> list) {
        // The picker result is the full new selection, so the list is rebuilt rather than appended
        // to.
        commonModelList.clear();
        for (LocalMedia item : list) {
            commonModelList.add(new CommonModel(item.getPath(), 0));
        }
        // The add tile is kept only while there is room; nine selected images leave the grid
        // without it, and tapping an image still reopens the picker.
        if (commonModelList.size() < 9) {
            commonModelList.add(new CommonModel(R.mipmap.post_icon, "", 1));
        }
        postContributionAdapter.setNewData(commonModelList);
    }

    public void doSelect() {
        List<LocalMedia> selectList = new ArrayList<>();
        for (CommonModel cm : commonModelList) {
            LocalMedia lm;
            // Only real images (type other than 1) are passed as preselected, so the picker opens
            // with the current choice marked.
            if (1 != cm.getType()) {
                lm = new LocalMedia();
                lm.setPath(cm.getTitle());
                selectList.add(lm);
            }
        }
        // Allows 1 to 9 images with a camera entry, 4 columns, PNG output and a minimum compress
        // size of 100; the selection returns under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .selectionMedia(selectList)
                .imageSpanCount(4)
                .isCamera(true)
                .minimumCompressSize(100)
                .imageFormat(PictureMimeType.PNG)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
