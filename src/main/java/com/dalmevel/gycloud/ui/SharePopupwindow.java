/*
 * Shows a full-screen popup that shares an InformationOperate item, either as a web link card
 * (type 1, with a copy-link option) or as its cover image (any other type). Both constructors
 * inflate the same layout and route the share buttons to one click listener. That listener reads
 * the clicked view's numeric tag, dispatches to doShare, shareCode or the clipboard, and then
 * dismisses the popup. When a link share succeeds, the Umeng callback calls shareSuccess, which
 * reports the item id to the server for share counting. setInformationOperate swaps the item
 * before the popup is shown again.
 */
package com.dalmevel.gycloud.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.InformationOperate;
import com.dalmevel.gycloud.utils.WebUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class SharePopupwindow extends PopupWindow{

    /**
     * Only the default constructor sets the clipboard service.
     */
    private ClipboardManager cm = null;

    private InformationOperate informationOperate;

    private BaseActivity baseActivity;

    /**
     * A value of 1 selects link sharing with all five buttons; any other value selects image
     * sharing.
     */
    private int type = 1;

    /**
     * 默认分享弹窗
     * @param cxt
     * @param informationOperate
     */
    public SharePopupwindow(Context cxt, InformationOperate informationOperate){
        this.informationOperate = informationOperate;
        // The context must be a BaseActivity or this cast throws ClassCastException; the activity
        // hosts the share and shows the toasts.
        this.baseActivity = (BaseActivity) cxt;
        cm = (ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE);
        View view = LayoutInflater.from(cxt).inflate(R.layout.popupwindow_share, null);
        view.findViewById(R.id.iv_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_share_wx).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_share_wx_circles).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_share_qq).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_share_sina).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_share_copy).setOnClickListener(shareClickListener);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style);
        // This is an ARGB colour: alpha 0xb0 (176 of 255, about 69%) over black dims the screen
        // behind the full-screen popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
    }

    /**
     * 显示二维码分享弹窗
     * @param cxt
     * @param informationOperate
     */
    public SharePopupwindow(Context cxt, InformationOperate informationOperate,int type){
        this.informationOperate = informationOperate;
        this.baseActivity = (BaseActivity) cxt;
        this.type = type;
        View view = LayoutInflater.from(cxt).inflate(R.layout.popupwindow_share, null);
        view.findViewById(R.id.iv_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_share_wx).setOnClickListener(shareClickListener);
        view.findViewById(R.id.tv_share_wx_circles).setOnClickListener(shareClickListener);
        // In image mode only the two WeChat buttons stay visible; the QQ, Weibo and copy buttons
        // are hidden.
        view.findViewById(R.id.tv_share_qq).setVisibility(View.GONE);
        view.findViewById(R.id.tv_share_sina).setVisibility(View.GONE);
        view.findViewById(R.id.tv_share_copy).setVisibility(View.GONE);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Appending "" turns a null tag into "null", so a view with a missing or non-numeric
            // tag makes Integer.valueOf throw NumberFormatException.
            int tag = Integer.valueOf(v.getTag()+"");
            // With no item set, the click is ignored and the popup stays open.
            if(null != informationOperate){
                if(type==1){//默认
                    // Tags 1 to 4 pick WeChat, WeChat Moments, QQ and Sina Weibo. Any other tag
                    // below 5, such as 0, shares nothing but still dismisses the popup, and tags
                    // of 5 and above copy the link.
                    if(tag<5){
                        if(1 == tag)
                            doShare(SHARE_MEDIA.WEIXIN);
                        else if(2 == tag)
                            doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        else if(3 == tag)
                            doShare(SHARE_MEDIA.QQ);
                        else if(4 == tag)
                            doShare(SHARE_MEDIA.SINA);
                    }else{
                        ClipData mClipData = ClipData.newPlainText("Label", informationOperate.getShareLink());
                        cm.setPrimaryClip(mClipData);
                        baseActivity.showToast("链接复制成功", false);
                    }
                }else{//二维码
                    // In image mode the tag is passed straight through, so tag 2 posts to WeChat
                    // Moments and every other tag posts to WeChat chat.
                    shareCode(tag);
                }
                // The popup is dismissed as soon as the share starts, not when it finishes; the
                // result arrives later through shareListener.
                dismiss();
            }
        }
    };

    /**
     * Only doShare uses this callback. Image shares from shareCode set no callback, so they show
     * no toast and are not counted.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            baseActivity.showToast("分享成功", false);
            // Only a successful result is reported to the server; errors and cancels just show a
            // toast.
            shareSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            baseActivity.showToast("分享失败", false);
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            baseActivity.showToast("分享取消", false);
        }
    };

    /**
     * 更新参数
     * @param informationOperate
     */
    public void setInformationOperate(InformationOperate informationOperate) {
        this.informationOperate = informationOperate;
    }

    /**
     * 执行分享
     * @param mediaType
     */
    public void doShare(SHARE_MEDIA mediaType){
        // The link, title, description and a thumbnail built from the cover go into one web card.
        // The item is used directly here, so calling this with no item set throws
        // NullPointerException.
        UMWeb web = new UMWeb(informationOperate.getShareLink());
        web.setTitle(informationOperate.getShareTitle());
        web.setThumb(new UMImage(baseActivity, informationOperate.getShareCover()));
        web.setDescription(informationOperate.getShareContent());
        new ShareAction(baseActivity).withMedia(web).setCallback(shareListener)
                .setPlatform(mediaType).share();
    }

    /**
     * 执行二维码类型分享
     * @param shareType
     */
    public void shareCode(int shareType){
        ShareAction shareAction = new ShareAction(baseActivity);
        // Only 2 selects Moments; 1 and every other value fall back to WeChat chat.
        if(shareType == 2){
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }else{
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        }
        // This shares the cover image itself rather than a link card.
        shareAction.withMedia(new UMImage(baseActivity, informationOperate.getShareCover()));
        shareAction.share();
    }

    private void shareSuccess(){
        // Sends the item id with type "0" to the information/share endpoint. The outcome of all
        // three callbacks is only logged and never shown to the user.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("information/share"));
        params.addBodyParameter("id", informationOperate.getId()+"");
        params.addBodyParameter("type", "0");
        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                LogUtil.e("分享回调统计成功!");
            }

            @Override
            public void onFailBack(JSONObject result) {
                LogUtil.e("分享回调统计失败!");
            }

            @Override
            public void onRequestError(Throwable ex) {
                LogUtil.e("分享回调统计失败!");
            }
        });
    }
}
