package com.dalmevel.gycloud.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The notice shown when the home page opens: a picture under its title. A tap on the picture
 * opens the notice's page in the app's web screen and closes the notice; the close button only
 * closes it.
 */
public class ActNoticeDialog extends Dialog {

    private TextView titleTv;
    private SimpleDraweeView imageSdv;
    private String showTitle = "";
    private String jumpUrl = "";

    public ActNoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_act_notice);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleTv = findViewById(R.id.act_notice_title_tv);
        imageSdv = findViewById(R.id.act_notice_image_sdv);
        imageSdv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        imageSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A notice without a page only closes.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    NewsSecondActivity.start(getContext(), NewsSecondActivity.class, showTitle, jumpUrl, "", 0);
                }
                dismiss();
            }
        });
        findViewById(R.id.act_notice_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The title over the picture, also the title of the page it opens. An empty title is hidden.
     */
    public void setShowTitle(String title) {
        showTitle = title == null ? "" : title;
        titleTv.setText(showTitle);
        titleTv.setVisibility(TextUtils.isEmpty(showTitle) ? View.GONE : View.VISIBLE);
    }

    /**
     * The address a tap on the picture opens.
     */
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setImageUrl(String imageUrl) {
        imageSdv.setImageURI(imageUrl);
    }
}
