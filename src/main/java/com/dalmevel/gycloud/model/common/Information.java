/*
 * Maps JSON arrays from many feeds into Information records, a mutable Serializable bean whose
 * showType chooses how each item is bound for display. Each static parser walks its array with
 * org.json, builds a fresh Information per element from its own set of keys, and collects the
 * results in order. Most parsers use opt* getters, so absent keys fall back to defaults instead of
 * throwing, while getHomeColumnInfos uses throwing getters and catches per item. Nested entries
 * are stored as child Information objects in informationList. A null or empty input gives null
 * from getItemListAsJson, getIndexBannerListAsJson and getUnionBannerListAsJson, and an empty list
 * from most other parsers.
 */
package com.dalmevel.gycloud.model.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯类
 */
public class Information implements Serializable {

    /**
     * Values held in showType. Parsers assign SHOW_TYPE0, SHOW_TYPE4, SHOW_TYPE6 and SHOW_TXW
     * directly, and getInformationList and getUnionListAsJson copy a template type from the JSON
     * that is compared against these, so a template_type of 9 takes the SHOW_TYPE9 branch.
     */
    public final static int SHOW_TYPE0 = 0; //横版列表文章类型
    public final static int SHOW_TYPE1 = 1; //大图模式
    public final static int SHOW_TYPE2 = 2; //专题类型
    public final static int SHOW_TYPE3 = 3; //短文类型
    public final static int SHOW_TYPE4 = 4; //单独一张大图的
    public final static int SHOW_TYPE5 = 5; //图片类型
    public final static int SHOW_TYPE6 = 6; //权威发布类型
    public final static int SHOW_TYPE7 = 7;//没有分割线的条目类型
    public final static int SHOW_TYPE8 = 8;//政府网站资讯条目类型，没有时间显示
    public final static int SHOW_TYPE9 = 9; //蒲公英类型
    public final static int SHOW_VIDEO = 10;//视频类型
    public final static int SHOW_TXW = 11;//图说我

    private String id; //资讯或栏目的ID
    private String theme; //所属主题
    private String title; //标题
    /**
     * Starts as an empty list, so parsers can append through getCovers().add without calling
     * setCovers first; it can hold images alongside the single cover field.
     */
    private List<String> covers = new ArrayList<>(); //资讯封面（如果有多张封面，可以使用集合来保存）
    private String source; //新闻来源
    private String publicationDate; //发布时间
    private int upvoteNum; //点赞数
    private int commNum; //评论数
    private int lookCount;//浏览量
    private String detailUrl; //详情api接口
    /**
     * Single cover URL. getItemAsJson fills it from the first element of a cover array, and the
     * comment parser reuses it for the commenter's avatar.
     */
    private String cover; //封面
    private String desc;//描述
    private String address; //地址
    private String subscribeName; //订阅的名字
    private String tag; //标签
    private String avatar; //头像
    private int score; //评分
    private String videoTimeLength; //视屏时间

    /**
     * An int field, so it defaults to 0, which equals SHOW_TYPE0; parsers that never set it, such
     * as getItemAsJson or the banner parsers, leave items on that layout.
     */
    private int showType; //展示类型（数据绑定类型）
    private boolean isSelect; //是否选中（编辑模式下使用）

    /**
     * Starts empty and non-null. getInformationList adds one child per spreads entry of a
     * SHOW_TYPE9 item, each carrying only title, cover, id and detailUrl.
     */
    private List<Information> informationList = new ArrayList<>(); //相关资讯集合
    /**
     * Stored as a boolean although the feeds send an int; getInformationList sets true only when
     * is_on_top is exactly 1.
     */
    private boolean isOnTop; //是否置顶（1 置顶 0 非置顶）
    private boolean isHot; //是否热点 （1热点 0非热点)
    private String categoryId; //栏目Id
    private boolean canClose; //false禁用删除 true开启删除
    private int mediaId;//媒体id
    /**
     * Set only inside the SHOW_TYPE9 branch of getInformationList, true only when is_subscribed
     * equals 1; other items keep false.
     */
    private boolean isSubscribed; //1订阅了  0 未订阅
    private InformationOperate informationOperate; //资讯操作(分享内容)
    private int infoType;//资讯类型
    /**
     * Filled from operation_mode by getMsgListAsJson; other parsers leave it 0.
     */
    private int operationMode; //自定义钩子操作模式（消息通知用用到）1内部 2外部
    private String relationId; //资源id（我的收藏专用）
    /**
     * None of the parsers here fill it, so it stays null unless setJobInfoModel is called.
     */
    private JobInfoModel jobInfoModel; //就业信息（showType 14 专用）

    public Information() {
    }

    /**
     * Creates an item already bound to one of the SHOW_* layouts, with every other field at its
     * default.
     */
    public Information(int showType) {
        this.showType = showType;
    }

    public JobInfoModel getJobInfoModel() {
        return jobInfoModel;
    }

    public void setJobInfoModel(JobInfoModel jobInfoModel) {
        this.jobInfoModel = jobInfoModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public int getUpvoteNum() {
        return upvoteNum;
    }

    public void setUpvoteNum(int upvoteNum) {
        this.upvoteNum = upvoteNum;
    }

    public int getCommNum() {
        return commNum;
    }

    public void setCommNum(int commNum) {
        this.commNum = commNum;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this item; the parsers rely on
     * this to append covers.
     */
    public List<String> getCovers() {
        return covers;
    }

    /**
     * Stores the given reference as is; after setCovers(null), callers that append through
     * getCovers() would hit a NullPointerException, so pass a list.
     */
    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getLookCount() {
        return lookCount;
    }

    public void setLookCount(int lookCount) {
        this.lookCount = lookCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getShowType() {
        return showType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public boolean isOnTop() {
        return isOnTop;
    }

    public void setOnTop(boolean onTop) {
        isOnTop = onTop;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubscribeName() {
        return subscribeName;
    }

    public void setSubscribeName(String subscribeName) {
        this.subscribeName = subscribeName;
    }

    public int getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(int operationMode) {
        this.operationMode = operationMode;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    /**
     * Returns the live child list, which getInformationList appends to directly.
     */
    public List<Information> getInformationList() {
        return informationList;
    }

    public void setInformationList(List<Information> informationList) {
        this.informationList = informationList;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public InformationOperate getInformationOperate() {
        return informationOperate;
    }

    public void setInformationOperate(InformationOperate informationOperate) {
        this.informationOperate = informationOperate;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getVideoTimeLength() {
        return videoTimeLength;
    }

    public void setVideoTimeLength(String videoTimeLength) {
        this.videoTimeLength = videoTimeLength;
    }

    /**
     * 使用此方法只能解析资讯详情
     */
    public static Information getItemAsJson(JSONObject obj) {
        // Returns null for a null object rather than an empty Information, which getItemListAsJson
        // uses to skip entries.
        Information information = null;
        if (obj != null) {
            information = new Information();
            information.setId(obj.optString("id"));
            information.setTitle(obj.optString("title"));
            information.setDetailUrl(obj.optString("detail_url"));
            // optInt with 0 as the fallback, so an item without comm_num shows zero comments.
            information.setCommNum(obj.optInt("comm_num", 0));
            // optJSONArray returns null when cover is missing or is not an array, so a plain
            // string cover is ignored and the field stays null; only the first element is kept,
            // e.g. ["a.jpg","b.jpg"] gives cover a.jpg.
            JSONArray imgArray = obj.optJSONArray("cover");
            if (imgArray != null && imgArray.length() > 0) {
                information.setCover(imgArray.optString(0));
            }

            information.setPublicationDate(obj.optString("publication_date"));
        }
        return information;
    }

    /**
     * 使用此方法只能解析资讯详情
     */
    public static List<Information> getItemListAsJson(JSONArray array) {
        // Unlike most parsers below, returns null, not an empty list, when the array is null or
        // has no elements.
        List<Information> list = null;
        if (array != null && array.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for entries that are not objects, and getItemAsJson
                // then returns null, so an array like [{...}, 5, {...}] gives a list of two items.
                Information ifm = getItemAsJson(array.optJSONObject(i));
                if (ifm != null) {

                    list.add(ifm);
                }
            }
        }
        return list;
    }

    /**
     * 获取首页栏目列表数据
     */
    public static List<Information> getHomeColumnInfos(JSONArray array) {
        // Created before the try, so a null array, whose length() call throws inside the outer
        // try, still returns this empty list.
        List<Information> list = new ArrayList<>();
        // Each item has its own try. An item missing title, detail_url, published_time,
        // click_count or img_url throws and is skipped, and later items are still parsed.
        // A null array ends up as an empty list through the outer try.
        try {
            for (int i = 0; i < array.length(); i++) {
                try {
                JSONObject object = array.getJSONObject(i); //获取 i对应的某个JSONObject
                Information information = new Information();
                // optInt falls back to 0, so a missing id becomes the string "0"; an id of 42
                // becomes "42".
                information.setId("" + object.optInt("id"));
                information.setTitle(object.getString("title"));
                information.setDetailUrl(object.getString("detail_url"));
                information.setPublicationDate(object.getString("published_time"));
                // The click_count value is stored in the commNum field; items without it are
                // dropped by the catch below.
                information.setCommNum(object.getInt("click_count"));
                information.setCover(object.getString("img_url"));
                // img_url goes both into cover and into the covers list, so both single-image and
                // multi-image bindings find it.
                information.getCovers().add(object.getString("img_url"));
                information.setShowType(SHOW_TYPE4);
                list.add(information);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 通用的列表解析
     */
    public static List<Information> getInformationList(JSONArray jsonArray) {
        // A null array gives an empty list; each element becomes one item, in array order.
        List<Information> informationList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Information information = new Information();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Read first because the branch below depends on it; a missing template_type gives
                // 0, i.e. SHOW_TYPE0.
                information.setShowType(jsonObject.optInt("template_type"));
                information.setSource(jsonObject.optString("source_from"));
                // Only SHOW_TYPE9 items read share_info, media and subscription data and the
                // nested spreads list; other types skip all of it.
                if (information.getShowType() == Information.SHOW_TYPE9) {
                    JSONObject shareJson = jsonObject.optJSONObject("share_info");
                    // Share data is attached only when share_info is an object, so
                    // informationOperate stays null otherwise.
                    if (shareJson != null) {
                        InformationOperate informationOperate = new InformationOperate();
                        informationOperate.setShareTitle(shareJson.optString("share_title"));
                        informationOperate.setShareLink(shareJson.optString("share_link"));
                        informationOperate.setShareCover(shareJson.optString("share_cover"));
                        informationOperate.setShareContent(shareJson.optString("share_content"));
                        information.setInformationOperate(informationOperate);
                    }
                    // Overwrites the source_from value set just above, so SHOW_TYPE9 items show
                    // create_by as their source.
                    information.setSource(jsonObject.optString("create_by"));
                    information.setMediaId(jsonObject.optInt("media_id"));
                    information.setSubscribed(jsonObject.optInt("is_subscribed") == 1);
                    JSONArray spreadsJsonArray = jsonObject.optJSONArray("spreads");
                    if(spreadsJsonArray != null){
                        // Each spread becomes a child Information whose detailUrl comes from
                        // jump_url, the same key the parent uses below.
                        for (int s = 0; s < spreadsJsonArray.length(); s++) {
                            JSONObject jsonObject1 = spreadsJsonArray.optJSONObject(s);
                            Information tgInformation = new Information();
                            tgInformation.setTitle(jsonObject1.optString("title"));
                            tgInformation.setCover(jsonObject1.optString("cover_url"));
                            tgInformation.setId(jsonObject1.optString("id"));
                            tgInformation.setDetailUrl(jsonObject1.optString("jump_url"));
                            information.getInformationList().add(tgInformation);
                        }
                    }
                }
                information.setTitle(jsonObject.optString("title"));
                // optLong falls back to 0, so a missing id becomes "0"; 123456789012 becomes
                // "123456789012", which an int read could not hold.
                information.setId(jsonObject.optLong("id") + "");
                information.setLookCount(jsonObject.optInt("hit_num"));
                information.setUpvoteNum(jsonObject.optInt("thumbup_num"));
                information.setPublicationDate(jsonObject.optString("published_time"));
                information.setDetailUrl(jsonObject.optString("jump_url"));
                information.setInfoType(jsonObject.optInt("info_type"));
                information.setOnTop(jsonObject.optInt("is_on_top") == 1);
                // Any non-zero is_hot counts as hot, e.g. 2 gives true, whereas is_on_top above
                // needs exactly 1.
                information.setHot(jsonObject.optInt("is_hot") == 0 ? false : true);
                information.setAvatar(jsonObject.optString("avatar"));
                information.setAddress(jsonObject.optString("address"));
                information.setTag(jsonObject.optString("lable"));
                // cover_url fills the single cover, and any covers array is appended to the list
                // below, so one item can carry both.
                information.setCover(jsonObject.optString("cover_url"));
                JSONArray coversArray = jsonObject.optJSONArray("covers");
                if (coversArray != null) {
                    for (int k = 0; k < coversArray.length(); k++) {
                        information.getCovers().add(coversArray.optString(k));
                    }
                }
                // Only a can_close of exactly 1 turns the flag on; missing or any other value
                // leaves it false.
                information.setCanClose(1 == jsonObject.optInt("can_close") ? true : false);
                informationList.add(information);
            }
        }

        return informationList;
    }

    /**
     * 获取观壁上看所有列表数据
     */
    public static List<Information> getKspListDataAsJson(JSONArray array, int showType) {
        // Every item gets the caller's showType instead of one from the JSON, and entries that are
        // not objects are skipped.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Information ifm = new Information();
                    ifm.setId(obj.optString("id"));
                    ifm.setTitle(obj.optString("title"));
                    ifm.setSource(obj.optString("source_from"));
                    ifm.setPublicationDate(obj.optString("create_time"));
                    ifm.setCover(obj.optString("cover"));
                    ifm.setShowType(showType);
                    // The video_url value is kept in detailUrl, which is the field the other
                    // parsers use for the target link.
                    ifm.setDetailUrl(obj.optString("video_url"));
                    list.add(ifm);
                }
            }
        }
        return list;

    }

    /**
     * 获取 图说我 所有
     */
    public static List<Information> getTxwListAsJson(JSONArray array) {
        // All items are fixed to SHOW_TXW; tape_url fills detailUrl and tape_time fills
        // publicationDate.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Information ifm = new Information();
                    ifm.setId(obj.optString("id"));
                    ifm.setTitle(obj.optString("title"));
                    ifm.setCover(obj.optString("cover_url"));
                    ifm.setSource(obj.optString("create_by"));
                    ifm.setDetailUrl(obj.optString("tape_url"));
                    ifm.setPublicationDate(obj.optString("tape_time"));
                    ifm.setShowType(SHOW_TXW);
                    list.add(ifm);
                }
            }
        }
        return list;

    }

    /**
     * 获取 有为便利 首页推荐
     */
    public static List<Information> getYwblIndexDataAsJson(JSONArray array) {
        // Reads only id, title and contentLocation, so showType stays 0 and covers stay empty.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Information ifm = new Information();

                    ifm.setId(obj.optString("id"));
                    ifm.setTitle(obj.optString("title"));
                    ifm.setDetailUrl(obj.optString("contentLocation"));

                    list.add(ifm);
                }
            }
        }
        return list;

    }

    /**
     * 获取 有为便利 所有
     */
    public static List<Information> getYwblListAsJson(JSONArray array) {
        // Items are fixed to SHOW_TYPE6 and get no detailUrl from this feed.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Information ifm = new Information();

                    ifm.setId(obj.optString("id"));
                    ifm.setCover(obj.optString("coverPath"));
                    ifm.setPublicationDate(obj.optString("publishedTime"));
                    ifm.setLookCount(obj.optInt("hitNum"));
                    ifm.setTitle(obj.optString("title"));
                    ifm.setShowType(Information.SHOW_TYPE6);

                    list.add(ifm);
                }
            }
        }
        return list;

    }

    /**
     * 获取首页资讯列表集合
     */
    public static List<Information> getHomeInformationListAsJson(JSONArray array) {
        // Reads the camelCase keys of this feed and fixes every item to SHOW_TYPE0.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Information ifm = new Information();

                    ifm.setUpvoteNum(obj.optInt("thumbupNum"));
                    ifm.setCover(obj.optString("coverPath"));
                    ifm.setPublicationDate(obj.optString("publishedTime"));
                    ifm.setLookCount(obj.optInt("hitNum"));
                    ifm.setId(obj.optString("id"));
                    ifm.setShowType(Information.SHOW_TYPE0);
                    ifm.setTitle(obj.optString("title"));
                    ifm.setDetailUrl(obj.optString("contentLocation"));
                    list.add(ifm);
                }
            }
        }
        return list;

    }

    /**
     * 获取 首页banner广告
     */
    public static List<Information> getIndexBannerListAsJson(JSONArray array) {
        // The id comes from resourceId, and a null or empty array gives null instead of an empty
        // list.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Information ifm = new Information();
                    ifm.setCover(obj.optString("imgUrl"));
                    ifm.setId(obj.optString("resourceId"));
                    ifm.setTitle(obj.optString("title"));
                    ifm.setDetailUrl(obj.optString("contentLocation"));
                    list.add(ifm);
                }
            }
        } else {
            list = null;
        }
        return list;

    }


    /**
     * 获取联盟列表
     */
    public static List<Information> getUnionListAsJson(JSONArray array) {
        // showType comes from templateType in the JSON, so the layout is chosen by the feed, and a
        // missing value gives 0.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    Information ifm = new Information();
                    ifm.setId(obj.optString("id"));
                    ifm.setTitle(obj.optString("title"));
                    ifm.setSource(obj.optString("author"));
                    ifm.setInfoType(obj.optInt("infoType"));
                    ifm.setShowType(obj.optInt("templateType"));
                    ifm.setCover(obj.optString("coverPath"));
                    JSONArray imgArray = obj.optJSONArray("imageList");
                    // When imageList is present its strings replace the default covers list with a
                    // new one; when absent the empty default stays.
                    if (imgArray != null) {
                        List<String> imgList = new ArrayList<>();
                        for (int j = 0; j < imgArray.length(); j++) {
                            imgList.add(imgArray.optString(j));
                        }
                        ifm.setCovers(imgList);
                    }

                    ifm.setPublicationDate(obj.optString("publishedTime"));
                    ifm.setLookCount(obj.optInt("hitNum"));
                    ifm.setUpvoteNum(obj.optInt("thumbupNum"));
                    ifm.setCommNum(obj.optInt("commNum"));
                    ifm.setDetailUrl(obj.optString("contentLocation"));
                    list.add(ifm);
                }
            }
        }

        return list;

    }

    /**
     * 获取联盟banner列表
     */
    public static List<Information> getUnionBannerListAsJson(JSONArray array) {
        // The id comes from bannerId and the picture from image; a null or empty array gives null
        // instead of an empty list.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                Information ifm = new Information();

                ifm.setId(obj.optString("bannerId"));
                ifm.setTitle(obj.optString("title"));
                ifm.setCover(obj.optString("image"));
                ifm.setDetailUrl(obj.optString("contentLocation"));
                list.add(ifm);
            }
        } else {
            list = null;
        }

        return list;

    }


    /**
     * 获取消息列表集合
     */
    public static List<Information> getMsgListAsJson(JSONArray array) {
        // Each message keeps create_time as its date and description in desc.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                Information ifm = new Information();
                ifm.setId(obj.optString("id"));
                ifm.setPublicationDate(obj.optString("create_time"));
                ifm.setTitle(obj.optString("title"));
                ifm.setDesc(obj.optString("description"));
                ifm.setOperationMode(obj.optInt("operation_mode"));
                // The link sits inside a nested operation object; without it, detailUrl stays
                // null.
                if (obj.optJSONObject("operation") != null) {
                    String url = obj.optJSONObject("operation").optString("jump_url");
                    ifm.setDetailUrl(url);
                }

                list.add(ifm);
            }
        }
        return list;

    }

    /**
     * 获取收藏列表集合
     */
    public static List<Information> getCollectListAsJson(JSONArray array) {
        // The category name goes into subscribeName, type into infoType, and relation_id into
        // relationId next to the item's own id.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);

                Information ifm = new Information();
                ifm.setId(obj.optString("id"));
                ifm.setCover(obj.optString("cover"));
                ifm.setTitle(obj.optString("title"));
                ifm.setInfoType(obj.optInt("type"));
                ifm.setPublicationDate(obj.optString("collect_time"));
                ifm.setSubscribeName(obj.optString("category"));
                ifm.setDetailUrl(obj.optString("jump_url"));
                ifm.setRelationId(obj.optString("relation_id"));
                ifm.setCategoryId(obj.optString("category_id"));
                list.add(ifm);
            }
        }
        return list;

    }

    /**
     * 通知信息博览详情页面评论列表
     */
    public static List<Information> getGbxxDetailCommentListAsJson(JSONArray array) {
        // Comment rows reuse the item fields: avatar in cover, nickname in title, content in desc,
        // plus the numeric score.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                Information ifm = new Information();
                ifm.setId(obj.optString("id"));
                ifm.setCover(obj.optString("avatar"));
                ifm.setTitle(obj.optString("nickname"));
                ifm.setPublicationDate(obj.optString("create_time"));
                ifm.setDesc(obj.optString("content"));
                ifm.setScore(obj.optInt("score"));
                list.add(ifm);
            }
        }
        return list;

    }

    /**
     * 学美厅头部banner广告
     */
    public static List<Information> getXmtHeaderBannerListAsJson(JSONArray array) {
        // The label value is kept in source and time in publicationDate.
        List<Information> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                Information ifm = new Information();
                ifm.setId(obj.optString("id"));
                ifm.setTitle(obj.optString("title"));
                ifm.setCover(obj.optString("cover"));
                ifm.setPublicationDate(obj.optString("time"));
                ifm.setDetailUrl(obj.optString("jump_url"));
                ifm.setSource(obj.optString("label"));
                list.add(ifm);
            }
        }
        return list;

    }

    /**
     * 解析共一出行
     */
    public static List<Information> getGylxInformations(JSONArray jsonArray){
        // Maps each class entry to one item, storing the appointflg value in infoType and
        // class_date in publicationDate.
        List<Information> informationList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Information information = new Information();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            information.setId(jsonObject.optString("class_id"));
            information.setTitle(jsonObject.optString("class_name"));
            information.setAddress(jsonObject.optString("address"));
            information.setPublicationDate(jsonObject.optString("class_date"));
            information.setDesc(jsonObject.optString("class_introduce"));
            information.setCover(jsonObject.optString("img_url"));
            information.setInfoType(jsonObject.optInt("appointflg"));
            informationList.add(information);
        }
        return informationList;
    }

    /**
     * 职工学堂---公开课
     */
    public static List<Information> getMyydZkkc(JSONArray jsonArray) {
        // perview_count fills lookCount, and video_time_length is kept as the string the feed
        // sends.
        List<Information> informationList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            Information information = new Information();
            information.setId(jsonObject.optString("id"));
            information.setTitle(jsonObject.optString("title"));
            information.setCover(jsonObject.optString("cover"));
            information.setPublicationDate(jsonObject.optString("open_class_time"));
            information.setLookCount(jsonObject.optInt("perview_count"));
            information.setVideoTimeLength(jsonObject.optString("video_time_length"));
            information.setDetailUrl(jsonObject.optString("jump_url"));
            informationList.add(information);
        }
        return informationList;
    }

}
