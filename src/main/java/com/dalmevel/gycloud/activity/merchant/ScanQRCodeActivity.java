/*
 * Hosts a zxing CaptureFragment with a custom camera layout and acts on each decoded QR string.
 * Web links open in an in-app page. Other text is decrypted with a fixed AES key: when the caller
 * asked for a write-off and decryption gives a value, it goes back to the caller as the ticket_num
 * extra with RESULT_OK. Otherwise the raw scanned text is shown in a dialog that closes the screen
 * on confirm.
 */
package com.dalmevel.gycloud.activity.merchant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.utils.AESEncryptUtil;
import com.dalmevel.gycloud.view.TipsDialog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ScanQRCodeActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private CaptureFragment captureFragment;
    /**
     * Taken from the isWriteOff extra; it defaults to false, so a plain launch only displays scan
     * results.
     */
    private boolean isWriteOff = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected void init() {
        tv_title.setText("扫码");
        isWriteOff = getIntent().getBooleanExtra("isWriteOff", false);
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        FragmentManager fragmentManager =  getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_my_container, captureFragment);
        fragmentTransaction.commit();
        // The flashlight checkbox is inside the fragment's view, which exists only after the
        // transaction runs. The lookup therefore waits 500 ms and is skipped if the view is still
        // null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View fragmentView = captureFragment.getView();
                if (fragmentView == null) {
                    return;
                }
                CheckBox lightButton = fragmentView.findViewById(R.id.cb_open);
                lightButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Turns the camera light on or off to follow the checkbox state.
                        CodeUtils.isLightEnable(b);
                    }
                });
            }
        },500);
    }

    @Event({R.id.tv_back})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
        }
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            try {
                if (result.equals("")) {
                    showToast("券码不能为空", false);
                    return;
                }
                if (result.contains("http://") || result.contains("https://")) {
                    NewsSecondActivity.start(mContext, NewsSecondActivity.class, "扫描结果", result, "", 0);
                } else {
                    // Uses the same fixed key that TicketShowActivity encrypts with, so codes
                    // shown there can be read back here.
                    String ticket_num = AESEncryptUtil.decrypt(result, "AES_KEY_16_CHARS");
                    // A null decryption result, or a launch without isWriteOff, falls through to
                    // showing the raw scanned text.
                    if (ticket_num != null && isWriteOff) {
                        Intent intent = new Intent();
                        intent.putExtra("ticket_num", ticket_num);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        new TipsDialog(mContext).setOnlyConfirm().setConfirmText("确定").setTitle("扫描结果").
                                hideCloseImageView().setContentText(result).setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick(TipsDialog dialog) {
                                dialog.dismiss();
                                ScanQRCodeActivity.this.finish();
                            }
                        }).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onAnalyzeFailed() {
            showToast("解析二维码失败", false);


        }
    };

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Defers entirely to the base implementation.
     */
    @Override
    protected void writeOffResponse(boolean isSuccess, String msg) {
        super.writeOffResponse(isSuccess, msg);
    }
}
