/*
 * Full-screen web page host that opens a URL, inserts the login token and device id into it, and
 * gives page scripts a "gyObject" bridge back into the app. start() passes the title and URL as
 * Intent extras, and init() reads them, fills the {0}/{1} placeholders and builds the AgentWeb
 * view. The WebViewClient records the page being loaded and, when the new page is on the same site
 * as the last finished one, carries the cookies read from that page onto it. Bridge methods that
 * reveal the token or device id, or launch other apps, answer only while the current page is on
 * the same site as the starting URL. A login prompt from the bridge leads to LoginActivity, and a
 * successful login restarts the main screen in a new task.
 */
package com.dalmevel.gycloud.module.shopping;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.DeviceIdUtil;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingDetailActivity extends FragmentActivity {

    /**
     * Filled by x.view().inject(this) in onCreate, so these stay null until after setContentView
     * and inject have run.
     */
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.iv_left)
    ImageView ivClose;

    @ViewInject(R.id.tv_back)
    TextView ivBack;

    @ViewInject(R.id.frame_container)
    FrameLayout frameContainer;

    /**
     * Created in init() and used by the back button, the bridge and the lifecycle callbacks, so
     * none of them may run before init().
     */
    AgentWeb mAgentWeb;

    private String title;
    /**
     * After init() this holds the URL with placeholders filled in, and the bridge compares it with
     * currentPageUrl to decide whether the page is on the same site.
     */
    private String url;

    /**
     * Cookies read from the last finished page; empty or null means there is nothing to carry onto
     * the next page.
     */
    private String cookieStr = "";
    // cookieStr 取自的页面，和正在加载的页面
    private String cookieUrl;
    /**
     * Written by onPageStarted on the UI thread and read by bridge methods on the bridge thread;
     * volatile lets those reads see the latest page URL.
     */
    private volatile String currentPageUrl;

    /**
     * The url may contain {0} and {1}, which init() replaces with the login token and the device
     * id.
     */
    public static void start(Context act, String title, String url){
        Intent intent = new Intent(act, ShoppingDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopping_detail);
        // Must come after setContentView, because injection looks the views up in the layout just
        // set.
        x.view().inject(this);
        setStatusColor();     // 设置显示状态栏的颜色
        setSystemInvadeBlack();      // 设置状态栏图标为黑色

        // Runs last because it uses the injected views.
        init();
    }

    @SuppressLint("WrongConstant")
    private void init(){
        title = getIntent().getStringExtra("title");
        // The url extra is required, since init() calls replace on it straight away.
        url = getIntent().getStringExtra("url");

        tvTitle.setText(title);

        // Not logged in means {0} becomes "". replace swaps every occurrence, so "?t={0}&d={1}"
        // with token "abc" becomes "?t=abc&d=" followed by the device id.
        if(App.getInstance().getUserInfoModel() != null)
            url = url.replace("{0}", App.getInstance().getUserInfoModel().getToken());
        else
            url = url.replace("{0}", "");
        url = url.replace("{1}", DeviceIdUtil.getDeviceId(App.getInstance()));

        // Close leaves the screen at once, whatever history the web view has.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() steps through the web view's history and returns false when there is
                // nothing left, so only then does the screen close.
                if(!mAgentWeb.back()){
                    finish();
                }
            }
        });

        // LayoutParams(-1, -1) means MATCH_PARENT in both directions. The client below is
        // installed here, and JSInterface is exposed to page scripts as window.gyObject.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent (frameContainer, -1, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getResources().getColor(R.color.top_color), 2)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .setWebViewClient(mWebViewClient)
                .addJavascriptInterface("gyObject", new JSInterface())
                .createAgentWeb()
                .ready()
                .go(url);
        // Downloads are not handled in the web view; the file URL is handed to whatever app
        // handles ACTION_VIEW for it.
        mAgentWeb.getWebCreator().getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(0);
    }

    private WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            HashMap<String, String> extraHeaders = new HashMap<>();
            if(!"".equals(url) ){
                extraHeaders.put("Referer", view.getUrl());
                view.loadUrl(url, extraHeaders);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Set before the cookie sync so that bridge calls made during the load already check
            // against the new page.
            currentPageUrl = url;
            // Cookies move only between pages on the same site as cookieUrl; TextUtils.isEmpty
            // also covers a null result from getCookie.
            if (!TextUtils.isEmpty(cookieStr) && CommonUtils.isSameSite(cookieUrl, url))
                AgentWebConfig.syncCookie(url,cookieStr);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Captures this page's cookies and its URL together, so the next onPageStarted can
            // compare sites before reusing them.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieStr = cookieManager.getCookie(url);
            cookieUrl = url;
            super.onPageFinished(view, url);
        }
    };

    /**
     * These methods run on the web view's bridge thread, not the UI thread, which is why shared
     * state is volatile and dialogs are posted with runOnUiThread.
     */
    private class JSInterface{
        @JavascriptInterface
        public void doRefresh(){
            mAgentWeb.getUrlLoader().reload();
        }

        @JavascriptInterface
        public void finishPage(){
            finish();
        }

        @JavascriptInterface
        public String getDeviceId(){
            // Returns "" unless the page now showing is on the same site as the starting URL.
            if(!CommonUtils.isSameSite(url, currentPageUrl))
                return "";
            return DeviceIdUtil.getDeviceId(App.getInstance());
        }

        @JavascriptInterface
        public boolean isLogin(){
            return checkLogin();
        }

        @JavascriptInterface
        public String getLoginToken(){
            // The token goes only to pages on the same site as the starting URL; other pages, or
            // no logged-in user, get "".
            if(App.getInstance().getUserInfoModel() != null && CommonUtils.isSameSite(url, currentPageUrl))
                return App.getInstance().getUserInfoModel().getToken();
            return "";
        }

        @JavascriptInterface
        public boolean isMember(String target){

            if(checkLogin()){
                UserInfoModel userInfoModel = App.getInstance().getUserInfoModel();
                return CommonUtils.jumpTargetFunc(ShoppingDetailActivity.this,
                        userInfoModel.getLevel(), target);
            }
            return false;
        }

        @JavascriptInterface
        public boolean checkApp(String packageName){
            return CommonUtils.checkApp(ShoppingDetailActivity.this, packageName);
        }

        @JavascriptInterface
        public void startUpApp(String packageName){
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            // 未安装的应用没有启动入口；别的站点的页面不能启动应用
            if(intent != null && CommonUtils.isSameSite(url, currentPageUrl))
                startActivity(intent);
        }
    }

    /**
     * Returns true only if a user model exists at call time; it does not wait for the dialog, so a
     * login started from the prompt is not reflected in this return value.
     */
    public boolean checkLogin(){
        UserInfoModel userInfoModel = App.getInstance().getUserInfoModel();
        if(userInfoModel == null){
            // 页面脚本在桥接线程里调用，对话框要在界面线程上建
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            CommonUtils.getConfirmDialog(ShoppingDetailActivity.this, "提示",
                    getString(R.string.my_not_login_hint), "登录", "取消",
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(ShoppingDetailActivity.this, LoginActivity.class);
                            // Request code 1688 is the one onActivityResult checks for.
                            startActivityForResult(intent, 1688);
                            sweetAlertDialog.dismiss();
                        }}).show();
                }
            });
        }
        return userInfoModel != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful login the main activity starts with NEW_TASK and CLEAR_TASK, which
        // drops the current task, this screen included.
        if(resultCode == RESULT_OK && requestCode == 1688){
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy(){

        super.onDestroy();
        // AgentWeb is torn down after the activity's own onDestroy, so its web view is released
        // when the screen goes away.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause to AgentWeb so the web view's timers and scripts follow the
        // screen's visibility.
        mAgentWeb.getWebLifeCycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAgentWeb.getWebLifeCycle().onPause();
    }

    /**
     * 设置状态栏颜色
     */
    private void setStatusColor() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#f23d16"));
    }

    /**
     * 设置状态栏图标为深色
     */
    private void setSystemInvadeBlack() {
        StatusUtil.setSystemStatus(this, false, true);
    }
}
