/*
 * Asks the server whether a newer build exists by posting this install's version code and name. On
 * a positive answer it offers a dialog whose confirm button opens the download address with an
 * ACTION_VIEW intent. Only a successful response that carries a data object leads to any visible
 * result.
 */
package com.dalmevel.gycloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 检查新版本：把本机的版本号和版本名发给服务器，服务器答 {version_code, version_name, download_url,
 * description, update}，update 为 1 表示有新版本，这时弹框询问是否下载，确定后用浏览器打开下载地址。
 */
public class UpdateUtils {

    private final Activity activity;
    /**
     * 已是最新版本时是否提示"当前已是最新版本"：启动时的自动检查传 false，不打扰用户。
     */
    private final boolean showLatestToast;

    public UpdateUtils(Activity activity, boolean showLatestToast) {
        this.activity = activity;
        this.showLatestToast = showLatestToast;
    }

    public void update() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl(WebUtils.CHECK_VERSION_URL));
        params.addBodyParameter("versionCode", String.valueOf(App.getInstance().getVersionCode()));
        params.addBodyParameter("versionName", App.getInstance().getVersionName());
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // 请求回来时页面可能已经关了，这时不再弹框。
                if (data == null || activity.isFinishing()) {
                    return;
                }
                // Only update == 1 counts as a new version. In that case an empty download_url
                // shows nothing at all, not even the latest-version toast.
                if (1 == data.optInt("update")) {
                    if (!TextUtils.isEmpty(data.optString("download_url"))) {
                        showUpdateDialog(data);
                    }
                } else if (showLatestToast) {
                    Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    private void showUpdateDialog(JSONObject data) {
        // Final so the click listener below can capture it.
        final String downloadUrl = data.optString("download_url");
        String content = data.optString("description");
        // Without a description, the dialog text falls back to "新版本" followed by the server's
        // version_name.
        if (TextUtils.isEmpty(content)) {
            content = "新版本 " + data.optString("version_name");
        }
        CommonUtils.getConfirmDialog(activity, "发现新版本", content, "立即下载", "以后再说",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Close the dialog before leaving, so it is not still showing when the
                        // user comes back.
                        sweetAlertDialog.dismiss();
                        // ACTION_VIEW hands the address to whichever app handles it, normally a
                        // browser, which then performs the download.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                        activity.startActivity(intent);
                    }
                }).show();
    }
}
