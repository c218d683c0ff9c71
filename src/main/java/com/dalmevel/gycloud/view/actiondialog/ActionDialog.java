package com.dalmevel.gycloud.view.actiondialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;

/**
 * A list of actions that slides up at the bottom of the screen, with an optional title over it and
 * a cancel button under it. Tapping an action or cancel closes the sheet and tells the listener.
 */
public class ActionDialog extends Dialog {

    public interface OnEventListener {
        /**
         * @param position the action's index in the list given to setActions
         */
        void onActionItemClick(ActionDialog dialog, ActionItem item, int position);

        void onCancelItemClick(ActionDialog dialog);
    }

    /**
     * One action of the list.
     */
    public static class ActionItem {
        public String title;

        public ActionItem(String title) {
            this.title = title;
        }
    }

    private TextView titleTv;
    private LinearLayout itemsLl;
    private OnEventListener eventListener;

    public ActionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_action);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleTv = findViewById(R.id.action_dialog_title_tv);
        itemsLl = findViewById(R.id.action_dialog_items_ll);
        findViewById(R.id.action_dialog_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (eventListener != null) {
                    eventListener.onCancelItemClick(ActionDialog.this);
                }
            }
        });
    }

    /**
     * The line over the actions. An empty title is hidden.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * The actions, from a string-array resource.
     */
    public void setActions(int arrayRes) {
        setActions(getContext().getResources().getStringArray(arrayRes));
    }

    /**
     * The actions, one row for each title, replacing any given before.
     */
    public void setActions(String[] titles) {
        itemsLl.removeAllViews();
        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.length; i++) {
            final ActionItem item = new ActionItem(titles[i]);
            final int position = i;
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.parseColor("#eeeeee"));
                itemsLl.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView itemTv = new TextView(getContext());
            itemTv.setText(item.title);
            itemTv.setGravity(Gravity.CENTER);
            itemTv.setTextColor(Color.parseColor("#333333"));
            itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            itemTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (eventListener != null) {
                        eventListener.onActionItemClick(ActionDialog.this, item, position);
                    }
                }
            });
            itemsLl.addView(itemTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * density + 0.5f)));
        }
    }

    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
