/*
 * Holds one donation record parsed from a JSON array. Every field is filled once by the static
 * factory and read back only through getters. getAxjzModels walks the array, skips entries that
 * are not objects, and copies snake_case keys into fields, stamping each record with the donation
 * category the caller asked for. Because the class is Serializable, a record can be put whole into
 * an Intent extra or a bundle.
 */
package com.dalmevel.gycloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 爱心捐助的一条记录（donate/donateList）。type 是请求时的 donateType：
 * 0 困难职工帮扶、1 金秋助学、2 生活帮扶、3 好人榜。
 */
public class AxjzModel implements Serializable {

    /**
     * Taken from the factory's type argument, not from the JSON, so every record in one parsed
     * list carries the same value.
     */
    private int type;
    private String name;
    private String createTime;
    private String funds;//所需资金
    /**
     * Read from the key sum_count; a missing key leaves 0, as with percent and filetype.
     */
    private int sumconut;//捐助人数
    private int percent;//完成百分比
    private String headImgUrl;
    private String imgUrl;
    private String introduce;
    private String mobile;
    private String identityCard;
    private String address;
    private String bankAccount;
    private String accountName;
    private String bankName;
    private String clickPhone;
    private String contentUrl;
    private int filetype;//1 视频，其他 图片
    private String videoUrl;
    private String content;//HTML 正文
    private String source;
    private String readCount;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFunds() {
        return funds;
    }

    public int getSumconut() {
        return sumconut;
    }

    public int getPercent() {
        return percent;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getAddress() {
        return address;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getClickPhone() {
        return clickPhone;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getFiletype() {
        return filetype;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getReadCount() {
        return readCount;
    }

    /**
     * 每条记录的 type 都取请求时的 donateType。array 为 null 时返回空列表。
     */
    public static List<AxjzModel> getAxjzModels(JSONArray array, int type) {
        // The list is created before the null check, so callers always get a non-null list that
        // they can show as empty.
        List<AxjzModel> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Non-object entries, such as bare numbers or nested arrays, are skipped rather than
            // stopping the loop. The result can therefore be shorter than array.length().
            if (obj == null) {
                continue;
            }
            AxjzModel model = new AxjzModel();
            model.type = type;
            // optString and optInt never throw on a missing key. Absent text fields become empty
            // strings and absent numbers become 0, so the string getters of records built here do
            // not return null.
            model.name = obj.optString("name");
            model.createTime = obj.optString("create_time");
            model.funds = obj.optString("funds");
            model.sumconut = obj.optInt("sum_count");
            model.percent = obj.optInt("percent");
            model.headImgUrl = obj.optString("head_img");
            model.imgUrl = obj.optString("img_url");
            model.introduce = obj.optString("introduce");
            model.mobile = obj.optString("mobile");
            model.identityCard = obj.optString("identity_card");
            model.address = obj.optString("address");
            model.bankAccount = obj.optString("bank_account");
            model.accountName = obj.optString("account_name");
            model.bankName = obj.optString("bank_name");
            model.clickPhone = obj.optString("click_phone");
            model.contentUrl = obj.optString("content_url");
            model.filetype = obj.optInt("file_type");
            model.videoUrl = obj.optString("video_url");
            model.content = obj.optString("content");
            model.source = obj.optString("source");
            model.readCount = obj.optString("read_count");
            list.add(model);
        }
        return list;
    }
}
