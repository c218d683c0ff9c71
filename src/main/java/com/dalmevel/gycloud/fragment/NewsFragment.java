/*
 * Hosts one web page in an AdvancedWebView whose URL comes from the fragment arguments, with the
 * logged-in user's token put in place of "{0}". init() configures the web view, installs a chrome
 * client that drives the progress bar and answers geolocation prompts, and then loads the page.
 * The page start and finish callbacks show and hide the progress bar and record currentPageUrl.
 * Page script reaches the app through JSInterface under the name gyObject; those calls arrive on a
 * WebView background thread, so any UI work is posted to the web view. Build instances with
 * getInstance(url) so the argument exists, and let the host activity drive back navigation through
 * canGoBack() and goBack().
 */
package com.dalmevel.gycloud.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.model.common.InformationOperate;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.ui.SharePopupwindow;
import com.dalmevel.gycloud.utils.CommonUtils;

import im.delight.android.webview.AdvancedWebView;

import org.xutils.view.annotation.ViewInject;

public class NewsFragment extends BaseFragment implements AdvancedWebView.Listener {
    @ViewInject(R.id.awv_news)
    private AdvancedWebView awv_news;
    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;
    /**
     * Created on the first doShare call and reused afterward with new share data.
     */
    protected SharePopupwindow sharePopupwindow2;
    /**
     * Volatile because onPageStarted writes it on the main thread while getLoginToken reads it on
     * the JavaScript bridge thread.
     */
    private volatile String currentPageUrl;

    @Override
    protected int getContentViewId() {
        return R.layout.news_fragment;
    }

    @Override
    protected void init() {
        initWebView();
        awv_news.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pb_progress.setProgress(newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                //处理js获取地理位置
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });
        loadUrl();
    }

    public void loadUrl() {
        // Reads the argument URL each time, so doRefresh reloads the original page with the
        // current token. For example, "page?token={0}" becomes "page?token=abc" for token abc and
        // "page?token=" when logged out; replace changes every "{0}".
        String url = getArguments().getString("url");
        if (App.getInstance().getUserInfoModel() != null) {
            url = url.replace("{0}", App.getInstance().getUserInfoModel().getToken());
        } else {
            url = url.replace("{0}", "");
        }
        awv_news.loadUrl(url);
    }


    /**
     * Storing the URL in the arguments Bundle keeps it across fragment recreation; constructing
     * the fragment directly would leave getArguments() null in loadUrl.
     */
    public static NewsFragment getInstance(String url) {
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Registers this fragment for the page start, finish, error and download callbacks below.
        awv_news.setListener(getActivity(), this);
        //是否允许web使用js
        awv_news.getSettings().setJavaScriptEnabled(true);
        //地理位置授权
        awv_news.getSettings().setGeolocationEnabled(true);
        awv_news.getSettings().setLoadWithOverviewMode(true);

        //是否支持缩放。
        awv_news.getSettings().setSupportZoom(true);
        awv_news.getSettings().setBuiltInZoomControls(true);
        awv_news.getSettings().setDisplayZoomControls(false);
        awv_news.getSettings().setUseWideViewPort(true);
        awv_news.setCookiesEnabled(true);

        // 启用地理定位
        awv_news.setGeolocationEnabled(true);

        // 开启数据库存储功能
        awv_news.getSettings().setDatabaseEnabled(true);
        //设置地理定位数据库路径
        String cacheDirPath = getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // The geolocation database lives in the app-private "database" directory returned by
        // getDir.
        awv_news.getSettings().setGeolocationDatabasePath(cacheDirPath);
        awv_news.getSettings().setDomStorageEnabled(true);
        // Page script calls the JSInterface methods as gyObject.methodName(...).
        awv_news.addJavascriptInterface(new JSInterface(), "gyObject");
        //该webView开启debug功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //自适应文字大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and later use TEXT_AUTOSIZING; older versions fall back to NORMAL layout.
            awv_news.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            awv_news.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {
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
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // Downloads are not fetched here; the URL is handed to whatever app answers ACTION_VIEW.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onExternalPageRequest(String url) {
    }


    /**
     * Returns false when the web view has not been injected yet.
     */
    public boolean canGoBack() {
        if (awv_news != null) {
            return awv_news.canGoBack();
        }
        return false;
    }

    public void goBack() {
        awv_news.goBack();
    }

    /**
     * Compares the page URL with the argument URL, which still contains "{0}", through
     * CommonUtils.isSameSite; with no arguments the base is null.
     */
    private boolean isPageOfLoadedSite(String pageUrl) {
        Bundle arguments = getArguments();
        String baseUrl = arguments != null ? arguments.getString("url") : null;
        return CommonUtils.isSameSite(baseUrl, pageUrl);
    }

    /**
     * js回调
     */
    private class JSInterface {
        @JavascriptInterface
        public void doRefresh() {
            // Bridge methods run on a WebView background thread, so loading is posted to the
            // view's thread.
            if (awv_news != null) {
                awv_news.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl();
                    }
                });
            }
        }

        @JavascriptInterface
        public void finishPage() {
            if (awv_news != null) {
                awv_news.post(new Runnable() {
                    @Override
                    public void run() {
                        // Finishes the whole host activity, not just this fragment.
                        getActivity().finish();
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
            // Returns "" unless the current page is on the same site as the loaded URL, and also
            // "" when no user is logged in.
            if (!isPageOfLoadedSite(currentPageUrl)) {
                return "";
            }
            return App.getInstance().getUserInfoModel() != null ? App.getInstance().getUserInfoModel().getToken() : "";
        }

        @JavascriptInterface
        public boolean isMember(String content) {
            boolean flag = false;
            // Returns false when not logged in; otherwise returns whatever
            // CommonUtils.jumpTargetFunc decides for the user's level and the page-supplied
            // content.
            if (checkLogin()) {
                UserInfoModel userInfoModel = App.getInstance().getUserInfoModel();
                flag = CommonUtils.jumpTargetFunc(mContext, userInfoModel.getLevel(), content);
            }
            return flag;
        }

        @JavascriptInterface
        public void showMsg(String content) {
            showToast(content, false);
        }

        @JavascriptInterface
        public void jumpNews(String id, String title, String url) {
            // Opens a new NewsSecondActivity with the title, URL and id the page supplied.
            NewsSecondActivity.start(mContext, NewsSecondActivity.class, title, url, id, 0);
        }

        @JavascriptInterface
        public void doShare(String title, String content, String cover, String url) {
            // The share data is built on the bridge thread, and the popup is then shown on the UI
            // thread anchored to tv_share at the bottom; a reused popup gets the new data and then
            // update().
            final InformationOperate informationOperate2 = new InformationOperate();
            informationOperate2.setShareTitle(title);
            informationOperate2.setShareContent(content);
            informationOperate2.setShareCover(cover);
            informationOperate2.setShareLink(url);
            if (awv_news == null) {
                return;
            }
            awv_news.post(new Runnable() {
                @Override
                public void run() {
                    if (sharePopupwindow2 == null) {
                        sharePopupwindow2 = new SharePopupwindow(getActivity(), informationOperate2);
                        sharePopupwindow2.showAtLocation(findViewById(R.id.tv_share),
                                Gravity.BOTTOM, 0, 0);
                    } else {
                        sharePopupwindow2.setInformationOperate(informationOperate2);
                        sharePopupwindow2.showAtLocation(findViewById(R.id.tv_share),
                                Gravity.BOTTOM, 0, 0);
                        sharePopupwindow2.update();
                    }
                }
            });


        }
    }

}
