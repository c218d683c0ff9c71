/*
 * Lists coupons, with each row showing shop name, coupon name, date, amount and remaining days.
 * The type passed to the constructor applies to the whole list. Type 2 keeps the normal look.
 * Types 1 (used) and 3 (expired) gray out the text, replace the remaining-days label and use the
 * used background. Any other value only grays the text.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.TicketModel;

import java.util.List;

/**
 * 优惠券列表适配器
 */

public class TicketAdapter extends CommonAdapter<TicketModel> {
    /**
     * One status shared by every row in this adapter, not stored per coupon. It is set once in the
     * constructor.
     */
    private int type = 0;//1已使用 2正常显示 3已过期

    public TicketAdapter(Context context, int layoutId, List<TicketModel> datas, int type) {
        super(context, layoutId, datas);
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, TicketModel item, int position) {
        holder.setText(R.id.shop_name_tv, item.getShop_name());
        holder.setText(R.id.ticket_name_tv, item.getTicket_name());
        holder.setText(R.id.ticket_date_tv, item.getTicket_date());
        // Appending "" turns the amount into text, so 10 is shown as "10".
        holder.setText(R.id.ticket_money_tv, item.getMoney() + "");
        // With 5 remaining days the label reads "剩余5天", unless type 1 or 3 overwrites it below.
        holder.setText(R.id.remain_days_tv, "剩余" + item.getReamin_day() + "天");
        if (type != 2) {
            holder.setTextColor(R.id.shop_name_tv, holder.itemView.getContext().getResources()
                    .getColor(R.color.text_light_gray));
            holder.setTextColor(R.id.ticket_name_tv, holder.itemView.getContext().getResources()
                    .getColor(R.color.text_light_gray));
            holder.setTextColor(R.id.ticket_date_tv, holder.itemView.getContext().getResources()
                    .getColor(R.color.hint_gray));
            if (type == 1) {
                holder.setText(R.id.remain_days_tv, "已使用");
                // Used and expired coupons share this background; only the label text differs.
                holder.setBackgroundRes(R.id.bg_stat_rl, R.mipmap.bg_ticket_used);
            } else if (type == 3) {
                holder.setText(R.id.remain_days_tv, "已过期");
                holder.setBackgroundRes(R.id.bg_stat_rl, R.mipmap.bg_ticket_used);
            }
        }
    }
}
