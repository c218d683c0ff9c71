/*
 * Shows the detail of one AxjzModel passed in the intent under "axjzModel", and the model's type
 * picks the layout. Type 2 shows the contact block and the head image. Any other type hides that
 * block and the extra-content area, then shows either a video player or a cover image depending on
 * the file type. The text fields are filled the same way for every type, and tapping the contact
 * block dials the model's click phone.
 */
package com.dalmevel.gycloud.activity.axjz;

import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.AxjzModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.view.JZVideoPlayerStandardFresco;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AxjzShbfDetailActivity extends BaseSliderActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_axjz_title)
    private TextView tv_axjz_title;

    @ViewInject(R.id.tv_axjz_publish_date)
    private TextView tv_axjz_publish_date;

    @ViewInject(R.id.sdv_axjz_cover)
    private SimpleDraweeView sdv_axjz_cover;

    @ViewInject(R.id.item_video)
    private JZVideoPlayerStandardFresco video;

    @ViewInject(R.id.tv_axjz_source)
    private TextView tv_axjz_source;

    @ViewInject(R.id.tv_axjz_read_count)
    private TextView tv_axjz_read_count;

    @ViewInject(R.id.tv_axjz_content)
    private TextView tv_axjz_content;

    @ViewInject(R.id.ll_more_content)
    private LinearLayout ll_more_content;

    @ViewInject(R.id.ll_zxjz_shbf)
    private LinearLayout ll_zxjz_shbf;

    @ViewInject(R.id.tv_axjz_mobile)
    private TextView tv_axjz_mobile;

    @ViewInject(R.id.tv_axjz_hm)
    private TextView tv_axjz_hm;

    @ViewInject(R.id.tv_axjz_idcard)
    private TextView tv_axjz_idcard;

    @ViewInject(R.id.tv_axjz_address)
    private TextView tv_axjz_address;

    @ViewInject(R.id.tv_axjz_account)
    private TextView tv_axjz_account;

    @ViewInject(R.id.tv_axjz_bank_name)
    private TextView tv_axjz_bank_name;

    private AxjzModel axjzModel;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_axjz_shbf_detail;
    }

    @Override
    protected void init() {
        // The caller must put a model under this key, because init reads its type straight away.
        axjzModel = (AxjzModel) getIntent().getSerializableExtra("axjzModel");
        if (axjzModel.getType() == 2) {
            tv_title.setText("生活帮扶");
            ll_zxjz_shbf.setVisibility(View.VISIBLE);
            sdv_axjz_cover.setImageURI(Uri.parse(axjzModel.getHeadImgUrl()));
        } else {
            tv_title.setText("好人榜");
            ll_zxjz_shbf.setVisibility(View.GONE);
            // File type 1 swaps the cover image for the video player. The player is set up in list
            // layout with the model's name as its title and the image URL as its thumbnail.
            if (axjzModel.getFiletype() == 1) {
                sdv_axjz_cover.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                video.setUp(axjzModel.getVideoUrl(), JZVideoPlayer.SCREEN_LAYOUT_LIST, axjzModel.getName());
                video.thumbImageView.setImageURI(axjzModel.getImgUrl());
            } else {
                sdv_axjz_cover.setImageURI(Uri.parse(axjzModel.getImgUrl()));
            }
            ll_more_content.setVisibility(View.GONE);

        }
        // These fields are filled for every type, whichever blocks above are visible.
        tv_axjz_title.setText(axjzModel.getIntroduce());
        tv_axjz_publish_date.setText("发布时间:" + axjzModel.getCreateTime());
        tv_axjz_source.setText("来源:" + axjzModel.getSource());
        tv_axjz_read_count.setText("阅读:" + axjzModel.getReadCount());
        // Content is held as HTML and rendered through Html.fromHtml, so its markup becomes styled
        // text.
        tv_axjz_content.setText(Html.fromHtml(axjzModel.getContent()));
        tv_axjz_mobile.setText(axjzModel.getMobile());
        tv_axjz_idcard.setText(axjzModel.getIdentityCard());
        tv_axjz_address.setText(axjzModel.getAddress());
        tv_axjz_hm.setText(axjzModel.getAccountName());
        tv_axjz_account.setText(axjzModel.getBankAccount());
        tv_axjz_bank_name.setText(axjzModel.getBankName());
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any video the player started, so playback does not outlive the screen.
        JZVideoPlayer.releaseAllVideos();
    }

    @Event({R.id.tv_back, R.id.ll_zxjz_shbf})
    private void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_zxjz_shbf:
                // The block is visible only for type 2, so the dial action can be reached only
                // there.
                CommonUtils.dialPhone(mContext, axjzModel.getClickPhone());
                break;
            default:
                break;
        }
    }
}
