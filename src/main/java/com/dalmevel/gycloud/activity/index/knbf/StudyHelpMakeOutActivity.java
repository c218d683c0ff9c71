/*
 * Shows a form for applying for student aid: the member's name and ID number, the child's name and
 * ID number, a choice between two radio buttons, and a list of attachments. start() opens it for a
 * result, optionally with a BfDetailModel whose values fill the form; onResume then writes the
 * logged-in member's name and ID over those fields. For attachments, add() shows a sheet,
 * showPicker launches the camera, the gallery or a file chooser, and onActivityResult turns the
 * result into a local path for uploadFile. A successful upload adds the server path to
 * filePathList and a display row to fileItems through loadData. Every change to the fields, the
 * radio choice or the attachments calls checkEmpty to enable or disable submit, and submit
 * validates both ID numbers before posting the form.
 */
package com.dalmevel.gycloud.activity.index.knbf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.adapter.knbf.KnbfFileListAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.common.FileItem;
import com.dalmevel.gycloud.model.index.knbf.BfDetailModel;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.ui.MySheetPop;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.RegexUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 金秋助学
 */
public class StudyHelpMakeOutActivity extends BaseActivity implements KnbfFileListAdapter.AddRemoveListener {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_znxm)
    EditText etZnName;
    @ViewInject(R.id.et_zn_card)
    EditText etZnCard;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.btn_submit)
    Button btnSubmit;
    @ViewInject(R.id.container_ll)
    LinearLayout containerLl;

    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.et_card)
    EditText etCard;
    @ViewInject(R.id.study_form_rg)
    RadioGroup rg;
    @ViewInject(R.id.study_form_rb_f)
    RadioButton rbF;
    @ViewInject(R.id.study_form_rb_s)
    RadioButton rbS;

    /**
     * Built on the first add(), holding the options with type codes 1 (camera), 2 (gallery) and 3
     * (file) that showPicker switches on.
     */
    List<CommonModel> sheetData;
    /**
     * Created on the first add() and reused on later calls.
     */
    MySheetPop mySheetPop;

    /**
     * The record passed through the intent, or null for a new application; when present it fills
     * the form in fillData and supplies straitenedId in submit.
     */
    private BfDetailModel model;

    /**
     * Rows shown by the adapter, which receives this same list; type 0 is an image, 1 another file
     * and 2 the trailing add cell, as set in fillData and loadData.
     */
    List<FileItem> fileItems;
    /**
     * Server-side attachment paths joined into "attachments" on submit; remove() indexes it with
     * the same position as fileItems, and its size gates the submit button.
     */
    List<String> filePathList;
    KnbfFileListAdapter fileListAdapter;
    /**
     * Request code for the file chooser; the camera uses 2 and the gallery 188.
     */
    public static final int FILE_SELECT_CODE = 0;

    /**
     * Request code 17 lets the caller's onActivityResult see RESULT_OK after a successful submit.
     */
    public static void start(Activity activity, BfDetailModel model) {
        Intent intent = new Intent(activity, StudyHelpMakeOutActivity.class);
        intent.putExtra("model", model);
        activity.startActivityForResult(intent, 17);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_study_help_make_out;
    }

    /**
     * Starts at -1 until a radio button is checked, then 0 for rbF or 1 for rbS; it is posted as
     * "peasantworker", and -1 keeps submit disabled.
     */
    int seletType = -1;

    @Override
    protected void init() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.buzhu_icon, 0);
        model = (BfDetailModel) getIntent().getSerializableExtra("model");
        tvTitle.setText("金秋助学");
        fileItems = new ArrayList<>();
        filePathList = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setNestedScrollingEnabled(false);
        // A single blank row, so the list has something to tap; loadData fills this row on the
        // first upload because its path is empty.
        fileItems.add(new FileItem());
        fileListAdapter = new KnbfFileListAdapter(mContext, fileItems);
        fileListAdapter.setListener(this);
        recycler.setAdapter(fileListAdapter);
        // Each field gets its own watcher, so any edit re-runs checkEmpty.
        etName.addTextChangedListener(new MyTextWather());
        etCard.addTextChangedListener(new MyTextWather());
        etZnName.addTextChangedListener(new MyTextWather());
        etZnCard.addTextChangedListener(new MyTextWather());
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbF.getId() == checkedId) {
                    seletType = 0;
                } else if (rbS.getId() == checkedId) {
                    seletType = 1;
                }
                checkEmpty();
            }
        });
        // Runs last because it needs the adapter and the radio listener in place; checking a radio
        // button here fires the listener, which sets seletType.
        fillData();
    }

    /**
     * Only afterTextChanged does anything: it re-runs checkEmpty after every edit.
     */
    private class MyTextWather implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkEmpty();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init, so on every resume the logged-in member's name and ID replace any
        // values fillData put in those two fields.
        loadUserInfo();
    }

    private void loadUserInfo() {
        UserInfoModel uif = App.getInstance().getUserInfoModel();
        if (uif != null) {
            if (uif.getMemberInfo() != null) {
                etName.setText(uif.getMemberInfo().getName());
                etCard.setText(uif.getMemberInfo().getIdCard());
            }
            // Moves the cursor to the end of the name even when member info is null and the text
            // was left unchanged.
            etName.setSelection(etName.getText().length());
        }
    }

    private void fillData() {
        if (model == null)
            return;
        etName.setText(model.getName());
        etName.setSelection(etName.getText().length());
        etCard.setText(model.getCardNo());
        etZnName.setText(model.getZnName());
        etZnCard.setText(model.getZnCard());
        // isNmg true checks rbS, which through the listener sets seletType to 1; otherwise rbF
        // gives 0.
        if (model.isNmg()) {
            rbS.setChecked(true);
        } else {
            rbF.setChecked(true);
        }
        // Drops the initial blank row. A trailing add cell is appended below only if at least one
        // attachment was restored; otherwise the blank row is put back.
        fileItems.clear();
        List<FileItem> imgList = model.getImgFileList();
        if (imgList != null && imgList.size() > 0) {
            for (FileItem fi : imgList) {
                FileItem ff = new FileItem();
                // Paths from both lists go into filePathList in the same order as the rows, images
                // first, so the two lists stay aligned by index.
                filePathList.add(fi.getFilePath());
                ff.setFileName(fi.getFileName());
                ff.setFilePath(fi.getFilePath());
                ff.setFileType(0);
                fileItems.add(ff);
            }
        }
        List<FileItem> fileList = model.getFileList();
        if (fileList != null && fileList.size() > 0) {
            for (FileItem fi : fileList) {
                FileItem ff = new FileItem();
                filePathList.add(fi.getFilePath());
                ff.setFileName(fi.getFileName());
                ff.setFilePath(fi.getFilePath());
                ff.setFileType(1);
                fileItems.add(ff);
            }
        }
        // Example: a model with 2 images and 1 file gives rows [image, image, file, add] and 3
        // entries in filePathList.
        if (fileItems.size() > 0) {
            FileItem addFi = new FileItem();
            addFi.setFileType(2);
            fileItems.add(addFi);
        } else {
            fileItems.add(new FileItem());
        }
        // Passes the same list instance back to the adapter so it redraws with the new contents.
        fileListAdapter.setNewData(fileItems);
        checkEmpty();
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Listener callback from the adapter; it hides the keyboard for all four fields and then shows
     * the source sheet anchored to containerLl.
     */
    @Override
    public void add() {
        CommonUtils.hideSoftInput(etName);
        CommonUtils.hideSoftInput(etCard);
        CommonUtils.hideSoftInput(etZnName);
        CommonUtils.hideSoftInput(etZnCard);
        if (sheetData == null) {
            sheetData = new ArrayList<>();
            sheetData.add(new CommonModel("拍照", 1));
            sheetData.add(new CommonModel("从相册选择", 2));
            sheetData.add(new CommonModel("上传附件", 3));
        }
        if (mySheetPop == null) {
            mySheetPop = new MySheetPop(mContext, sheetData, new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The type comes from the item at the tapped position, so the order of
                    // sheetData fixes which code each row sends.
                    int type = sheetData.get(position).getType();
                    showPicker(type);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        mySheetPop.show(containerLl);
    }

    /**
     * With one row, that row is cleared to an empty type 0 row instead of being removed. With two
     * rows (one attachment plus the add cell), the add cell is dropped and the remaining row is
     * cleared, which restores the starting state. Otherwise the row and the path at the same
     * position are removed; for example, rows [a, b, add] with position 0 become [b, add] and
     * filePathList becomes [pathB].
     */
    @Override
    public void remove(FileItem fileItem, int position) {
        if (fileItems.size() == 1) {
            FileItem fi = fileItems.get(0);
            fi.setFilePath("");
            fi.setFileType(0);
            filePathList.remove(position);
        } else if (fileItems.size() == 2) {
            fileItems.remove(fileItems.size() - 1);
            FileItem fi = fileItems.get(0);
            fi.setFilePath("");
            fi.setFileType(0);
            filePathList.remove(position);
        } else {
            fileItems.remove(position);
            filePathList.remove(position);
        }
        fileListAdapter.setNewData(fileItems);
        checkEmpty();
    }

    private void showPicker(int type) {
        // The camera result comes back under request code 2; with compression on, onActivityResult
        // reads getCompressPath.
        if (1 == type) {
            //开启照相机
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .enableCrop(false)// 是否裁剪 true or false
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .compress(true)// 是否压缩 true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .imageFormat(".png")// 拍照保存图片格式后缀
                    .forResult(2);
        } else if (2 == type) {
            // The gallery allows exactly one image and returns under code 188.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .compress(true)// 是否压缩 true or false
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .imageFormat(".png")// 拍照保存图片格式后缀
                    .forResult(188);
        } else if (3 == type) {
            // Accepts any MIME type from an openable source; if no app can handle the chooser, a
            // toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(
                        Intent.createChooser(intent, "Select a File to Upload"),
                        FILE_SELECT_CODE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Please install a File Manager.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        // The sheet is dismissed after any choice, including a type that matches no branch.
        mySheetPop.dismiss();
    }

    //上传文件
    private void uploadFile(final String filePath, final int type) {
        // Posts the local file as a multipart body with fileType "3". The type argument (0 image,
        // 1 file) is passed to loadData unchanged to become the row type; on failure neither list
        // changes.
        final File file = new File(filePath);
        showLoading("正在上传文件..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/uploadFile"));
        params.addBodyParameter("multipartFile", file);
        params.addBodyParameter("fileType", "3");
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showToast("上传成功", false);
                JSONObject data = result.optJSONObject("data");
                // The server path is appended at the end, while loadData inserts the row just
                // before the add cell, so indexes in both lists keep matching.
                filePathList.add(data.optString("filePath"));
                loadData(filePath, file.getName(), type);
                // PictureSelector's cache is cleared only after the upload succeeds, since the
                // upload needs the compressed file.
                PictureFileUtils.deleteCacheDirFile(mContext);
                checkEmpty();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILE_SELECT_CODE:
                    Uri uri = data.getData();
                    // Resolves the content Uri to a file system path; null means it cannot be
                    // read, so nothing is uploaded.
                    String path = FileUtils.getPath(this, uri);
                    if (path == null) {
                        showToast("无法读取该文件", false);
                        break;
                    }
                    uploadFile(path, 1);
                    break;
                case 2:
                    // 拍照结果回调
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    // The compressed path is used because the camera picker was set to compress.
                    uploadFile(list.get(0).getCompressPath(), 0);
                    break;
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    uploadFile(selectList.get(0).getCompressPath(), 0);
                    break;
            }
        }
    }

    /**
     * Example: [blank] becomes [file, add] by filling the blank row and appending an add cell; [a,
     * add] becomes [a, new, add] because the new row goes in before the last entry.
     */
    private void loadData(String path, String fileName, int type) {

        if (fileItems.size() == 1) {
            FileItem fi = fileItems.get(0);
            if (TextUtils.isEmpty(fi.getFilePath())) {
                fi.setFilePath(path);
                fi.setFileName(fileName);
                fi.setFileType(type);
                FileItem fi2 = new FileItem();
                fi2.setFileType(2);
                fileItems.add(fi2);
            } else {
                FileItem fi1 = new FileItem();
                fi1.setFilePath(path);
                fi1.setFileName(fileName);
                fi1.setFileType(type);
                fileItems.add(fileItems.size() - 1, fi1);
            }
        } else {
            FileItem fi1 = new FileItem();
            fi1.setFilePath(path);
            fi1.setFileType(type);
            fi1.setFileName(fileName);
            fileItems.add(fileItems.size() - 1, fi1);
        }

        fileListAdapter.setNewData(fileItems);
    }

    /**
     * xUtils binds clicks on these three ids to this private method.
     */
    @Event({R.id.btn_submit, R.id.tv_back, R.id.tv_right})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                //助学申报程序说明
                NewsSecondActivity.start(mContext, OtherNewsDetailActivity.class, "助学申报程序", "http://app.example:7788/upload/static/study.html", "", 0);
                break;
        }
    }

    private void submit() {
        // Submission stops if the user is not logged in, or if jumpTargetFunc rejects the user's
        // level with the given message.
        if (!checkLogin())
            return;
        if (!CommonUtils.jumpTargetFunc(mContext, App.getInstance().getUserInfoModel().getLevel(), "您还不是工会会员,提交入会申请，审核通过后可申请金秋助学"))
            return;

        // Fewer than 15 characters is rejected, 16 or 17 is rejected, 15 must pass isIDCard15 and
        // 18 must pass isIDCard18; for example, 17 characters enter the middle branch, fail the
        // length-15 test and stop.
        if (etCard.getText().length() < 15) {
            showToast("请输入正确的身份证号码", false);
            return;
        } else if (etCard.getText().length() >= 15 && etCard.getText().length() < 18) {
            if (etCard.getText().length() != 15) {
                showToast("请输入正确的身份证号码", false);
                return;
            } else {
                boolean b = RegexUtils.isIDCard15(etCard.getText().toString());
                if (!b) {
                    showToast("请输入正确的身份证号码", false);
                    return;
                }
            }
        } else if (etCard.getText().length() == 18) {
            boolean b = RegexUtils.isIDCard18(etCard.getText().toString());
            if (!b) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
        }
        // The child's ID number goes through the same length and pattern checks.
        if (etZnCard.getText().length() < 15) {
            showToast("请输入正确的身份证号码", false);
            return;
        } else if (etZnCard.getText().length() >= 15 && etZnCard.getText().length() < 18) {
            if (etZnCard.getText().length() != 15) {
                showToast("请输入正确的身份证号码", false);
                return;
            } else {
                boolean b = RegexUtils.isIDCard15(etZnCard.getText().toString());
                if (!b) {
                    showToast("请输入正确的身份证号码", false);
                    return;
                }
            }
        } else if (etZnCard.getText().length() == 18) {
            boolean b = RegexUtils.isIDCard18(etZnCard.getText().toString());
            if (!b) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
        }

        showLoading("正在提交..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("straitened/submit"));
        params.addBodyParameter("name", etName.getText().toString());
        params.addBodyParameter("idCard", etCard.getText().toString());
        params.addBodyParameter("childrenName", etZnName.getText().toString());
        params.addBodyParameter("childrenidCard", etZnCard.getText().toString());
        // Posted as the string "0" or "1"; checkEmpty keeps submit disabled while the value is -1.
        params.addBodyParameter("peasantworker", seletType + "");
        params.addBodyParameter("type", "2");
        // Sent only when an existing record was passed in through start().
        if (model != null)
            params.addBodyParameter("straitenedId", model.getId());
        // Each path is followed by a comma, so two paths give "p1,p2," with a trailing comma.
        StringBuilder sb = new StringBuilder("");
        for (String s : filePathList) {
            sb.append(s).append(",");
        }
        params.addBodyParameter("attachments", sb.toString());
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showToast("上传成功，请耐心等待审核", false);
                // Returns RESULT_OK to the caller that started this activity with request code 17.
                setResult(Activity.RESULT_OK);
                finish();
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
     * Checks only that all fields are present, a radio button is chosen and at least one uploaded
     * path exists; ID format is checked only in submit.
     */
    private void checkEmpty() {
        if (TextUtils.isEmpty(etName.getText().toString()) ||
                TextUtils.isEmpty(etCard.getText().toString()) ||
                TextUtils.isEmpty(etZnName.getText().toString()) ||
                TextUtils.isEmpty(etZnCard.getText().toString()) ||
                seletType == -1 ||
                filePathList.size() < 1) {
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.mipmap.submit_btn_bg_gray);
        } else {
            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.drawable.submit_btn_bg);
        }
    }

}
