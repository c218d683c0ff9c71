/*
 * Delegate for schedule steps of type 1 or -1. The constructor keeps the given list as allData,
 * copies entries not of type 0 into dataList and sets isError if any entry is type 0. Binding
 * picks a status icon and decides whether the line below each step shows. allData is read live,
 * while dataList and isError are fixed at construction.
 */
package com.dalmevel.gycloud.delegate.schedule;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.ArrayList;
import java.util.List;

public class NormalDelegate implements ItemViewDelegate<CommonModel>{
    private List<CommonModel> allData;
    private List<CommonModel> dataList;
    private boolean isError = false;

    public NormalDelegate(List<CommonModel> datas) {
        allData = datas;
        dataList = new ArrayList<>();
        for (CommonModel cm : datas) {
            if (cm.getType() == 0){
                isError = true;
            }else {
                dataList.add(cm);
            }
        }
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.xf_detail_schedule_item;
    }

    @Override
    public boolean isForViewType(CommonModel item, int position) {
        return 1 == item.getType() || -1 == item.getType();
    }

    @Override
    public void convert(ViewHolder holder, CommonModel commonModel, int position) {
        holder.setText(R.id.item_tv,commonModel.getTitle());
        // isSelect picks the wait icon, otherwise the unfinish icon; the branch below may override
        // this choice.
        if (commonModel.isSelect()){
            holder.setImageResource(R.id.item_iv,R.mipmap.xf_detail_wait);
        }else {
            holder.setImageResource(R.id.item_iv,R.mipmap.xf_detail_unfinish);
        }
        holder.setText(R.id.item_progress_desc,commonModel.getDesc());
        // The line is hidden on the last step. It is measured against dataList when the entry at
        // this position in the full list is type 0, otherwise against allData. With four entries,
        // one of them type 0, dataList has three, so that branch hides the line at position 2.
        if (allData.get(position).getType() == 0){
            if (isError){
                holder.setImageResource(R.id.item_iv,R.mipmap.xf_detail_error);
            }else {
                holder.setImageResource(R.id.item_iv,R.mipmap.xf_detail_wait);
            }
            if (dataList.size() - 1 == position){
                holder.setVisible(R.id.item_line,false);
            }else {
                holder.setVisible(R.id.item_line,true);
            }
        }else {
            if (allData.size() - 1 == position){
                holder.setVisible(R.id.item_line,false);
            }else {
                holder.setVisible(R.id.item_line,true);
            }
        }
    }
}
