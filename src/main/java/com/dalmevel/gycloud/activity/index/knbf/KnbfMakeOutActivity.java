/*
 * Collects an applicant's name, ID-card number and attachments for an aid application and posts
 * them to the server; it is opened for a result so the caller learns when a submission succeeds.
 * init reads the title, type and optional existing record from the launching Intent, and fillData
 * copies that record into the fields and the attachment rows. Each photo, gallery image or
 * document is uploaded on its own through uploadFile. The server path it returns goes into
 * filePathList, while loadData adds a matching row to fileItems, the list the adapter shows.
 * checkEmpty enables submit only when both fields and at least one path are present, and submit
 * checks the ID number before posting everything.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.adapter.knbf.KnbfFileListAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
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
 * Registers itself as the adapter's AddRemoveListener, so the add and remove controls in the
 * attachment rows call back into add() and remove() here.
 */
public class KnbfMakeOutActivity extends BaseSliderActivity implements KnbfFileListAdapter.AddRemoveListener {

    @ViewInject(R.id.et_name)
    EditText etName;
    @ViewInject(R.id.et_card)
    EditText etCard;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.btn_submit)
    Button btnSubmit;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_desc)
    TextView tvDesc;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.container_ll)
    LinearLayout containerLl;
    private int type;//1，生活救助  3，医疗救助
    /**
     * Built lazily on the first add() and reused after that; showPicker dismisses it after any
     * choice.
     */
    MySheetPop mySheetPop;
    List<CommonModel> sheetData;
    KnbfFileListAdapter fileListAdapter;
    /**
     * Request code for the system file chooser. The camera uses 2 and the gallery 188, and
     * onActivityResult tells the three apart by these codes.
     */
    public static final int FILE_SELECT_CODE = 0;
    private String showTitle = "";
    /**
     * Rows the adapter displays. When files are present, fillData and loadData put a row of
     * fileType 2 after them; an empty list holds one blank FileItem instead.
     */
    List<FileItem> fileItems;
    /**
     * Server-side paths joined into the attachments parameter by submit; checkEmpty needs at least
     * one of them to enable submit.
     */
    List<String> filePathList;
    BfDetailModel model;

    /**
     * Opens a new, empty application with request code 17; the caller gets RESULT_OK after a
     * successful submit.
     */
    public static void start(Activity context, String title, int type) {
        Intent intent = new Intent(context, KnbfMakeOutActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, 17);
    }

    /**
     * Same as the other start, but also passes an existing record, which fillData loads and submit
     * sends back as straitenedId.
     */
    public static void start(Activity context, String title, int type, BfDetailModel model) {
        Intent intent = new Intent(context, KnbfMakeOutActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("model", model);
        context.startActivityForResult(intent, 17);
    }

    @Override
    protected void init() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.buzhu_icon, 0);
        // Defaults to -1 when the extra is missing; then no description is set and tv_right opens
        // nothing.
        type = getIntent().getIntExtra("type", -1);
        showTitle = getIntent().getStringExtra("title");
        tvTitle.setText(showTitle);
        model = (BfDetailModel) getIntent().getSerializableExtra("model");
        fileItems = new ArrayList<>();
        filePathList = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setNestedScrollingEnabled(false);

        // Seeds one blank row so the list has an entry before anything is uploaded.
        fileItems.add(new FileItem());
        fileListAdapter = new KnbfFileListAdapter(mContext, fileItems);
        fileListAdapter.setListener(this);
        recycler.setAdapter(fileListAdapter);

        if (1 == type) {
            tvDesc.setText(getString(R.string.form_shjz_desc));
        } else if (3 == type) {
            tvDesc.setText(getString(R.string.form_yljz_desc));
        }
        // Both fields share one watcher class, so any edit to either reruns checkEmpty.
        etName.addTextChangedListener(new MyTextWather());
        etCard.addTextChangedListener(new MyTextWather());

        // Must run after the adapter is set, because fillData calls setNewData on fileListAdapter.
        fillData();

    }

    /**
     * Runs on every onResume. When member info exists, it sets both fields from it and replaces
     * any text already there, including values fillData copied from a record.
     */
    private void loadUserInfo() {
        UserInfoModel uif = App.getInstance().getUserInfoModel();
        if (null != uif) {
            if (uif.getMemberInfo() != null) {
                etName.setText(uif.getMemberInfo().getName());
                etCard.setText(uif.getMemberInfo().getIdCard());
            }
            // Moves the cursor to the end of the name even when member info is null and the text
            // is unchanged.
            etName.setSelection(etName.getText().length());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    private void fillData() {
        if (model != null) {
            etName.setText(model.getName());
            etName.setSelection(etName.getText().length());
            etCard.setText(model.getCardNo());
            // Drops the seed row so the list can be rebuilt from the record's images and files.
            fileItems.clear();
            List<FileItem> imgList = model.getImgFileList();
            if (null != imgList && imgList.size() > 0) {
                for (FileItem fi : imgList) {
                    FileItem ff = new FileItem();
                    // Paths from the record count as already uploaded, so an edited application
                    // can be submitted without new uploads.
                    filePathList.add(fi.getFilePath());
                    ff.setFileName(fi.getFileName());
                    ff.setFilePath(fi.getFilePath());
                    // Images get fileType 0, other files 1, and the trailing row 2, the same codes
                    // uploadFile and loadData use.
                    ff.setFileType(0);
                    fileItems.add(ff);
                }
            }

            List<FileItem> fileList = model.getFileList();
            if (null != fileList && fileList.size() > 0) {
                for (FileItem fi : fileList) {
                    FileItem ff = new FileItem();
                    filePathList.add(fi.getFilePath());
                    ff.setFileName(fi.getFileName());
                    ff.setFilePath(fi.getFilePath());
                    ff.setFileType(1);
                    fileItems.add(ff);
                }
            }
            // Example: two images and one file give rows of types 0, 0 and 1, then the trailing
            // row of type 2, four rows in all.
            if (fileItems.size() > 0) {
                FileItem addFi = new FileItem();
                addFi.setFileType(2);
                fileItems.add(addFi);
            } else {
                fileItems.add(new FileItem());
            }
            fileListAdapter.setNewData(fileItems);
            // setText above already fired the watcher while filePathList was still empty, so the
            // button state is rechecked now that the paths are filled in.
            checkEmpty();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_knbf_make_out;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    public void add() {
        // Hides the keyboard for both fields so it does not cover the sheet.
        CommonUtils.hideSoftInput(etName);
        CommonUtils.hideSoftInput(etCard);
        if (null == sheetData) {
            sheetData = new ArrayList<>();
            // The numbers 1, 2 and 3 are the codes showPicker switches on: camera, gallery and
            // file chooser.
            sheetData.add(new CommonModel("拍照", 1));
            sheetData.add(new CommonModel("从相册选择", 2));
            sheetData.add(new CommonModel("上传附件", 3));
        }
        if (null == mySheetPop) {
            mySheetPop = new MySheetPop(mContext, sheetData, new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // This local type is the sheet choice and hides the aid-type field inside the
                    // listener.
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
     * Example: rows [image, file, type 2] with position 1 become [image, type 2], and the path at
     * index 1 is removed. With two rows, the type 2 row is dropped and the first row is cleared to
     * a blank image row. With one row, that row is cleared the same way.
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


    /**
     * Camera results return with code 2 and gallery results with 188, both compressed. The chooser
     * returns FILE_SELECT_CODE.
     */
    private void showPicker(int type) {
        if (1 == type) {
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .enableCrop(false)     // 是否裁剪 true or false
                    .withAspectRatio(1, 1)  // 裁剪比例
                    .showCropFrame(true)    // 是否显示裁剪矩形边框
                    .showCropGrid(true)  // 是否显示裁剪矩形网格
                    .compress(true)   //是否压缩 true or false
                    .freeStyleCropEnabled(true)  // 裁剪框是否可拖拽 true or false
                    .imageFormat(".png")   // 拍照保存图片格式后缀
                    .forResult(2);
        } else if (2 == type) {
            // Exactly one image must be picked, so onActivityResult reads only the first entry.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .isCamera(false)// 是否显示拍照按钮
                    .compress(true)// 是否压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .imageFormat(".png")   // 拍照保存图片格式后缀
                    .forResult(188);
        } else if (3 == type) {
            // Accepts any MIME type from apps that can open a stream. If no app handles it, only a
            // toast is shown.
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
        // Runs for every choice, including when no chooser app was found.
        mySheetPop.dismiss();
    }

    /**
     * Uploads one file with fileType "3". On success it stores the server's filePath in
     * filePathList and adds a row with the local path through loadData. type is 0 for images and 1
     * for other files. On failure neither list changes.
     */
    private void uploadFile(String filePath, final int type) {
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

                filePathList.add(data.optString("filePath"));
                loadData(filePath, file.getName(), type);
                // Clears the picture selector's cache directory once the compressed image has been
                // uploaded.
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

    /**
     * Only RESULT_OK is handled, so a cancelled camera, gallery or chooser changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILE_SELECT_CODE:
                    Uri uri = data.getData();
                    // Turns the content Uri into a file path; a null result means the file cannot
                    // be uploaded, so a toast is shown instead.
                    String path = FileUtils.getPath(this, uri);
                    if (path == null) {
                        showToast("无法读取该文件", false);
                        break;
                    }
                    uploadFile(path, 1);
                    break;
                case 2:
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    // Uses the compressed copy, since both picker requests set compress(true).
                    uploadFile(list.get(0).getCompressPath(), 0);
                    break;
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    uploadFile(selectList.get(0).getCompressPath(), 0);
                    break;
            }
        }
    }

    /**
     * Inserts a row for a newly uploaded file before the trailing row. Example: [blank] becomes
     * [photo, type 2], and [a, type 2] becomes [a, b, type 2]. A single row that already has a
     * path gets the new row inserted in front of it.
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

    private void submit() {
        if (!checkLogin()) {
            return;
        }
        // Stops and shows the join prompt built from showTitle when the user's level does not
        // allow this application.
        boolean isYG = CommonUtils.jumpTargetFunc(mContext, App.getInstance().getUserInfoModel().getLevel(), "您还不是工会会员,提交入会申请，审核通过后可申请" + showTitle);
        if (!isYG) {
            return;
        }

        // Length rules: under 15 is rejected; 15 to 17 is accepted only at exactly 15 and when it
        // passes isIDCard15; 18 must pass isIDCard18. For example, a 17-character entry fails the
        // length check in the middle branch.
        if (etCard.getText().length() < 15) {
            showToast("请输入正确的身份证号码", false);
            return;
        } else if (etCard.getText().length() >= 15 && etCard.getText().length() < 18) {
            if (etCard.getText().length() != 15) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
            boolean result = RegexUtils.isIDCard15(etCard.getText().toString());
            if (!result) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
        } else if (etCard.getText().length() == 18) {
            boolean result = RegexUtils.isIDCard18(etCard.getText().toString());
            if (!result) {
                showToast("请输入正确的身份证号码", false);
                return;
            }
        }

        showLoading("正在提交..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("straitened/submit"));
        params.addBodyParameter("name", etName.getText().toString());
        params.addBodyParameter("idCard", etCard.getText().toString());
        // The aid type is sent as text, for example "1" or "3".
        params.addBodyParameter("type", type + "");
        if (model != null) {
            // Sent only when editing, to link the request to the existing record.
            params.addBodyParameter("straitenedId", model.getId());
        }
        // Example: paths a and b produce "a,b,", with the trailing comma kept. An empty list
        // produces "".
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
                // Reports success to the caller that used request code 17 before closing.
                setResult(RESULT_OK);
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
     * xUtils binds these three view ids to this handler through the Event annotation.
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
                // Opens the application procedure page that matches the aid type; other types do
                // nothing.
                if (1 == type) {
                    NewsSecondActivity.start(mContext, OtherNewsDetailActivity.class,
                            "生活救助申报程序",
                            "http://assist.example:7788/upload/static/life.html",
                            "", 0);
                } else if (type == 3) {
                    NewsSecondActivity.start(mContext, OtherNewsDetailActivity.class,
                            "医疗救助申报程序",
                            "http://assist.example:7788/upload/static/care.html",
                            "", 0);
                }
                break;
        }
    }

    /**
     * Grey and disabled unless the name and ID fields are non-empty and at least one attachment
     * path is stored.
     */
    private void checkEmpty() {
        if (TextUtils.isEmpty(etName.getText().toString())
                || TextUtils.isEmpty(etCard.getText().toString())
                || filePathList.size() < 1) {
            btnSubmit.setBackgroundResource(R.mipmap.submit_btn_bg_gray);
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setBackgroundResource(R.drawable.submit_btn_bg);
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Only afterTextChanged does anything, rechecking the submit button after each edit.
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

}
