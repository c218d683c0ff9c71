/*
 * Holds the app's fixed values: short API paths, full page addresses for in-app web views, a
 * paging size and the timestamp pattern used in request signing. Entries built with getPhpUrl or
 * getHtmlUrl become full addresses by plain string concatenation onto PHP_HOST or HTML_HOST. Many
 * of them keep a literal {0} where the user's token goes, which the caller must fill before use.
 * The merchant group is expanded through WebUtils.getRequestUrl while this class initializes.
 * Loading Constant therefore also loads WebUtils and reads its host at that moment.
 */
package com.dalmevel.gycloud.utils;

public class Constant {

    /**
     * Pattern for the request timestamp that WebUtils sends and also signs: year down to seconds,
     * 14 digits with no separators. The server must parse this exact layout.
     */
    public static final String SIGN_DATE_FORMAT = "yyyyMMddHHmmss";
    /**
     * Appended after the sorted key=value text in WebUtils.getSign before hashing, so any change
     * alters every request's sign header.
     */
    public static final String APP_SCERET = "YOUR_APP_SECRET";
    /**
     * Both hosts are compile-time constant strings, so they are set before the other static
     * fields. The URL fields below call getPhpUrl and getHtmlUrl during static initialization;
     * without that, they would run against a null host and throw.
     */
    public static final String HTML_HOST = "http://app-server.example:81/";
    public static final String PHP_HOST = "http://app-server.example:10080/gzapp/index.php";
    public static final String PHP_TEST_HOST = "http://test-server.example/gzapp/index.php";
    public static final String HL_URL = getPhpUrl("?s=/addon/Marry/Wap/index&token={0}");//婚恋交友
    public static final String READ_BOOK_URL = getPhpUrl("?s=/addon/Train/Wap/readList&token={0}");//我要读书
    public static final String MY_HL_URL = getPhpUrl("?s=/addon/Marry/Wap/my_marry&token={0}");//我的婚恋
    public static final String BIG_DATA_URL = getHtmlUrl("gz-html/bigdata/index.html?token={0}");//大数据分析
    public static final String JY_URL = getPhpUrl("?s=/addon/Job/Wap/index&token={0}");//就业创业通道
    public static final String MY_JY_URL = getPhpUrl("?s=/addon/Job/Wap/my_job&token={0}");//我的就业信息
    public static final String MY_HD = getPhpUrl("?s=/addon/Train/Wap/myAct/&token={0}");//我的活动信息
    public static final String SIGN_URL = getPhpUrl("?s=/addon/Message/Wap/mywelfare.html&token={0}");//我的积分
    public static final String FULI_URL = getPhpUrl("?s=/addon/Message/Wap/lists&token={0}");//积分兑换
    public static final String ORDER_MY_URL = getPhpUrl("?m=default&c=user&a=order_list&token={0}");//我的兑换订单
    public static final String MY_FF_URL = getPhpUrl("?s=/addon/Message/Wap/welfare_get&token={0}");//我的福利发放
    public static final String ADDRESS_MY_URL = getPhpUrl("?m=default&c=user&a=address_list&token={0}");//领取地址
    public static final String ACTIVITY_URL = getPhpUrl("?s=/addon/Train/Wap/actList&token={0}");//最新活动
    /**
     * With no {0} placeholder, this page and DB_URL below need no token substitution.
     */
    public static final String YHXY = getHtmlUrl("gz-html/user_agreement/index.html");//用户协议
    public static final String DB_URL = getHtmlUrl("gz-html/newspaper/");//电子报


    public static final int PAGE_SIZE = 15;
    /***
     * 首页
     */
    public static final String HOME_ACT_URL = "home/getDialog";
    public static final String HOME__START_INDEX = "home/getStartUp";
    public static final String ERROR_PAGE_URL = "file:///android_asset/error.html";
    public static final String HOME_INDEX = "home";//首页数据
    public static final String SHARE_SUCCESS = "information/share";//分享成功
    public static final String SCORE_UP_URL = "information/integralTask";//积分任务
    /***
     * 知识宝匣
     */
    public static final String GET_INFORMATION_LIST = "home/getArticleList";//获取资讯列表
    public static final String GET_DICTS_URL = "home/getDicts";//获取知识宝匣栏目列表
    public static final String GET_BANNER_DATA = "home/getBanner";
    public static final String SEARCH_GET_HOT_LIST = "home/articleHotKeyword";//搜索热词列表
    /***
     * 用户相关
     */
    public static final String LOGIN_OUT_URL = "user/logout";//退出登录
    public static final String CHANGE_AREA_UNION_URL = "user/changeAreaUnion";//工会变更区域
    public static final String MEMEBER_MAKE_URL = "user/certifiedMember";//会员认证
    public static final String CHECK_MEMBER_STATUS_URL = "/user/memberStatus";//校验会员状态
    public static final String USER_CHANGE_PHONE_URL = "user/changeAccount";//手机号变更
    public static final String COLLECT_GET_LIST = "user/collection";//收藏列表
    /***
     * 开明开放模块
     */
    public static final String GET_SUBSCRIBE_ALL_LIST = "find/getAllSubscribedNumber";//查询所有订阅号列表
    public static final String MATRIX_GET_LIST = "find/getSubscribedNumberList";//查询矩阵号列表
    public static final String XGZH_GET_MY_SUBSCRIBE = "find/getSubscribedNumber";//新工自号
    public static final String XGZH_GET_TJ_SUBSCRIBE = "find/getNotSubscribedNumber";//新工自号
    public static final String XGZH_CANCEL_SUBSCRIBE = "find/delSubscribedNumber";//新工自号
    public static final String XGZH_SUBSCRIBE = "find/addSubscribedNumber";//添加订阅号
    public static final String XGZH_SUBSCRIBE_INDEX = "find/subscriptionNumberDetail";//订阅号详情
    public static final String XGZH_GET_MY_RECOMMEND = "recommend/mineRecommend";//新工自号
    public static final String XGZH_RECOMMEND = "recommend/goRecommend";//新工自号
    public static final String FX_ZXFX = "find/newFind";//资讯发掘
    /***
     * 内容栏目模块
     */
    public static final String ADMIRE_SCORE_URL = "user/doReward";//点赞并获取积分
    /***
     * 消息模块
     */
    public static final String MESSAGE_GET_TYPE_LIST = "user/messageCategory";//获取消息分类列表
    public static final String MESSAGE_GET_MSG_LIST = "user/messages";//获取手机端消息列表
    public static final String MESSAGE_RESET_STATUS = "user/openMessage";//浏览消息，重置消息显示状态
    /****
     * 工星学习
     */
    public static final String GYLX_URL = "education/educationList";
    public static final String GYLX_ORDER_URL = "education/attendEdu";

    /***
     * 能办便办
     */
    public static final String YWBL_QUERY_UNION = "home/getOrgName";
    public static final String QUERY_UNION_OTHER = "home/getOrgNameByPid";
    public static final String YWBL_GET_MEMBER_INFO = "proces/getMember";//获取功星信息
    public static final String YWBL_QUERY_STATUS = "proces/getApplyStatus";//查询申请状态
    public static final String YWBL_BUILD_CARD = "proces/cardApply";//卡片申请
    public static final String YWBL_APPLY_Rh = "proces/memberApply";//入会信息提交
    public static final String YWBL_ZH = "proces/transferApply";//转会信息提交
    public static final String YWBL_UN_REGISTER_CARD = "proces/removeCard";//卡片注销
    public static final String YWBL_BIND_CARD = "proces/bindCard";//绑定卡片
    public static final String YWBL_SCHEDULE_UPDATE_FLAG = "proces/checkApplyLog";//进度条是否更新
    /***
     * 困难补助
     */
    public static final String KNBF_SUBMIT = "straitened/submit";//提交
    public static final String KNBF_GET_LIST = "straitened/getList";//列表
    public static final String KNBF_GET_DETAIL = "straitened/getDetail";//详情

    /***
     * 职工诉服
     */
    public static final String ZGXF_SUBMIT = "lawsuit/submit";//提交
    public static final String ZGXF_GET_LIST = "lawsuit/getList";//列表
    public static final String ZGXF_GET_DETAIL = "lawsuit/getDetail";//详情
    /***
     * 捐赠
     */
    public static final String AXJZ_URL = "donate/donateList";//捐赠列表
    /***
     * 我的页面
     */
    public static final String GET_MY_TODAY_INFO = "user/todayInfo";//我的页面上方必须数据
    /***
     * 法律咨询
     */
    public static final String FLZX_SUBMIT_ZX = "law/ask";//提交
    public static final String FLZX_MY_ZX = "law/consultlist";//我的咨询列表
    public static final String FLZX_MY_ZX_DETAIL = "law/consultAndReplyDetail";//咨询详情
    /***
     * 好评工宝
     */
    public static final String GBXX_DETAIL_COMMENT_LIST = "training/scoreList";//获取 培训官宝点评列表
    public static final String GBXX_DETAIL_SUBMIT_PF = "training/score";//提交 培训官宝评分
    /**
     * A complete external address written out in full, not built from any host constant above, so
     * changing those hosts leaves it untouched.
     */
    public static final String BOOK_LOGIN_URL = "http://wk3.bookan.com.cn/?id=YOUR_BOOKAN_ID&token=YOUR_BOOKAN_TOKEN!#/login";//书登录地址
    public static final String BOOK_URL = "https://wk.bookan.com.cn/index.php?op=Authentication.redirect&id=YOUR_BOOKAN_ID";//书地址
    public static final String QUERY_MY_ADMIRE = "user/reward";//我的赞赏列表

    /***
     * 我的页面 健康模块
     */
    public static final String HEALTHER_URL = "http://app-server.example:10080/gzapp/index.php?s=/addon/Health/Wap/index&token={0}";//我的页面 健康模块
    /***
     * 我的页面 智能服务  购物模块地址
     */
    public static final String SHOPPING_URL = "http://app-server.example:5566/gzgh-rest/show-page/phsc?token={0}";//我的页面  智能服务  购物模块地址
    /***
     * 我的页面 智能服务  小蜜气象模块地址
     */
    public static final String WEATHER_URL = "http://wx.weather.com.cn/jsyb/";//我的页面  智能服务  小蜜气象模块地址
    /***
     * 我的页面 智能服务  阳光关爱生命模块地址
     */
    public static final String UP_LIVE_URL = "http://app-server.example:7788/upload/static/life.html";//阳光关爱生命模块地址
    /**
     * These three pages share a literal host and port 7788 that no other constant here uses, so
     * moving that server means editing each line.
     */
    public static final String UP_STUDY_URL = "http://app-server.example:7788/upload/static/study.html";//工会学习模块地址
    public static final String UP_MEDIC_URL = "http://app-server.example:7788/upload/static/care.html";//医护保障模块地址
    /**
     * 父母相关
     */
    //    安全教育
    public static final String KSP_GET_VIDEO = "video/getVideo";
    //    母婴小屋
    public static final String MMXW_INDEX_DATA = "motherBabyHouse/getHouse";
    //    专家课程
    public static final String MMXW_ZJKC_DATA = "motherBabyHouse/course";
    //    育儿贴士
    public static final String MMXW_TIPS_DATA = "motherBabyHouse/courseTip";
    //    提交资料
    public static final String UPLOAD_FILE = "home/uploadFile";
    public static final String TXW_GET_LIST = "news/getNewsTape";
    /***
     * 商户核销与券包（调用方直接拿来建 RequestParams，所以是完整地址）
     */
    public static final String MERCHANT_LOGIN_URL = WebUtils.getRequestUrl("merchant/login");//商户登录
    public static final String MERCHANT_LOGOUT = WebUtils.getRequestUrl("merchant/logout");//商户退出登录
    public static final String WRITE_OFF_LIST = WebUtils.getRequestUrl("merchant/writeOffList");//核销记录
    public static final String MERCHANT_TICKET_NUMBER = WebUtils.getRequestUrl("merchant/ticketNumber");//我的券码各状态数量
    public static final String MERCHANT_WRITE_OFF = WebUtils.getRequestUrl("merchant/writeOff");//核销卡券
    public static final String SHOP_TICKET_LIST = WebUtils.getRequestUrl("shop/ticketList");//我的券码列表

    public static final int CHOOSE_FILE = 0x43;


    /**
     * Joins with no separator or encoding, so the fragment must begin with "?" to keep PHP_HOST's
     * path intact, as every call in this class does. A null fragment throws NullPointerException.
     */
    public static String getPhpUrl(String url) {
        return PHP_HOST.concat(url);
    }

    /**
     * Same plain concatenation as getPhpUrl, but onto a host ending in "/", so the fragment must
     * not start with another slash.
     */
    public static String getHtmlUrl(String url) {
        return HTML_HOST.concat(url);
    }

}
