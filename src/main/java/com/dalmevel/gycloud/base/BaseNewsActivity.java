/*
 * Base screen that shows a web page in an AdvancedWebView, configured by initWebSetting, and links
 * it to native features. Callers start it with start() or getIntent(), which pack title, URL, id
 * and type as extras; init() reads them back, and loadUrl() fills the URL's {0} and {1}
 * placeholders with the login token and device id. Pages call native code through the gyObject
 * bridge for login checks, navigation, titles and share sheets, while page callbacks keep
 * currentPageUrl and the progress bar current. When an id is given, a content request fills
 * informationOperate for sharing, and back presses follow doBack's per-page rules.
 */
package com.dalmevel.gycloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.index.ywbl.YwblActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.InformationOperate;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.ui.SharePopupwindow;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.umeng.socialize.UMShareAPI;

import im.delight.android.webview.AdvancedWebView;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public abstract class BaseNewsActivity extends BaseSliderActivity implements AdvancedWebView.Listener {
    public static final String LOADTITLE = "loadTitle";
    public static final String LOADURL = "loadUrl";
    public static final String LOADID = "loadID";
    public static final String LOADTYPE = "loadTYPE";
    public static final String CAN_SHARE = "can_share";
    public static final int INFORMATION_TYPE_NEWS = 0;
    /**
     * Type codes count up from 0: news is 0, then 1, 2 and 3. init falls back to news when no type
     * extra is present.
     */
    public static final int INFORMATION_TYPE_JGWY = INFORMATION_TYPE_NEWS + 1;
    public static final int INFORMATION_TYPE_STUDY = INFORMATION_TYPE_JGWY + 1;
    public static final int INFORMATION_TYPE_SHOPPING = INFORMATION_TYPE_STUDY + 1;
    @ViewInject(R.id.pb_progress)
    protected ProgressBar pb_progress;
    /**
     * Not injected here, so the subclass has to assign it before initWebSetting and before the
     * lifecycle methods below that use it.
     */
    public AdvancedWebView awv_news;
    /**
     * url holds the last address passed through loadUrl after placeholder filling. It is the
     * reference site for the token checks.
     */
    protected String title, url;
    /**
     * Written on the UI thread by onPageStarted and read on the bridge thread by getLoginToken;
     * volatile makes the read see the latest page.
     */
    private volatile String currentPageUrl;
    public String id;

    @Override
    protected void init() {
        id = getIntent().getStringExtra(LOADID);
        informationType = getIntent().getIntExtra(LOADTYPE, INFORMATION_TYPE_NEWS);
        title = getIntent().getStringExtra(LOADTITLE);
        // Only the title is read here. The URL extra is read later, by loadUrl().
        title = changeTitle(title);
    }


    public int informationType;

    /**
     * Cuts titles longer than 12 characters to the first 12 plus "...". For example, a
     * 20-character title shows as 15 characters, while titles of 12 or fewer pass unchanged.
     */
    public String changeTitle(String title) {
        if (title.length() > 12) {
            title = title.substring(0, 12) + "...";
        }
        return title;
    }


    protected InformationOperate informationOperate;
    protected SharePopupwindow sharePopupwindow;


    @SuppressLint("JavascriptInterface")
    public void initWebSetting() {
        // Registers this activity as the page listener, which drives onPageStarted,
        // onPageFinished, onPageError and onDownloadRequested below.
        awv_news.setListener(this, this);
        awv_news.getSettings().setJavaScriptEnabled(true);
        awv_news.getSettings().setGeolocationEnabled(true);
        awv_news.getSettings().setLoadWithOverviewMode(true);
        awv_news.getSettings().setSupportZoom(true);
        awv_news.getSettings().setBuiltInZoomControls(true);
        awv_news.getSettings().setDisplayZoomControls(false);
        awv_news.getSettings().setUseWideViewPort(true);
        awv_news.setCookiesEnabled(true);
        awv_news.setGeolocationEnabled(true);
        //设置H5的缓存打开,默认关闭
        awv_news.getSettings().setDatabaseEnabled(true);
        // The geolocation database goes in an app-private directory named "database".
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        awv_news.getSettings().setGeolocationDatabasePath(dir);
        //开启 DOM storage API 功能
        awv_news.getSettings().setDomStorageEnabled(true);
        // Exposes JSInterface to page scripts as window.gyObject. Its methods run on the WebView's
        // bridge thread, not the UI thread.
        awv_news.addJavascriptInterface(new JSInterface(), "gyObject");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Text autosizing exists only from KitKat on; older versions fall back to the normal
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            awv_news.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            awv_news.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        awv_news.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link containing "token/0" gets the real token only when a user is logged in
                // and the link is on url's site. For example, ".../token/0/list" becomes
                // ".../token/abc/list" for token abc.
                if (App.getInstance().getUserInfoModel() != null && isPageOfLoadedSite(url)) {
                    url = url.replace("token/0", "token/" + App.getInstance().getUserInfoModel().getToken());
                }
                // Returns true for every URL, so the WebView never navigates by itself. http(s)
                // links are first offered to the payment SDK, and other schemes are not loaded at
                // all.
                if (url.startsWith("http") || url.startsWith("https")) {
                    PayTask task = new PayTask(BaseNewsActivity.this);
                    // A true result means the SDK has taken the URL as a payment, so it is not
                    // loaded here.
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            // 支付结果返回之后，一定要调用returnUrl返回的地址才能真正结束支付流程，否则您的用户将无法重新使用webview发起支付
                            final String url = result.getReturnUrl();
                            if (!TextUtils.isEmpty(url)) {
                                BaseNewsActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // History is cleared first so Back can't return into the
                                        // finished payment pages.
                                        awv_news.clearHistory();
                                        awv_news.loadUrl("http://shopping.shop.example/b2b2c/public/index.php/wap/trade-list.html");
                                    }
                                });
                            }
                        }
                    });
                    // isIntercepted 如果为true则说明该url为交易url,如果为false则说明不是交易url
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    }
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only on that exact login URL: defines a script that clicks the last tab button,
                // focuses the input and fills it with a fixed value, then runs the script.
                if("http://wk3.bookan.com.cn/?id=YOUR_BOOKAN_ID&token=YOUR_BOOKAN_TOKEN!#/login".equals(url)){
                    view.loadUrl("javascript:function toChange(){$(\".vux-button-tab-item-last\").click();$(\".weui-cell__primary > input\").focus();$(\".weui-cell__primary > input\").val(\"demo_library\");}");
                    view.loadUrl("javascript:toChange()");
                }
            }
        });

        awv_news.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_progress.setProgress(newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 接受地理位置权限
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Fetches share data last, after the WebView is fully set up.
        getResourceOpeate();
    }


    public abstract View getTopView();

    /**
     * Packs the four extras that init() and loadUrl() read. getIntent below builds the same Intent
     * without starting it.
     */
    public static void start(Context mContext, Class c, String title, String url, String id, int type) {
        Intent mIntent = new Intent(mContext, c);
        mIntent.putExtra(LOADTITLE, title);
        mIntent.putExtra(LOADURL, url);
        mIntent.putExtra(LOADID, id);
        mIntent.putExtra(LOADTYPE, type);
        mContext.startActivity(mIntent);
    }

    public static Intent getIntent(Context mContext, Class c, String title, String url, String id, int type) {
        Intent mIntent = new Intent(mContext, c);
        mIntent.putExtra(LOADTITLE, title);
        mIntent.putExtra(LOADURL, url);
        mIntent.putExtra(LOADID, id);
        mIntent.putExtra(LOADTYPE, type);
        return mIntent;
    }


    /**
     * Does nothing without an id. Otherwise it fetches the content record, stores it for doShare,
     * then calls onResourceOperateReceiver for subclasses. Failures only show a toast and leave
     * informationOperate unchanged.
     */
    public void getResourceOpeate() {
        if (!TextUtils.isEmpty(id)) {
            String url = WebUtils.getRequestUrl("information/getContent");
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("id", id);
            WebUtils.doGetNoCache(requestParams, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject jsonObject) {
                    informationOperate = InformationOperate.getInformationOperate(jsonObject.optJSONObject("data"));
                    onResourceOperateReceiver();
                }

                @Override
                public void onFailBack(JSONObject jsonObject) {
                    showToast(jsonObject.optString("message"), false);
                }

                @Override
                public void onRequestError(Throwable throwable) {
                    showToast(R.string.network_error, false);
                }
            });
        }
    }

    public void onResourceOperateReceiver() {

    }


    @Override
    protected void onDestroy() {
        // Blanks the page before the activity and the WebView are destroyed.
        awv_news.loadData("<a></a>", "text/html", "utf-8");
        super.onDestroy();
        awv_news.onDestroy();
        if (awv_news != null) {
            awv_news = null;
        }
    }

    public void doBack() {
        // Checked in order: a screen with this exact title, the bundled error page and the shop
        // start page close the screen. A payment gateway page reloads the start URL with history
        // cleared. Anything else goes back in history, or closes when there is none.
        if ("读书廊".equals(title)) {
            finish();
        } else if ("file:///android_asset/error.html".equals(awv_news.getUrl())) {
            finish();
        } else if (awv_news.getUrl().startsWith("https://wappaygw.alipay.com/service/rest.htm")) {
            awv_news.clearHistory();
            loadUrl();
        } else if (awv_news.getUrl().startsWith("http://shop.example:5566/shopping/index.html")) {
            finish();
        } else if (awv_news.canGoBack()) {
            awv_news.goBack();
        } else {
            finish();
        }

    }


    /**
     * Methods the page calls through gyObject. The ones that touch views or finish the screen post
     * to the UI thread first, while toasts and activity starts are called directly.
     */
    private class JSInterface {

        @JavascriptInterface
        public void doRefresh() {
            // call Java code on the UI thread
            if (BaseNewsActivity.this.awv_news != null) {
                // Skipped once the WebView is gone. Otherwise it reloads the start URL from the
                // extras with freshly filled placeholders.
                BaseNewsActivity.this.awv_news.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl();
                    }
                });
            }
        }

        @JavascriptInterface
        public void finishPage() {
            if (BaseNewsActivity.this.awv_news != null) {
                BaseNewsActivity.this.awv_news.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }


        @JavascriptInterface
        public boolean isLogin() {
            return checkLogin();
        }

        @JavascriptInterface
        public String getLoginToken() {
            // Gives "" to any page outside url's site, judged by the page last started rather than
            // the caller.
            if (!isPageOfLoadedSite(currentPageUrl)) {
                return "";
            }
            return App.getInstance().getUserInfoModel() != null ? App.getInstance().getUserInfoModel().getToken() : "";
        }

        @JavascriptInterface
        public boolean isMember(String url) {
            boolean isJump = false;
            // False without a login. Otherwise it is the result of jumpTargetFunc for the user's
            // level and the given URL.
            if (checkLogin()) {
                UserInfoModel userInfoModel = App.getInstance().getUserInfoModel();
                isJump = CommonUtils.jumpTargetFunc(mContext, userInfoModel.getLevel(), url);
            }
            return isJump;
        }

        @JavascriptInterface
        public void showMsg(String msg) {
            showToast(msg, false);
        }

        @JavascriptInterface
        public void hiddenTitle(final boolean isShow) {
            // true makes the top view visible; false sets it to GONE, which also frees its space
            // in the layout.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTopView().setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView tv_title = (TextView) getTopView().findViewById(R.id.tv_title);
                    // Page-set titles go through the same 12-character cut as the intent title.
                    tv_title.setText(changeTitle(title));
                }
            });
        }

        @JavascriptInterface
        public void jumpNews(String id, String title, String url) {
            // Opens the linked item as news in NewsSecondActivity, whatever this screen's own type
            // is.
            NewsSecondActivity.start(mContext, NewsSecondActivity.class, title, url, id, INFORMATION_TYPE_NEWS);
        }

        @JavascriptInterface
        public void jumpRh() {
            Intent mIntent = new Intent(BaseNewsActivity.this, YwblActivity.class);
            startActivity(mIntent);
        }


        @JavascriptInterface
        public void doShare(String title, String content, String cover, String link) {
            final InformationOperate shareOperate = new InformationOperate();
            shareOperate.setShareTitle(title);
            shareOperate.setShareContent(content);
            shareOperate.setShareCover(cover);
            shareOperate.setShareLink(link);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page's share sheet is created once and reused: later calls swap in the
                    // new share data, show it again and refresh it. It is separate from
                    // sharePopupwindow, which doShare() fills from the server record.
                    if (sharePopupwindow2 == null) {
                        sharePopupwindow2 = new SharePopupwindow(BaseNewsActivity.this, shareOperate);
                        sharePopupwindow2.showAtLocation((View) findViewById(R.id.iv_share), Gravity.BOTTOM, 0, 0);
                    } else {
                        sharePopupwindow2.setInformationOperate(shareOperate);
                        sharePopupwindow2.showAtLocation((View) findViewById(R.id.iv_share), Gravity.BOTTOM, 0, 0);
                        sharePopupwindow2.update();
                    }
                }
            });
        }

        @JavascriptInterface
        public void doShareCode(String imageUrl) {
            final InformationOperate shareOperate = new InformationOperate();
            shareOperate.setShareCover(imageUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A separate image-only share sheet, built with the extra argument 2 and
                    // anchored to container_ll, reused the same way.
                    if (sharePopupwindow3 == null) {
                        sharePopupwindow3 = new SharePopupwindow(BaseNewsActivity.this, shareOperate, 2);
                        sharePopupwindow3.showAtLocation((View) findViewById(R.id.container_ll), Gravity.BOTTOM, 0, 0);
                    } else {
                        sharePopupwindow3.setInformationOperate(shareOperate);
                        sharePopupwindow3.showAtLocation((View) findViewById(R.id.container_ll), Gravity.BOTTOM, 0, 0);
                        sharePopupwindow3.update();
                    }
                }
            });
        }

    }


    protected SharePopupwindow sharePopupwindow2;
    protected SharePopupwindow sharePopupwindow3;

    @Override
    public void onBackPressed() {
        doBack();
    }


    @Override
    protected void onResume() {
        super.onResume();
        awv_news.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        awv_news.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        awv_news.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Results go to the WebView and the share SDK first. A RESULT_OK for request 1001 then
        // reloads the current page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    awv_news.reload();
                    break;
            }
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Records the page so getLoginToken can check its site; progress restarts at 0.
        currentPageUrl = url;
        pb_progress.setProgress(0);
        pb_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        pb_progress.setProgress(100);
        pb_progress.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Any load error swaps in the bundled error page, which doBack treats as a cue to close
        // the screen.
        awv_news.loadUrl("file:///android_asset/error.html");
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * The login token goes only to pages of the site this screen opened.
     */
    private boolean isPageOfLoadedSite(String pageUrl) {
        // Compares against url, the last address passed through loadUrl, not against the page now
        // showing.
        return CommonUtils.isSameSite(url, pageUrl);
    }

    public void doShare() {
        // Built once from informationOperate as it stands at the first call. Later calls show the
        // same sheet again without passing it newer data.
        if (sharePopupwindow == null) {
            sharePopupwindow = new SharePopupwindow(this, informationOperate);
            sharePopupwindow.showAtLocation((View) findViewById(R.id.iv_share), Gravity.BOTTOM, 0, 0);
        } else {
            sharePopupwindow.showAtLocation((View) findViewById(R.id.iv_share), Gravity.BOTTOM, 0, 0);
            sharePopupwindow.update();
        }
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // Downloads aren't handled in the app. The URL goes to whatever app handles ACTION_VIEW
        // for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    public void loadUrl() {
        // Always restarts from the intent's URL extra, so the start page comes back no matter what
        // is showing.
        url = getIntent().getStringExtra(LOADURL);
        url = getUrl(url);
        awv_news.loadUrl(url);
    }

    public static String getUrl(String url) {
        // Every {0} becomes the login token, or "" when logged out, and every {1} becomes the
        // device id. For example, "a?t={0}&d={1}" logged out becomes "a?t=&d=" followed by the id.
        url = App.getInstance().getUserInfoModel() != null ? url.replace("{0}", App.getInstance().getUserInfoModel().getToken()) : url.replace("{0}", "");
        return url.replace("{1}", CommonUtils.getDeviceId());
    }


    public void loadUrl(String url) {
        // Stores the filled URL too, so later site checks compare against this page's site.
        this.url = getUrl(url);
        awv_news.loadUrl(this.url);
    }


}
