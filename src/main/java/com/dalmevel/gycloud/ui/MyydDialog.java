/*
 * Shows details of one MmPositionModel place in a full-width dialog: an auto-playing image banner,
 * the unit name, the opening time, the address and the phone number. The model must be supplied
 * through setMmPositionModel before the dialog is first shown, because onCreate reads it directly
 * to fill the views. onCreate binds the views and sets up the banner through initBanner. It then
 * loads the model's banner images, or hides the banner when there are none.
 */
package com.dalmevel.gycloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.model.MmPositionModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.GlideImageLoader;
import com.youth.banner.Banner;

public class MyydDialog extends Dialog {
    private Banner banner;
    private TextView tv_mm_title;
    private TextView tv_open_time;
    private TextView tv_address;
    private TextView tv_phone;
    /**
     * Read only in onCreate, which runs once per dialog instance, so setting a new model after the
     * first show does not refresh the views.
     */
    private MmPositionModel mmPositionModel;

    public MyydDialog(Context context) {
        super(context, R.style.MoenyInputDialog);
    }

    public MyydDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyydDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MmPositionModel getMmPositionModel() {
        return mmPositionModel;
    }

    public void setMmPositionModel(MmPositionModel mmPositionModel) {
        this.mmPositionModel = mmPositionModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myyd);

        banner = findViewById(R.id.banner);
        tv_mm_title = findViewById(R.id.tv_mm_title);
        tv_open_time = findViewById(R.id.tv_open_time);
        tv_address = findViewById(R.id.tv_address);
        tv_phone = findViewById(R.id.tv_phone);
        findViewById(R.id.iv_mm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //轮播图
        initBanner();
        // initBanner runs first so the banner already has its size, loader and timing when update
        // supplies the images. An empty image list hides the banner completely.
        if (mmPositionModel.getBanners().size() > 0) {
            banner.update(mmPositionModel.getBanners());
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        tv_mm_title.setText(mmPositionModel.getUnitsName());
        tv_open_time.setText("\u5f00\u653e\u65f6\u95f4:" + mmPositionModel.getOpenTime());
        tv_address.setText("\u5730\u5740:" + mmPositionModel.getUnitsAddress());
        tv_phone.setText("\u8054\u7cfb\u7535\u8bdd:" + mmPositionModel.getPhone());

        //设置宽度为屏宽
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
    }

    /**
     * @Description: 初始化banner
     */
    public void initBanner() {
        /**设置banner的尺寸为屏幕宽度的16：9*/
        int width = CommonUtils.getScreenWidth(getContext());
        // Example: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels, because integer
        // division truncates 607.5.
        int bannerHeigth = (width * 9 / 16);
        // The cast requires the banner to be a direct child of a LinearLayout in dialog_myyd;
        // otherwise it throws ClassCastException. Params are null only when the view has none yet,
        // and in that case full-width params are created.
        LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) this.banner.getLayoutParams();
        if (bannerLayoutParams == null) {
            bannerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    bannerHeigth);
            this.banner.setLayoutParams(bannerLayoutParams);
        } else {
            bannerLayoutParams.height = bannerHeigth;
            this.banner.setLayoutParams(bannerLayoutParams);
        }
        /**设置banner*/
        this.banner.setBannerStyle(1);
        this.banner.setImageLoader(new GlideImageLoader());
        this.banner.isAutoPlay(true);
        // Slides advance every 2000 ms while auto-play is on.
        this.banner.setDelayTime(2000);
        this.banner.setIndicatorGravity(6);
        this.banner.start();
    }
}
