/*
 * Binds one home-list entry with show type 14 to the home_job_item layout. It fills job name, pay,
 * city, education, job type, time and company name from the item's job model and loads the company
 * logo through Fresco. The multi-type adapter uses this delegate whenever isForViewType returns
 * true.
 */
package com.dalmevel.gycloud.delegate;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.Information;

public class JobInfoDelegate implements ItemViewDelegate<Information> {
    @Override
    public boolean isForViewType(Information item, int position) {
        return item.getShowType() == 14;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {
        // Every field is read through getJobInfoModel(), so items of show type 14 are expected to
        // carry a job model.
        holder.setText(R.id.tv_job_name, information.getJobInfoModel().getJobName());
        holder.setText(R.id.tv_job_money, information.getJobInfoModel().getMoney());
        holder.setText(R.id.tv_job_city, information.getJobInfoModel().getCity());
        holder.setText(R.id.tv_city_edu, information.getJobInfoModel().getEduc());
        holder.setText(R.id.tv_job_ca, information.getJobInfoModel().getJobType());
        holder.setText(R.id.tv_job_time, information.getJobInfoModel().getcTime());
        holder.setText(R.id.tv_company_name, information.getJobInfoModel().getCompanyName());

        SimpleDraweeView sdv_head = holder.getView(R.id.sdv_head);
        // The logo string is parsed into a Uri and loaded by the SimpleDraweeView.
        sdv_head.setImageURI(Uri.parse(information.getJobInfoModel().getLogo()));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.home_job_item;
    }
}
