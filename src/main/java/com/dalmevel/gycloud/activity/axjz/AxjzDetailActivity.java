/*
 * Shows one donation record, passed in whole as a serialized AxjzModel under the "axjzModel"
 * extra, and fills the image and text fields from it without any network request. The record's
 * type picks the title and decides whether the description block is shown. Tapping the contact row
 * dials the record's phone number through CommonUtils.
 */
package com.dalmevel.gycloud.activity.axjz;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.AxjzModel;
import com.dalmevel.gycloud.utils.CommonUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爱心捐赠困难职工帮扶/金秋助学
 */
public class AxjzDetailActivity extends BaseSliderActivity {


    @ViewInject(R.id.tv_axjz_hm)
    private TextView tv_axjz_hm;//户名
    @ViewInject(R.id.tv_axjz_account)
    private TextView tv_axjz_account;//账号

    @ViewInject(R.id.tv_axjz_bank_name)
    private TextView tv_axjz_bank_name;//开户行

    @ViewInject(R.id.tv_axjz_desc)
    private TextView tv_axjz_desc;//描述

    @ViewInject(R.id.tv_title)
    private TextView tv_titile;

    @ViewInject(R.id.tv_axjz_name)
    private TextView tv_axjz_name;//姓名
    @ViewInject(R.id.tv_axjz_money)
    private TextView tv_axjz_money;//需帮扶款额
    @ViewInject(R.id.tv_axjz_prence)
    private TextView tv_axjz_prence;//已完成百分比
    @ViewInject(R.id.tv_axjz_many)
    private TextView tv_axjz_many;//已有多少人参加爱心捐赠
    @ViewInject(R.id.tv_axjz_mobile)
    private TextView tv_axjz_mobile;//手机号码
    @ViewInject(R.id.tv_axjz_idcard)
    private TextView tv_axjz_idcard;//身份证号码
    @ViewInject(R.id.tv_axjz_address)
    private TextView tv_axjz_address;//家庭地址


    @ViewInject(R.id.sdv_axjz_bg)
    private SimpleDraweeView sdv_axjz_bg;
    @ViewInject(R.id.sdv_jz_cover)
    private SimpleDraweeView sdv_jz_cover;

    @ViewInject(R.id.ll_axjz_desc)
    private LinearLayout ll_axjz_desc;

    private AxjzModel axjzModel;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_axjz_detail;
    }

    @Override
    protected void init() {
         // The extra is required: init uses the model straight away, so starting this screen
         // without it fails at the next line.
         axjzModel=(AxjzModel)getIntent().getSerializableExtra("axjzModel");

        // Type 0 hides the description block and uses the first title; any other type shows the
        // block and uses the second title, matching AxjzKnbfActivity's 0/1 split.
        if(axjzModel.getType()==0){
            ll_axjz_desc.setVisibility(View.GONE);
            tv_titile.setText("困难职工帮扶");
        }else{
            ll_axjz_desc.setVisibility(View.VISIBLE);
            tv_titile.setText("金秋助学");
        }

        // Both image fields are parsed as URIs and loaded into the SimpleDraweeView widgets.
        sdv_axjz_bg.setImageURI(Uri.parse(axjzModel.getImgUrl()));
        sdv_jz_cover.setImageURI(Uri.parse(axjzModel.getHeadImgUrl()));

        tv_axjz_desc.setText(axjzModel.getIntroduce());
        tv_axjz_name.setText(axjzModel.getName());
        tv_axjz_money.setText(axjzModel.getFunds());
        tv_axjz_prence.setText(axjzModel.getPercent()+"%");
        // Appending "" turns the count into a string, so setText shows it as text rather than, for
        // an int value, treating it as a resource id.
        tv_axjz_many.setText(axjzModel.getSumconut()+"");
        tv_axjz_mobile.setText(axjzModel.getMobile());
        tv_axjz_idcard.setText(axjzModel.getIdentityCard());
        tv_axjz_address.setText(axjzModel.getAddress());
        tv_axjz_account.setText(axjzModel.getBankAccount());
        tv_axjz_hm.setText(axjzModel.getAccountName());
        tv_axjz_account.setText(axjzModel.getBankAccount());
        tv_axjz_bank_name.setText(axjzModel.getBankName());

    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event({R.id.tv_back,R.id.ll_zxjz_shbf})
    private void onMyClick(View view) {
        switch (view.getId()){
            case R.id.ll_zxjz_shbf:
                // The number dialled comes from the record and is not shown in any field on this
                // screen.
                CommonUtils.dialPhone(mContext,axjzModel.getClickPhone());
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
