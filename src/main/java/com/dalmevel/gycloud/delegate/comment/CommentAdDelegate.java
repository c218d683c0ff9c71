/*
 * Binds the list rows whose CommentModel has show type 2: an ad-and-actions block built from the
 * model's InformationOperate. It shows the like count and state, an optional appreciation entry,
 * and an ad banner with cover, title, link and close button. Click handlers read their data back
 * from view tags set during binding, so recycled rows act on the item last bound. Login checks and
 * likes go through the hosting BaseActivity.
 */
package com.dalmevel.gycloud.delegate.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.xmt.news.AdmireActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommentModel;
import com.dalmevel.gycloud.model.common.InformationOperate;
import com.dalmevel.gycloud.utils.CommonUtils;

public class CommentAdDelegate implements ItemViewDelegate<CommentModel> {

    /**
     * The constructor casts the given Context to this type, so the delegate must be created with a
     * BaseActivity or a ClassCastException follows.
     */
    private BaseActivity baseActivity;
    /**
     * Screen kind passed by the caller: 8 hides the like block and 7 shows the appreciation entry.
     */
    private int itemType;
    private String[] lables = new String[]{"正能量", "幼儿园", "社会", "文明"};

    /**
     * Pixel sizes computed once from 10dp and 5dp using the application context.
     */
    private int paddingDip = 0;
    private int paddingDip5 = 0;
    public CommentAdDelegate(Context cxt,int type){
        paddingDip=CommonUtils.dipToPix(App.getInstance(),10);
        paddingDip5=CommonUtils.dipToPix(App.getInstance(),5);
        baseActivity=(BaseActivity)cxt;
        itemType=type;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.comment_ad;
    }

    @Override
    public boolean isForViewType(CommentModel item, int position) {
        // Show type 2 marks ad rows; CommentItemDelegate handles type 1.
        return item.getShowType() == 2;
    }

    @Override
    public void convert(final ViewHolder holder, CommentModel commentModel, int position) {

        //广告
        final InformationOperate informationOperate = commentModel.getInformationOperate();
        // Without operate data the whole ad block is hidden, which also hides content left over
        // from a recycled row.
        if (informationOperate!= null) {
            holder.setVisible(R.id.news_ad_parent_ll, true);
            if(8==itemType){
                holder.setVisible(R.id.news_ad_zan_ll, false);
            }else{
                holder.setVisible(R.id.news_ad_zan_ll, true);
            }
            // This last call decides the visibility: itemType 3 with isCanLike true shows the like
            // block, while itemType 8 hides it whatever isCanLike says.
            holder.setVisible(R.id.news_ad_zan_ll, 8 != itemType && informationOperate.isCanLike());
            // A zero total shows the label 赞 instead of 0; a total of 12 shows 12.
            if (informationOperate.getThumbsUpTotal() == 0) {
                holder.setText(R.id.tv_information_zan_count, "赞");
            } else {
                holder.setText(R.id.tv_information_zan_count, informationOperate.getThumbsUpTotal() + "");
            }
            TextView tv_thumbsUp=holder.getView(R.id.tv_information_zan_count);
            if (informationOperate.isThumbsUp()) {
                tv_thumbsUp.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_zaned, 0, 0, 0);
            } else {
                tv_thumbsUp.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.news_zan, 0, 0, 0);
            }

            // The appreciation entry appears only on screen type 7. Its tag lets the click handler
            // fetch the current item's operate data rather than a value captured at bind time.
            holder.setVisible(R.id.ll_news_give, itemType==7);
            holder.setTag(R.id.ll_news_give,informationOperate);
            holder.setOnClickListener(R.id.ll_news_give, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only logged-in users reach the appreciation screen, which receives the
                    // target's uid, uid type, avatar and nickname as extras.
                    if(baseActivity.checkLogin()){
                        InformationOperate informationOperate=(InformationOperate)view.getTag();
                        //赞赏
                        Intent mIntent=new Intent(view.getContext(), AdmireActivity.class);
                        mIntent.putExtra("uid", informationOperate.getUid());
                        mIntent.putExtra("uidType", informationOperate.getUidtype());
                        mIntent.putExtra("avatar", informationOperate.getAvatar());
                        mIntent.putExtra("nickname", informationOperate.getNickname());
                        view.getContext().startActivity(mIntent);
                    }
                }
            });

            // The like tag holds the CommentModel. Its id is sent with type "0" to doLike along
            // with the tapped TextView.
            holder.setTag(R.id.tv_information_zan_count,commentModel);
            holder.setOnClickListener(R.id.tv_information_zan_count, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentModel commentModel=(CommentModel)view.getTag();
                    if(baseActivity.checkLogin()){
                        baseActivity.doLike(""+commentModel.getId(),"0",(TextView)view);
                    }
                }
            });

            // The banner needs both a cover URL and a title. If either is empty, the banner is
            // hidden and no ad click handlers are set.
            if (TextUtils.isEmpty(informationOperate.getAdCover()) || TextUtils.isEmpty(informationOperate.getAdTitle())) {
                holder.setVisible(R.id.rl_ad_parent, false);
            } else {
                holder.setText(R.id.tv_ad_title, informationOperate.getAdTitle());
                SimpleDraweeView sdv_ad_cover=holder.getView(R.id.sdv_ad_cover) ;
                if (TextUtils.isEmpty(informationOperate.getAdCover())) {
                    sdv_ad_cover.setImageURI(Uri.parse(""));
                } else {
                    sdv_ad_cover.setImageURI(Uri.parse(informationOperate.getAdCover()));
                }

                holder.setTag(R.id.sdv_ad_cover,informationOperate);
                // Tapping the cover opens NewsSecondActivity with the ad's title and link.
                holder.setOnClickListener(R.id.sdv_ad_cover, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InformationOperate informationOperate=(InformationOperate)view.getTag();
                        NewsSecondActivity.start(holder.getmContext(), NewsSecondActivity.class, informationOperate.getAdTitle(), informationOperate.getAdLink(), "", 0);
                    }
                });

                final View rootView =holder.getView(R.id.rl_ad_parent);
                // The close button's tag is the banner root, so a tap hides only that banner,
                // using GONE.
                holder.setTag(R.id.iv_ad_close,rootView);
                holder. setOnClickListener(R.id.iv_ad_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((View)view.getTag()).setVisibility(View.GONE);
                    }
                });


            }

        } else {
            holder.setVisible(R.id.news_ad_parent_ll, false);
        }
    }

}
