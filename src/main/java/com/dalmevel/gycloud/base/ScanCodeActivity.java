/*
 * Opens a QR scanning screen inside a ZXing CaptureFragment and returns the decoded text to the
 * activity that started it. init() installs the fragment with a custom camera layout and the
 * analyze callback, then later wires a checkbox in that layout to the camera light. A non-empty
 * decode result goes back as the "code" extra with RESULT_OK and the activity finishes. An empty
 * or failed decode only shows a toast, so scanning continues.
 */
package com.dalmevel.gycloud.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ScanCodeActivity extends BaseSliderActivity {
    //二维码
    private CaptureFragment captureFragment;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_scan_qrcode;
    }


    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        tv_title.setText("扫码");
        // 二维码解析回调函数
        captureFragment = new CaptureFragment();
        // The custom layout my_camera must contain a CheckBox with id cb_open, because the delayed
        // torch wiring below looks it up there.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        // The outcome of each decode attempt goes to analyzeCallback, defined below.
        captureFragment.setAnalyzeCallback(analyzeCallback);

        //添加 自定义 ZXingLibrary扫描的 fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        // commit() is asynchronous, so the fragment has no view yet when init() returns. The 500
        // ms delayed lookup is skipped if the view does not exist by the time it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = captureFragment.getView();
                if (view == null) {
                    return;
                }
                CheckBox cb_open = view.findViewById(R.id.cb_open);
                cb_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking the box turns the camera light on, and unchecking turns it off.
                        CodeUtils.isLightEnable(isChecked);
                    }
                });
            }
        }, 500);


    }


    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            //这里可以返回数据
            if (!TextUtils.isEmpty(result)) {
                // Callers read the decoded text from the "code" extra of this Intent in their
                // onActivityResult.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("code", result);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                // An empty result keeps the scanner open instead of finishing with an empty code.
                showToast("二维码为空", false);
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode also leaves the activity open, so the user can scan again.
            showToast("解析二维码失败", false);
        }
    };


    @Event(value = {R.id.tv_back})
    private void click(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                // Back finishes without setResult, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
                break;
        }
    }
}
