/*
 * Full-screen popup that dims the screen and slides up a bottom panel holding a list of
 * CommonModel options. The constructor builds the list with MySheetAdapter and forwards item
 * clicks to the caller's listener. The cancel button plays the hide animation and dismisses after
 * a fixed delay. show anchors the popup at the bottom of the given view and starts the slide-in
 * animation.
 */
package com.dalmevel.gycloud.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.MySheetAdapter;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.List;

/**
 * 底部弹出的选项列表
 */

public class MySheetPop extends PopupWindow {
    private Animation showAnimation, hideAnimation;
    private LinearLayout bottomLl;

    public MySheetPop(Context context, List<CommonModel> dataList, MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_sheet_layout, null);
        RecyclerView recyclerView = view.findViewById(R.id.sheet_recycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MySheetAdapter adapter = new MySheetAdapter(context, R.layout.my_sheet_item, dataList);
        recyclerView.setAdapter(adapter);
        // Item clicks do not close the popup by themselves; hide() dismisses it at once, without
        // the slide-out animation.
        adapter.setOnItemClickListener(onItemClickListener);
        view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 500 ms delay gives the slide-out animation time to play before dismiss
                // removes the window.
                bottomLl.startAnimation(hideAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup receives key events and back presses instead of the window
        // behind it.
        this.setFocusable(true);
        // ARGB black with alpha 0xb0 (about 69% opaque) dims the screen around the panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // bottomLl is assigned after the cancel listener is created; this works because the
        // listener reads it only when clicked.
        bottomLl = view.findViewById(R.id.my_sheet_bottom_ll);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_show);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_hide);
    }

    public void show(View containerView) {
        showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
        update();
        bottomLl.setAnimation(showAnimation);
        bottomLl.startAnimation(showAnimation);
    }

    public void hide() {
        dismiss();
    }
}
