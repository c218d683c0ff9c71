/*
 * General-purpose item used by pickers, grids, drawer menus and server-backed lists. Each static
 * factory fills only the few fields its source needs and leaves the rest at their defaults. The
 * built-in menus resolve icons by resource name through the application's Resources, so
 * App.getInstance() must be ready before they are called. The JSON factories all go through
 * objects(), which turns a null array into an empty loop and drops non-object entries, so each
 * returns a non-null list. Several fields change meaning per list; for example, url holds an icon
 * address for message categories.
 */
package com.dalmevel.gycloud.model.common;

import com.dalmevel.gycloud.base.App;
import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用条目：选择器选项、宫格/抽屉菜单项、字典项、列表行、进度步骤等都用它。
 * 各字段按用途取用，JSON 工厂方法只填各自接口返回的那几项。
 */
public class CommonModel implements Serializable {

    private String id;
    private String title;
    /**
     * Its meaning depends on the list: a menu branch number, a matrix row kind or a step kind. It
     * is 0 when never set.
     */
    private int type;
    private int imgRes; //本地图标资源 id
    private String imgUrl;
    private String url;
    private String code;
    private String text;
    private String content;
    private String desc;
    private String date;
    private String eventName; //统计事件名
    /**
     * Reused flag: the current schedule step, an unread message category, or a selection state
     * toggled through setSelect.
     */
    private boolean select;
    /**
     * Filled only by getOrgList; it stays false for items from every other factory.
     */
    private boolean canUse;
    private List<CommonModel> scheduleList; //进度步骤
    private List<CommonModel> childList; //矩阵分组下的账号

    /**
     * Empty item for the JSON factories, which assign fields directly.
     */
    public CommonModel() {
    }

    public CommonModel(String title) {
        this.title = title;
    }

    public CommonModel(String title, int type) {
        this.title = title;
        this.type = type;
    }

    /**
     * Icon-first constructor used by the built-in menus. An imgRes of 0 means the icon name was
     * not found.
     */
    public CommonModel(int imgRes, String title, int type) {
        this.imgRes = imgRes;
        this.title = title;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEventName() {
        return eventName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public List<CommonModel> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<CommonModel> scheduleList) {
        this.scheduleList = scheduleList;
    }

    /**
     * 矩阵列表里 type 不为 1 的行所含的账号（id、title、imgUrl），由 MatrixItemDelegate 显示。
     */
    public List<CommonModel> getChildList() {
        return childList;
    }

    /**
     * 选择器显示的文字。
     */
    public String getPickerViewText() {
        // Null for items built without a title, such as delete reasons, which carry their label in
        // text instead.
        return title;
    }

    /**
     * 选择器对不认识的条目显示 toString()，所以与 getPickerViewText() 相同。
     */
    @Override
    public String toString() {
        return getPickerViewText();
    }

    /********************************* 内置菜单 *********************************/

    /**
     * 首页栏目宫格。type 对应 NewMainFragment 中 ColumnItemClickListener 的分支。
     */
    public static List<CommonModel> getIndexColumnDataListNew() {
        List<CommonModel> list = new ArrayList<>();
        // Built fresh on each call, so a caller may change the returned list without affecting
        // later calls.
        list.add(new CommonModel(mipmap("left_menu_1"), "新闻窗", 1));
        list.add(new CommonModel(mipmap("left_menu_2"), "工会通", 2));
        list.add(new CommonModel(mipmap("left_menu_3"), "黔工院", 3));
        list.add(new CommonModel(mipmap("left_menu_4"), "读书廊", 4));
        list.add(new CommonModel(mipmap("left_menu_10"), "讲习所", 5));
        list.add(new CommonModel(mipmap("left_menu_11"), "拔穷根", 6));
        return list;
    }

    /**
     * 工会服务宫格。type 对应 GhfwFragment.skip 的分支。
     */
    public static List<CommonModel> getGhfwColumnDataList() {
        List<CommonModel> list = new ArrayList<>();
        // The type numbers follow display order but are literals. 工会通 and 读书廊 reuse home-menu
        // icons, yet 读书廊 is 4 on the home grid and 3 here, so the same title maps to different
        // branch numbers in the two menus.
        list.add(new CommonModel(mipmap("ghfw_icon_ghyw"), "工会要闻", 1));
        list.add(new CommonModel(mipmap("left_menu_2"), "工会通", 2));
        list.add(new CommonModel(mipmap("left_menu_4"), "读书廊", 3));
        list.add(new CommonModel(mipmap("index_icon_jys"), "就业服务", 4));
        list.add(new CommonModel(mipmap("index_icon_qqh"), "婚恋交友", 5));
        list.add(new CommonModel(mipmap("index_icon_wqz"), "维权站", 6));
        list.add(new CommonModel(mipmap("index_icon_zgxf"), "信访信箱", 7));
        list.add(new CommonModel(mipmap("ght_szgc_icon"), "素质工程", 8));
        list.add(new CommonModel(mipmap("index_icon_myy"), "母婴小屋", 9));
        list.add(new CommonModel(mipmap("index_icon_knbf"), "困难帮扶", 10));
        list.add(new CommonModel(mipmap("ght_lmfw_icon"), "劳模服务", 11));
        list.add(new CommonModel(mipmap("ght_jgly_icon"), "建功立业", 12));
        list.add(new CommonModel(mipmap("ght_ldaq_icon"), "劳动安全", 13));
        list.add(new CommonModel(mipmap("left_menu_8"), "活动互动", 14));
        list.add(new CommonModel(mipmap("index_icon_zgyy"), "医疗健康", 15));
        list.add(new CommonModel(mipmap("ght_rypx_icon"), "荣誉评选", 16));
        list.add(new CommonModel(mipmap("ghfw_icon_gyyj"), "工运研究", 17));
        list.add(new CommonModel(mipmap("ghfw_icon_qgcz"), "黔工财制", 18));
        list.add(new CommonModel(mipmap("ghfw_icon_ghfl"), "工会福利", 19));
        return list;
    }

    /**
     * 新媒体页左侧抽屉。type 对应 XmtFragment.drawerListItemClick 的分支，eventName 是点击时上报的事件。
     */
    public static List<CommonModel> getDrawerDataList() {
        List<CommonModel> list = new ArrayList<>();
        list.add(drawerItem("xmt_menu_icon_1", "首页", 1));
        list.add(drawerItem("xmt_menu_icon_2", "读报", 2));
        list.add(drawerItem("xmt_menu_icon_3", "看视频", 3));
        list.add(drawerItem("xmt_menu_icon_4", "听新闻", 4));
        list.add(drawerItem("xmt_menu_icon_5", "专题活动", 5));
        list.add(drawerItem("xmt_menu_icon_6", "贵州新媒体", 6));
        list.add(drawerItem("xmt_menu_icon_7", "发现", 7));
        list.add(drawerItem("xmt_menu_icon_8", "投稿", 8));
        return list;
    }

    /**
     * Example: type 3 gives the event name xmt_menu_3. The icon name and the type are passed
     * separately, so only the call sites keep them in step.
     */
    private static CommonModel drawerItem(String icon, String title, int type) {
        CommonModel cm = new CommonModel(mipmap(icon), title, type);
        cm.eventName = "xmt_menu_" + type;
        return cm;
    }

    /**
     * 按名称查 mipmap 资源 id，找不到时为 0。
     */
    private static int mipmap(String name) {
        // getIdentifier looks the name up at run time. A renamed or removed icon therefore returns
        // 0 instead of failing the build, and the lookup needs the application instance to exist.
        Context app = App.getInstance();
        return app.getResources().getIdentifier(name, "mipmap", app.getPackageName());
    }

    /********************************* 接口数据 *********************************/

    /**
     * 注销原因字典（home/getDicts 的 lib_delete_account）：{code, name}，code "99" 为其他原因。
     */
    public static ArrayList<CommonModel> getDeleteReasonList(JSONArray array) {
        ArrayList<CommonModel> list = new ArrayList<>();
        // The label goes into text, not title, so getPickerViewText and toString return null for
        // these items.
        for (JSONObject obj : objects(array)) {
            CommonModel cm = new CommonModel();
            cm.code = obj.optString("code");
            cm.text = obj.optString("name");
            list.add(cm);
        }
        return list;
    }

    /**
     * 我的困难帮扶申请（straitened/getList）：{id, title, create_time}。
     */
    public static List<CommonModel> getKnbfListAsJson(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            CommonModel cm = new CommonModel();
            cm.id = obj.optString("id");
            cm.title = obj.optString("title");
            // Both this list and the petition list keep their heading in title and their time in
            // date, although the JSON keys differ (title vs subject, create_time vs createTime).
            cm.date = obj.optString("create_time");
            list.add(cm);
        }
        return list;
    }

    /**
     * 我的信访（lawsuit/getList）：{id, subject, createTime}。
     */
    public static List<CommonModel> getXfListAsJson(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            CommonModel cm = new CommonModel();
            cm.id = obj.optString("id");
            cm.title = obj.optString("subject");
            cm.date = obj.optString("createTime");
            list.add(cm);
        }
        return list;
    }

    /**
     * 困难帮扶详情的进度（straitened/getDetail 的 recordFlowList）。
     */
    public static List<CommonModel> getKnbfScheduleListData(JSONArray array) {
        // Delegates unchanged, so both methods produce identical steps from identical input.
        return getScheduleListData(array);
    }

    /**
     * 进度步骤 {type, title, desc, current}：type 0 为终止/出错的步骤，1 与 -1 为普通步骤；
     * current 为 1 的是当前所在步骤（isSelect）。
     */
    public static List<CommonModel> getScheduleListData(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            CommonModel cm = new CommonModel();
            cm.type = obj.optInt("type");
            cm.title = obj.optString("title");
            cm.desc = obj.optString("desc");
            // The type is stored as read, so a step whose type key is missing becomes 0, the
            // terminated-step kind.
            cm.select = 1 == obj.optInt("current");
            list.add(cm);
        }
        return list;
    }

    /**
     * 新媒体矩阵（find/getSubscribedNumberList）：每个元素是一行，type 1 为分组标题（title），
     * 其他为该组的账号行，账号在 list 里：{id, name, avatar, jump_url}，jump_url 只有网页条目才有。
     */
    public static List<CommonModel> getMatrixListAsJson(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            CommonModel cm = new CommonModel();
            cm.type = obj.optInt("type");
            cm.title = obj.optString("title");
            // childList is always a fresh list, even when list is absent. Title rows simply have
            // it empty, and MatrixItemDelegate can read it without a null check.
            cm.childList = new ArrayList<>();
            for (JSONObject child : objects(obj.optJSONArray("list"))) {
                CommonModel account = new CommonModel();
                account.id = child.optString("id");
                account.title = child.optString("name");
                account.imgUrl = child.optString("avatar");
                // A missing jump_url becomes an empty string, which the matrix delegate treats as
                // an account to open by id.
                account.url = child.optString("jump_url");
                cm.childList.add(account);
            }
            list.add(cm);
        }
        return list;
    }

    /**
     * 消息分类（user/messageCategory）：{id, title, icon, unread}，unread 为 1 时显示未读标记。
     */
    public static List<CommonModel> getMessageTypeListAsJson(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            CommonModel cm = new CommonModel();
            cm.id = obj.optString("id");
            cm.title = obj.optString("title");
            // The icon address is stored in url, not imgUrl, so readers of this list must use
            // getUrl for the image.
            cm.url = obj.optString("icon");
            cm.select = 1 == obj.optInt("unread");
            list.add(cm);
        }
        return list;
    }

    /**
     * 按名称搜到的工会组织（home/getOrgName）：{id, name, has_child}。
     */
    public static List<CommonModel> getRhUnionListAsJson(JSONArray array) {
        // Both organisation lookups share getOrgList, so a search result and a tree level are
        // shaped the same way.
        return getOrgList(array);
    }

    /**
     * 组织树的下一级（home/getOrgNameByPid）：{id, name, has_child}，有下级的 isCanUse() 为 true。
     */
    public static List<CommonModel> getRhUnionOtherListAsJson(JSONArray array) {
        return getOrgList(array);
    }

    private static List<CommonModel> getOrgList(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            CommonModel cm = new CommonModel();
            cm.id = obj.optString("id");
            cm.title = obj.optString("name");
            // Example: has_child 1 gives true, while 0, any other number or a missing key gives
            // false.
            cm.canUse = 1 == obj.optInt("has_child");
            list.add(cm);
        }
        return list;
    }

    /**
     * 商户核销记录：{title, mkt_price, write_off_time, key}，分别是券名、金额、核销时间、券号。
     */
    public static List<CommonModel> getWriteOffList(JSONArray array) {
        List<CommonModel> list = new ArrayList<>();
        for (JSONObject obj : objects(array)) {
            CommonModel cm = new CommonModel();
            cm.text = obj.optString("title");
            // The amount is kept as text in desc and the voucher number in content, reusing fields
            // that mean other things in other lists.
            cm.desc = obj.optString("mkt_price");
            cm.date = obj.optString("write_off_time");
            cm.content = obj.optString("key");
            list.add(cm);
        }
        return list;
    }

    /**
     * array 中的对象元素；array 为 null 时为空。
     */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for non-object elements, which are dropped here.
                // Every factory therefore skips them silently and may return fewer items than the
                // array holds.
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    list.add(obj);
                }
            }
        }
        return list;
    }
}
