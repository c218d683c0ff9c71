/*
 * Shows one BfDetailModel passed in the start Intent: applicant fields, a schedule list, submitted
 * images and files already on record. When status is 0, the submit button hands the model to a
 * fill-in activity chosen by type. When type is 3 and status is 2, the user can add supplementary
 * files instead. Each picked photo or file is uploaded to home/uploadFile, its server path is
 * appended to filePathList and a row is added to fileItems. Submit then sends the joined paths to
 * straitened/getDetail, replaces detailModel with the returned data and redraws the screen.
 */
package com.dalmevel.gycloud.activity.index.knbf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.zgxf.XfDetailScheduleAdapter;
import com.dalmevel.gycloud.adapter.knbf.KnbfDetailImgAdapter;
import com.dalmevel.gycloud.adapter.knbf.KnbfFileListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.common.FileItem;
import com.dalmevel.gycloud.model.index.knbf.BfDetailModel;
import com.dalmevel.gycloud.ui.MySheetPop;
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

public class BfDetailActivity extends BaseSliderActivity implements KnbfFileListAdapter.AddRemoveListener{

    /**
     * Puts the model under the "detail" extra, which init reads back with getSerializableExtra and
     * a cast. Callers must pass a non-null model, because init dereferences it without a check.
     */
    public static void start(Context ctx, BfDetailModel detail){
        Intent it=new Intent(ctx, BfDetailActivity.class);
        it.putExtra("detail",detail);
        ctx.startActivity(it);
    }

    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.bf_detail_submit)
    Button submitBtn;

    @ViewInject(R.id.bf_detail_tv_bzlx)
    TextView tvBzlx;
    @ViewInject(R.id.bf_detail_tv_card)
    TextView tvCard;
    @ViewInject(R.id.bf_detail_tv_khyh)
    TextView tvKhyh;
    @ViewInject(R.id.bf_detail_tv_money)
    TextView tvMoney;
    @ViewInject(R.id.bf_detail_tv_name)
    TextView tvName;
    @ViewInject(R.id.bf_detail_tv_no_img)
    TextView tvNoImg;
    @ViewInject(R.id.bf_detail_tv_yhkh)
    TextView tvYhkh;

    /**
     * adapter draws the schedule rows from allData. detailImgAdapter is created on the first load
     * that has images and is reused after that.
     */
    XfDetailScheduleAdapter adapter;
    KnbfDetailImgAdapter detailImgAdapter;

    /**
     * Starts as an empty list and is replaced by the model's schedule list only when that list is
     * non-null, so the schedule adapter never receives null.
     */
    List<CommonModel> allData;

    BfDetailModel detailModel;

    @ViewInject(R.id.bf_detail_img_recycler)
    RecyclerView imgRecycler;


    /**
     * Holds the server-side paths returned by successful uploads, in upload order. getDetail joins
     * them; remove and a successful submit shrink or clear the list.
     */
    List<String> filePathList;

    /**
     * Holds the rows of the supplementary-file list. A lone item with an empty path is the initial
     * empty slot. After the first file, the last item is a fileType 2 entry that loadData marks as
     * the plus item, and new files are inserted just before it.
     */
    List<FileItem> fileItems;
    @ViewInject(R.id.file_recycler)
    RecyclerView fileRecycler;
    KnbfFileListAdapter fileListAdapter;

    @ViewInject(R.id.bf_detail_file_container)
    LinearLayout fileContainer;
    @ViewInject(R.id.bf_detail_file_container_ll)
    LinearLayout fileContainerParentLl;

    /**
     * The picker sheet and its three options are built on the first add call and reused
     * afterwards.
     */
    MySheetPop mySheetPop;
    List<CommonModel> sheetData;


    @ViewInject(R.id.container_ll)
    LinearLayout containerLl;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bf_detail;
    }

    @Override
    protected void init() {
        allData=new ArrayList<>();
        fileItems=new ArrayList<>();

        // The type picks the title text for the values 1, 2 and 3; any other type leaves the title
        // unchanged.
        detailModel= (BfDetailModel) getIntent().getSerializableExtra("detail");


        if(detailModel.getType()==1){
            tvTitle.setText("生活救助申请信息");
        }else if(detailModel.getType()==2){
            tvTitle.setText("金秋助学申请信息");
        }else if(detailModel.getType()==3){
            tvTitle.setText("医疗救助申请信息");
        }

        filePathList=new ArrayList<>();


        if(detailModel.getScheduleList()!=null){
            allData=detailModel.getScheduleList();
        }

        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setNestedScrollingEnabled(false);
        adapter = new XfDetailScheduleAdapter(mContext,allData);
        recycler.setAdapter(adapter);

        //图片
        imgRecycler.setLayoutManager(new GridLayoutManager(mContext,2));
        imgRecycler.setNestedScrollingEnabled(false);
        // loadDetailData runs after imgRecycler has its grid layout manager, because it may attach
        // the image adapter. It also sets the submit button's visibility from the status.
        loadDetailData();


        //资料
        fileRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        fileRecycler.setNestedScrollingEnabled(false);

        // Only type 3 with status 2 gets the editable file list. It starts with one empty FileItem
        // slot, and this activity acts as the adapter's add and remove listener. loadDetailData
        // has already hidden the button for every status other than 0, so the visibility set here
        // overrides that.
        if(3==detailModel.getType()&&2==detailModel.getStatus()){
            //医疗的话，并且要求补材料的时候，才加载  添加资料的
            fileRecycler.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setText("提交");
            fileItems.add(new FileItem());
            fileListAdapter=new KnbfFileListAdapter(mContext,fileItems);
            fileListAdapter.setListener(this);
            fileRecycler.setAdapter(fileListAdapter);

        }



    }



    /**
     * Fills the text fields and the image and file sections from detailModel. It is called from
     * init and again after a successful submit, using the model the server returned. fileContainer
     * is cleared before one read-only row is inflated per attached file, so a repeat call does not
     * duplicate rows.
     */
    private void loadDetailData() {
        if(detailModel!=null){
            tvName.setText(detailModel.getName());
            tvCard.setText(detailModel.getCardNo());
            if(1==detailModel.getType()){
                tvBzlx.setText("生活救助");
            }else if(2==detailModel.getType()){
                tvBzlx.setText("金秋助学");
            }else if(3==detailModel.getType()){
                tvBzlx.setText("医疗救助");
            }
            // Concatenating with an empty string turns the money value into text for setText.
            tvMoney.setText(""+detailModel.getMoney());
            tvKhyh.setText(detailModel.getKhyh());
            tvYhkh.setText(detailModel.getKhyhCard());

            // With no images, the placeholder text is shown instead of the two-column grid.
            if(detailModel.getImgFileList()!=null&&detailModel.getImgFileList().size()>0){
                tvNoImg.setVisibility(View.GONE);
                imgRecycler.setVisibility(View.VISIBLE);

                if(detailImgAdapter==null){
                    detailImgAdapter=new KnbfDetailImgAdapter(mContext,R.layout.bf_detail_img_item,detailModel.getImgFileList());
                    imgRecycler.setAdapter(detailImgAdapter);
                }else{
                    detailImgAdapter.setNewData(detailModel.getImgFileList());
                }

            }else{
                tvNoImg.setVisibility(View.VISIBLE);
                imgRecycler.setVisibility(View.GONE);
            }

            //补交的资料图片
            if(detailModel.getFileList()!=null){
                fileContainerParentLl.setVisibility(View.VISIBLE);
                fileContainer.removeAllViews();
                for(FileItem fi:detailModel.getFileList()){

                    View view=getLayoutInflater().inflate(R.layout.knbf_make_out_item_file, fileContainer,false);
                    // The close icon is hidden because these rows only list files already on
                    // record and offer no removal here.
                    view.findViewById(R.id.knbf_make_out_item_close).setVisibility(View.GONE);
                    TextView tv=view.findViewById(R.id.item_tv);
                    tv.setText(fi.getFileName());

                    fileContainer.addView(view);
                }
            }else{
                fileContainerParentLl.setVisibility(View.GONE);
            }

        }
        // Only status 0 keeps the submit button; any other status hides it, and init reverses that
        // for type 3 with status 2.
        if(detailModel.getStatus()==0){
            //可点击
            submitBtn.setVisibility(View.VISIBLE);
        }else{
            submitBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Submit acts by status. For status 0 it opens KnbfMakeOutActivity for types 1 and 3, or
     * StudyHelpMakeOutActivity for type 2, and closes this screen. For status 2 it sends the
     * collected paths through getDetail. Other statuses do nothing.
     */
    @Event({R.id.tv_back,R.id.bf_detail_submit})
    private void click(View v){
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.bf_detail_submit:
                //待填写时进入填写页面，补材料时提交资料

                if(detailModel.getStatus()==0){
                    if(1==detailModel.getType()||3==detailModel.getType()){
                        // The label already shown in tvBzlx is passed on, so the fill-in screen
                        // receives the text set in loadDetailData.
                        KnbfMakeOutActivity.start(this,tvBzlx.getText().toString(),detailModel.getType(),detailModel);
                        finish();
                    }else if(2==detailModel.getType()){
                        //金秋助学
                        StudyHelpMakeOutActivity.start(this,detailModel);
                        finish();
                    }


                }else if(2==detailModel.getStatus()){
                    //上传资料
                    getDetail();
                }

                break;
        }
    }

    /**
     * Called by KnbfFileListAdapter when the user asks to add a file. The sheet options carry
     * types 1, 2 and 3, and the tapped row's type goes to showPicker.
     */
    @Override
    public void add() {
        if(sheetData==null){
            sheetData=new ArrayList<>();
            sheetData.add(new CommonModel("拍照",1));
            sheetData.add(new CommonModel("从相册选择",2));
            sheetData.add(new CommonModel("上传附件",3));
        }

        if(mySheetPop==null){
            mySheetPop=new MySheetPop(mContext, sheetData, new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    int type=sheetData.get(position).getType();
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
     * Called by the adapter to delete the row at position. With one item, the slot is emptied in
     * place so the list keeps an empty slot. With two items (one file plus the plus item), the
     * plus item is dropped and the first slot is emptied, which restores the initial state. With
     * more items, the row at position is removed. Every branch also removes that position from
     * filePathList.
     */
    @Override
    public void remove(FileItem model,int position) {
        if(fileItems.size()==1) {
            FileItem fi=fileItems.get(0);
            fi.setFilePath("");
            fi.setFileType(0);
            filePathList.remove(position);
        }else if(fileItems.size()==2){
            //只有一张图片
            fileItems.remove(fileItems.size()-1);
            FileItem fi=fileItems.get(0);
            fi.setFilePath("");
            fi.setFileType(0);
            filePathList.remove(position);
        }else{
            fileItems.remove(position);
            filePathList.remove(position);
        }
        fileListAdapter.setNewData(fileItems);

    }

    /**
     * picker
     * @param type
     */
    private void showPicker(int type) {

        // Each choice starts an activity for a result under its own request code, which
        // onActivityResult matches. Code 2 is the camera, 188 is the gallery limited to one image,
        // and 67 is any file type through the system chooser.
        if(1==type){
            //相机
            PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .enableCrop(false)// 是否裁剪 true or false
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .compress(true)// 是否压缩 true or false
                    .freeStyleCropEnabled(true)
                    .imageFormat(".png")// 拍照保存图片格式后缀

                    .forResult(2);//结果回调onActivityResult code
        }else if(2==type){
            // 相册
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .isCamera(false)
                    .compress(true)
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .imageFormat(".png")
                    .forResult(188);
        }else if(3==type){
            //附件
            Intent intent =new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");//设置类型
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // If no app can handle ACTION_GET_CONTENT, a toast is shown and nothing is started.
            try {
                startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),67);
                //回调的onActivityResult()里 67是任意的
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
            }

        }

        // The sheet is dismissed after any choice, including when the chooser could not be
        // started.
        mySheetPop.dismiss();
    }

    /**
     * Only RESULT_OK results are handled. Both image codes upload the compressed path of the first
     * selected item with type 0. Code 67 resolves the returned Uri to a file path and uploads it
     * with type 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case 2:
                    List<LocalMedia> list0= PictureSelector.obtainMultipleResult(data);
                    uploadFile(list0.get(0).getCompressPath(),0);
                    break;
                case 188:
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    uploadFile(localMedias.get(0).getCompressPath(),0);
                    break;
                case 67: {
                    //附件返回
                    Uri uri = data.getData();
                    String path = FileUtils.getPath(this, uri);
                    if(TextUtils.isEmpty(path)){
                        showToast("无法读取该文件",false);
                        // This break leaves the switch from inside the block, so the upload is
                        // skipped when no path could be read.
                        break;
                    }
                    uploadFile(path,1);
                }
                break;
            }
        }
    }



    /**
     * 上传文件
     */
    private void uploadFile(final String filePath, final int type) {

        // Sends the file as a multipart body with fileType 3. Each of the three callbacks
        // dismisses the loading indicator. On success, the server's data.filePath is appended to
        // filePathList, and the local path, file name and type go to loadData for display. The
        // picker's cache directory is then cleared.
        File file = new File(filePath);
        showLoading("正在上传文件..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/uploadFile"));
        params.addBodyParameter("multipartFile",file);
        params.addBodyParameter("fileType","3");
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                showToast("上传成功",false);
                JSONObject data=result.optJSONObject("data");
                filePathList.add(data.optString("filePath"));
                loadData(filePath,file.getName(),type);
                PictureFileUtils.deleteCacheDirFile(mContext);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"),false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showToast(R.string.network_error,false);
            }
        });
    }

    /**
     * 上传成功之后，刷新数据
     * @param path
     */
    private void loadData(String path,String fileName,int type) {

        // Inserts one uploaded file into fileItems and refreshes the adapter. For example, from
        // [empty], the first upload fills that slot and appends a fileType 2 plus item, giving
        // [file1, plus]. A second upload is inserted at index size-1, giving [file1, file2, plus].
        if(fileItems.size()==1){
            FileItem fi=fileItems.get(0);
            if(TextUtils.isEmpty(fi.getFilePath())){
                fi.setFilePath(path);
                fi.setFileName(fileName);
                fi.setFileType(type);
                FileItem fi2=new FileItem();
                fi2.setFileType(2); //加号
                fileItems.add(fi2);

            }else{
                // If the only item already has a path, the new file is inserted at index 0, ahead
                // of it.
                FileItem fi2=new FileItem();
                fi2.setFilePath(path);
                fi2.setFileName(fileName);
                fi2.setFileType(type);
                fileItems.add(fileItems.size()-1,fi2);
            }
        }else{
            FileItem fi2=new FileItem();
            fi2.setFilePath(path);
            fi2.setFileType(type);
            fi2.setFileName(fileName);
            fileItems.add(fileItems.size()-1,fi2);
        }
        fileListAdapter.setNewData(fileItems);
    }


    /**
     * 提交补交的材料，并刷新详情
     */
    private void getDetail() {
        // Nothing is sent until at least one upload has succeeded. A comma is appended after every
        // path, so paths a and b go out as "a,b," under attachments, with straitenedId as a query
        // parameter.
        if(filePathList.size()<1){
            showToast("您还没有选择材料",false);
        }else{
            showLoading("正在提交材料");
            RequestParams params=new RequestParams(WebUtils.getRequestUrl("straitened/getDetail"));
            params.addQueryStringParameter("straitenedId",detailModel.getId());
            StringBuilder sb=new StringBuilder("");
            for(String s:filePathList){
                sb.append(s).append(",");
            }
            params.addBodyParameter("attachments",sb.toString());
            WebUtils.doGetNoCache(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    // The response data replaces detailModel and loadDetailData redraws the page.
                    // The editable list is then hidden, both collections are cleared and the
                    // button is hidden, so only the updated record remains on screen.
                    dismissLoading();
                    detailModel=BfDetailModel.getBfDetailAsJson(result.optJSONObject("data"));
                    loadDetailData();
                    showToast("提交成功",false);
                    fileRecycler.setVisibility(View.GONE);
                    fileItems.clear();
                    filePathList.clear();
                    submitBtn.setVisibility(View.GONE);

                }

                @Override
                public void onFailBack(JSONObject result) {
                    dismissLoading();
                    showToast(result.optString("message"),false);
                }

                @Override
                public void onRequestError(Throwable ex) {
                    dismissLoading();
                    showToast(R.string.network_error,false);
                }
            });
        }
    }
}
