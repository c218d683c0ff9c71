/*
 * Holds one assistance application record and builds it from a server JSON object.
 * getBfDetailAsJson copies the scalar fields with opt lookups and passes recordFlowList to
 * CommonModel to build the process steps. It then splits attachmentList into image and non-image
 * file lists by the extension of each URL. The parser never fills id or orgName. A null input
 * yields a model with every field at its default.
 */
package com.dalmevel.gycloud.model.index.knbf;

import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.common.FileItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BfDetailModel implements Serializable{
    private String id;//记录ID
    private String name;//姓名
    private String cardNo;//身份证
    private String orgName;//组织名
    private int type; //类型
    /**
     * Kept as the string the server sends rather than parsed into a number.
     */
    private String money;//金额
    private List<CommonModel> scheduleList;//流程数据
    private List<FileItem> imgFileList;//图片附件
    private List<FileItem> fileList;//文件附件
    private String khyh;//开户银行
    private String khyhCard;//开户银行卡
    private int status;  //状态
    private String znName;//子女姓名
    private String znCard;//子女身份证
    /**
     * Taken from peasantworker: true only when that field equals 1.
     */
    private boolean isNmg;//是否农民工

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<CommonModel> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<CommonModel> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public List<FileItem> getImgFileList() {
        return imgFileList;
    }

    public void setImgFileList(List<FileItem> imgFileList) {
        this.imgFileList = imgFileList;
    }

    public List<FileItem> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileItem> fileList) {
        this.fileList = fileList;
    }

    public String getKhyh() {
        return khyh;
    }

    public void setKhyh(String khyh) {
        this.khyh = khyh;
    }

    public String getKhyhCard() {
        return khyhCard;
    }

    public void setKhyhCard(String khyhCard) {
        this.khyhCard = khyhCard;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getZnName() {
        return znName;
    }

    public void setZnName(String znName) {
        this.znName = znName;
    }

    public String getZnCard() {
        return znCard;
    }

    public void setZnCard(String znCard) {
        this.znCard = znCard;
    }

    public boolean isNmg() {
        return isNmg;
    }

    public void setNmg(boolean nmg) {
        isNmg = nmg;
    }

    /**
     * Always returns a new model and never returns null, even when obj is null.
     */
    public static BfDetailModel getBfDetailAsJson(JSONObject obj) {
        BfDetailModel model = new BfDetailModel();
        if(obj != null){
            model.setName(obj.optString("name"));
            model.setCardNo(obj.optString("idCard"));
            model.setType(obj.optInt("type"));
            model.setMoney(obj.optString("money"));
            model.setKhyh(obj.optString("bankName"));
            model.setKhyhCard(obj.optString("bankNumber"));
            model.setStatus(obj.optInt("status"));
            model.setZnName(obj.optString("childrenName"));
            model.setZnCard(obj.optString("childrenidCard"));
            // Any other value, including a missing field read as 0, gives false.
            model.setNmg( 1 == obj.optInt("peasantworker")?true:false);
            // The array passed here is null when recordFlowList is absent from the object.
            model.setScheduleList(CommonModel.getKnbfScheduleListData(obj.optJSONArray("recordFlowList")));
            //附件列表
            JSONArray array = obj.optJSONArray("attachmentList");
            // Both lists are assigned only inside this branch, so an absent or empty
            // attachmentList leaves them null rather than empty, and callers must check for null
            // before iterating.
            if (array != null && array.length() > 0) {
                List<FileItem> imgList = new ArrayList<>();
                List<FileItem> fileList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.optJSONObject(i);
                    String path = data.optString("url");
                    String name = data.optString("fileName");
                    FileItem fi = new FileItem();
                    fi.setFileName(name);
                    fi.setFilePath(path);
                    //无扩展名时按普通文件处理
                    int dotIndex = path.lastIndexOf(".");
                    String endStr = dotIndex < 0 ? "" : path.substring(dotIndex, path.length()).toLowerCase();
                    // Only these five extensions count as images; any other, such as .pdf or
                    // .webp, is filed as a plain attachment.
                    if (endStr.equals(".png") || endStr.equals(".jpg") || endStr.equals(".jpeg")
                            || endStr.equals(".gif") || endStr.equals(".bmp")) {
                        imgList.add(fi);
                    } else {
                        fileList.add(fi);
                    }
                }
                model.setImgFileList(imgList);
                model.setFileList(fileList);
            }
        }
        return model;
    }
}
