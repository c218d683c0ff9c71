/*
 * Binds each MmPositionModel to a list row showing its address, distance, unit name and phone, and
 * wires two buttons on that row. The call button keeps the phone number as its view tag. It asks
 * for confirmation in a dialog, and on confirm starts a CALL intent with a tel: URI. The go button
 * keeps the whole model as its tag and passes its latitude, longitude and address to the
 * navigation helper.
 */
package com.dalmevel.gycloud.adapter.index.mm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.MmPositionModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import java.util.List;

public class MmListAdapter extends CommonAdapter<MmPositionModel> {
    public MmListAdapter(Context context, int layoutId, List<MmPositionModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final MmPositionModel mmPositionModel, int position) {
        // A null entry skips all text binding and click wiring for that row.
        if (mmPositionModel != null) {
            holder.setText(R.id.item_title, mmPositionModel.getUnitsAddress());
            String distance = mmPositionModel.getDistance();
            // The distance string is shown as given plus the metre suffix, so "350" becomes
            // "350米", and a null distance prints as "null米".
            holder.setText(R.id.item_distance, distance + "米");
            holder.setText(R.id.item_source, mmPositionModel.getUnitsName());
            holder.setText(R.id.item_address, "地址：" + mmPositionModel.getUnitsAddress());
            holder.setText(R.id.item_tel, "电话：" + mmPositionModel.getPhone());
            // The handler reads the number back from the tag, so it always dials the number from
            // this row's latest bind.
            holder.getView(R.id.item_call).setTag(mmPositionModel.getPhone());
            holder.setOnClickListener(R.id.item_call, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    CommonUtils.getConfirmDialog(mContext, "提示", "是否拨打" + v.getTag().toString(), "确认", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent mIntent = new Intent();
                            // The CALL action dials at once instead of opening the dialer, and the
                            // platform requires the phone-call permission for it.
                            mIntent.setAction("android.intent.action.CALL");
                            mIntent.setData(Uri.parse("tel:" + v.getTag().toString()));
                            //启动
                            mContext.startActivity(mIntent);

                            sweetAlertDialog.dismiss();

                        }
                    }).show();


                }
            });
            holder.setTag(R.id.item_go, mmPositionModel);
            holder.setOnClickListener(R.id.item_go, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model comes from the tag, so the navigation target is the item most
                    // recently bound to this recycled view.
                    MmPositionModel model = (MmPositionModel) (v.getTag());

                    CommonUtils.goToNaviActivity(mContext,model.getLatitude(),model.getLongitude(),model.getUnitsAddress());

                }
            });
        }
    }
}
