/*
 * Sends HTTP requests through the xUtils x.http() manager and builds REST addresses on one
 * configurable host. doGet, doGetNoCache and doPost stamp each request with token, device_id,
 * timestamp and sign headers before dispatch. The token comes from the user held by App, or is
 * empty when there is none. The sign is an upper-case MD5 of the sorted string parameters plus the
 * timestamp, followed by Constant.APP_SCERET, so all parameters must be added to the params before
 * these methods are called. doPut, doDelete, doDownFile and doUploadFile send the params as given,
 * with none of these headers.
 */
package com.dalmevel.gycloud.utils;

import com.dalmevel.gycloud.base.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebUtils {

    /***
     * token失效返回码
     */
    public static final int TOKEN_INVALIDATE_ID = 100;
    /**
     * Shares the value 100 with TOKEN_INVALIDATE_ID, so a check against either one matches the
     * same response code.
     */
    public static final int NEED_LOGIN = 100;
    public static final String BIND_REGISTER_URL = "user/bindRegisterId";
    public static final String HOST_TEST = "http://203.0.113.10";
    /** The server's address; the system property gycloud.host points it elsewhere, e.g. at this machine. */
    public static final String HOST = System.getProperty("gycloud.host", "http://app-server.example");
    /**
     * 过期时间
     */
    public static final int EXPIRES_TIME = 300000;
    /**
     * 网络请求成功的返回码
     */
    public static final int SUCCESS_ID = 200;
    /**
     * 请求失败的提示信息
     */
    public static final String STATUS_MSG = "message";
    //请求状态码
    public static final String STATUS_FLAG = "code";
    public static final String CACHE_FILE_NAME = "cacheFile";
    /**
     * 注册地址
     */
    public static final String REGEISTER_URL = "user/register";
    /**
     * 修改用户信息URL
     */
    public static final String UPDATE_USERINFO_URL = "user/setUserInfo";
    /**
     * 修改密码URL
     */
    public static final String UPDATE_PWD_URL = "user/modifyPassword";
    /**
     * 登录地址
     */
    public static final String LOGIN_URL = "user/login";
    /**
     * 获取验证码
     */
    public static final String GET_CODE_URL = "user/getMobileCode";
    /**
     * 查询个人主页信息地址
     */
    public static final String PERSONAL_HOME_URL = "information/userHomePage";
    /**
     * 查询资讯信息地址
     */
    public static final String QUERY_INFORMATION_URL = "information/getArticles";
    /**
     * 获取各个渠道层级
     */
    public static final String QUERY_COLUMN_URL = "information/getChannel";
    public static final String ADD_COLUMN_URL = "information/addChannel";
    /**
     * 获取资讯列表
     */
    public static final String QUERY_MDEIA_URL = "information/getArticlesByMdeiaId";
    /**
     * 赞咨询
     */
    public static final String INFORMATION_LIKE_URL = "information/giveThumbsUp";
    /**
     * 收藏咨询
     */
    public static final String INFORMATION_STAR_URL = "information/collection";
    /**
     * 查询收藏和赞的id列表
     */
    public static final String INFORMATION_QUERY_ZAN_LIST_URL = "information/getThumbsUp";
    /**
     * 提交评论
     */
    public static final String INFORMATION_WRITE_COMMENT_URL = "information/writeComment";
    /**
     * 评论列表
     */
    public static final String INFORMATION_COMMENT_LIST_URL = "information/comment";
    /**
     * 举报
     */
    public static final String INFORMATION_REPORT_URL = "information/report";
    /**
     * 查询资讯内容
     */
    public static final String INFORMATION_OPERATE_URL = "information/getContent";
    /**
     * 取消收藏
     */
    public static final String INFORMATION_CANCEL_STAR_URL = "user/addOrDelCollection";
    /**
     * 发布投稿
     */
    public static final String POST_SUBMISSION_URL = "submission/add";
    /**
     * 我的投稿
     */
    public static final String MY_SUBMISSION_URL = "submission/mine";
    /**
     * 专题查询
     */
    public static final String QUERY_ACTIVITY_URL = "activity/thematicActivities";
    /**
     * 检查版本
     */
    public static final String CHECK_VERSION_URL = "home/validAppVersion";
    /**
     * 评论回复
     */
    public static final String INFORMATION_COMMENT_REPLAY_URL = "information/writeCommentReply";
    /**
     * 查询评论回复列表
     */
    public static final String INFORMATION_COMMENT_REPLAY_LIST_URL = "information/commentReply";


    public static String getRequestUrl(String url) {
        return HOST.concat(":5566/gzgh-rest/").concat(url);
    }

    /**
     * Takes a CacheCallback, through which xUtils can also deliver a cached result; the header
     * steps match doGetNoCache.
     */
    public static void doGet(RequestParams params,
                             Callback.CacheCallback commonCallback) {
        // With no logged-in user, the token header is still sent, just empty, so the server always
        // receives the header.
        if (App.getInstance().getUserInfoModel() == null) {
            params.setHeader("token", "");
        } else {
            params.setHeader("token", App.getInstance().getUserInfoModel().getToken());
        }
        params.setHeader("device_id", CommonUtils.getDeviceId());
        // The timestamp is taken once and used both as its own header and inside the signature, so
        // the two always agree.
        String time = CommonUtils.getDateStr(Constant.SIGN_DATE_FORMAT);
        params.addHeader("timestamp", time);
        // getSign reads the string parameters at this moment, so anything added to params
        // afterwards is not covered. Headers, including token and device_id, are never part of the
        // signature.
        params.addHeader("sign", getSign(params, time));
        x.http().get(params, commonCallback);
    }

    /**
     * Same header and signing steps as doGet, but with a plain CommonCallback, so no cached result
     * is offered.
     */
    public static void doGetNoCache(RequestParams params,
                                    Callback.CommonCallback commonCallback) {
        if (App.getInstance().getUserInfoModel() == null) {
            params.setHeader("token", "");
        } else {
            params.setHeader("token", App.getInstance().getUserInfoModel().getToken());
        }
        params.setHeader("device_id", CommonUtils.getDeviceId());
        String time = CommonUtils.getDateStr(Constant.SIGN_DATE_FORMAT);
        params.addHeader("timestamp", time);
        params.addHeader("sign", getSign(params, time));
        x.http().get(params, commonCallback);
    }

    /**
     * Signs the same way as the GET methods. Only string parameters enter the signature, so a
     * POST's string fields are covered but any file parts are not.
     */
    public static void doPost(RequestParams params,
                              Callback.CommonCallback commonCallback) {
        if (App.getInstance().getUserInfoModel() == null) {
            params.setHeader("token", "");
        } else {
            params.setHeader("token", App.getInstance().getUserInfoModel().getToken());
        }
        params.setHeader("device_id", CommonUtils.getDeviceId());
        String time = CommonUtils.getDateStr(Constant.SIGN_DATE_FORMAT);
        params.addHeader("timestamp", time);
        params.addHeader("sign", getSign(params, time));
        x.http().request(HttpMethod.POST, params, commonCallback);
    }

    /**
     * Unlike doGet and doPost, this adds no token, device_id, timestamp or sign headers; the
     * caller must set any that the server expects.
     */
    public static void doPut(RequestParams params,
                             Callback.CommonCallback commonCallback) {
        x.http().request(HttpMethod.PUT, params, commonCallback);
    }

    public static void doDelete(RequestParams params,
                                Callback.CommonCallback commonCallback) {
        x.http().request(HttpMethod.DELETE, params, commonCallback);
    }

    /**
     * A GET with a ProgressCallback, so the caller receives download progress; no token or sign
     * headers are added.
     */
    public static void doDownFile(RequestParams params,
                                  Callback.ProgressCallback commonCallback) {
        x.http().get(params, commonCallback);
    }

    /**
     * A POST with a ProgressCallback for upload progress, sent without the token and sign headers
     * that doPost adds.
     */
    public static void doUploadFile(RequestParams params,
                                    Callback.ProgressCallback commonCallback) {
        x.http().request(HttpMethod.POST, params, commonCallback);
    }

    /**
     * 签名（未启用，始终返回空串）
     *
     * @param map
     * @param headList
     * @return
     */
    public static String getSign(
            List<KeyValue> map, List<KeyValue> headList) {
        return "";
    }

    /**
     * Example: string params a=2 and b=1 with timestamp T produce "a=2b=1timestamp=T", then the
     * secret, and that text is hashed. Keys sort by String.compareTo, which is case-sensitive, so
     * upper-case names come before lower-case ones.
     */
    public static String getSign(RequestParams params, String timestamp) {
        List<KeyValue> keyValueList = params.getStringParams();
        StringBuilder sb = new StringBuilder();
        ArrayList<String> list = new ArrayList<>();
        // Values are looked up by name. If a key appears twice, the list holds it twice while the
        // map keeps only the last value, so b=1 and b=2 both render as "b=2b=2".
        HashMap<String, String> tempMap = new HashMap<>();
        // A request parameter that is itself named timestamp overwrites this map entry and appears
        // twice in the sorted list.
        list.add("timestamp");
        tempMap.put("timestamp", timestamp);
        for (KeyValue kv : keyValueList) {
            list.add(kv.key);
            tempMap.put(kv.key, kv.getValueStr());
        }
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            String v = tempMap.get(list.get(i));
            // Pairs are joined with no separator between them, so the server must concatenate in
            // exactly the same way to match.
            sb.append(list.get(i) + "=" + v);
        }

        sb.append(Constant.APP_SCERET);
        String md5Sign = MD5.md5(sb.toString());
        // The MD5 hex digest is upper-cased, giving 32 characters in the sign header.
        return md5Sign.toUpperCase();
    }

}
