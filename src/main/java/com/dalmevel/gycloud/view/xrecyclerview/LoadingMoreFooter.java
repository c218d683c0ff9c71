/*
 * Builds a centred row in code with a small spinner and the loading text, and shows or hides it as
 * a whole through setLoading.
 */
package com.dalmevel.gycloud.view.xrecyclerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XRecyclerView的加载更多脚：列表最后一行，加载下一页时显示"正在加载..."，其余时候隐藏。
 */
class LoadingMoreFooter extends LinearLayout {

    LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, used for the top and bottom padding and for the gap between
        // spinner and text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        // Full list width, so the centred content sits in the middle of the row.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.rightMargin = padding;
        addView(progressBar, progressParams);

        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xFF666666);
        addView(textView);
        // Starts hidden; GONE gives the footer row no height until a load begins.
        setLoading(false);
    }

    void setLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }
}
