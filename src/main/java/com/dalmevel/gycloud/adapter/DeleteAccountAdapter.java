/*
 * Renders the selectable reasons for deleting an account. Each row shows the reason text and a
 * checkbox that follows the item's selected flag, styled white-on-blue when selected and
 * gray-on-white otherwise. When the selected reason has code "99", an input field appears and
 * every edit is forwarded to the listener set through setOnEditTextChangedListener, so the caller
 * can read the typed reason. Selection state lives in the items, and the adapter only reflects it
 * when rows are bound.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

public class DeleteAccountAdapter extends CommonAdapter<CommonModel> {
    private String TAG = "DeleteAccountAdapter";

    /**
     * Receives the whole current text of the other-reason field after each change.
     */
    public interface OnEditTextChangedListener {
        void onEditTextChanged(String text);
    }

    /**
     * Set by the caller. While it is null, typed text is not reported.
     */
    OnEditTextChangedListener listener;

    public void setOnEditTextChangedListener(OnEditTextChangedListener listener) {
        this.listener = listener;
    }

    public DeleteAccountAdapter(Context context, int layoutId, List<CommonModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CommonModel item, int position) {
        holder.setText(R.id.reason_name_tv, item.getText());
        holder.setChecked(R.id.reason_cb, item.isSelect());
        if (item.isSelect()) {
            holder.setTextColor(R.id.reason_name_tv, holder.itemView.getContext().getResources()
                    .getColor(R.color.white));
            holder.itemView.setBackground(holder.itemView.getContext().getResources().getDrawable
                    (R.drawable.btn_solid_conners_blue));
        } else {
            holder.setTextColor(R.id.reason_name_tv, holder.itemView.getContext().getResources()
                    .getColor(R.color.text_dark_gray));
            holder.itemView.setBackground(holder.itemView.getContext().getResources().getDrawable
                    (R.drawable.bg_solid_conners_white));
        }
        // Only a selected item with code "99" shows the input, and every other row hides it. Row
        // views are reused, so without the hide branch a recycled row could keep a visible field.
        if (item.isSelect() && item.getCode().equals("99")) {//选择其他原因是，需要输入原因
            holder.setVisible(R.id.other_reason_et, true);
            EditText otherReasonEt = holder.getView(R.id.other_reason_et);
            // The watcher added on an earlier bind is kept in the field's tag under the field's
            // own id. Removing it first keeps one watcher per field, so binding the same row twice
            // does not report each keystroke twice.
            TextWatcher oldWatcher = (TextWatcher) otherReasonEt.getTag(R.id.other_reason_et);
            if (oldWatcher != null)
                otherReasonEt.removeTextChangedListener(oldWatcher);
            TextWatcher watcher = new TextWatcher() {//输入内容后获取内容
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The full text is sent, not just the change: typing "ab" reports "a" and then
                    // "ab".
                    if (listener != null)
                        listener.onEditTextChanged(s.toString());

                }
            };
            otherReasonEt.addTextChangedListener(watcher);
            otherReasonEt.setTag(R.id.other_reason_et, watcher);
        } else {
            holder.setVisible(R.id.other_reason_et, false);
        }
    }
}
