/*
 * Shows nine icon-and-label menu items in a horizontally scrolling row, each one fifth of the
 * screen wide, and runs a different action for a tapped item chosen by its index tag. Touch events
 * set a flag that onScrollChanged reads: once the finger lifts, it snaps the row to its first or
 * last item and swaps two page indicator images. Those images sit in a sibling layout that is
 * found shortly after construction.
 */
package com.dalmevel.gycloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.index.flyz.FlyzActivity;
import com.dalmevel.gycloud.activity.index.knbf.KnbfActivity;
import com.dalmevel.gycloud.activity.zgxf.ZgxfActivity;
import com.dalmevel.gycloud.ui.LxComfirmDialog;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

public class HomeServiceMenuView extends HorizontalScrollView {

    private TextView firstView, splitView;

    /**
     * Captured in addMenuView and used to start activities, show dialogs and read the screen
     * width.
     */
    private Context mContext;

    /**
     * Stays null until the delayed lookup in addMenuView runs, so changePager must not be called
     * before then.
     */
    private LinearLayout ll_menu1_tag;

    private LinearLayout root;

    //触摸滑动时记录的X轴位置
    int starX = 0;
    //滑动结束时的X轴位置
    int endX = 0;

    //是否是触摸事件
    private boolean isTouch = true;

    private MenuClickListener menuClickListener;

    /**
     * The index here is also the tag switched on in MenuClickListener, so reordering labels
     * changes which action each one opens.
     */
    private String[] menuName = {"职工医院", "维权站", "困难帮扶", "鹊桥会", "就业所",
            "母婴园地", "职工信访", "加油站", "12351热线"};

    /**
     * Matched to menuName by index and read using menuName's length, so this array must be at
     * least as long.
     */
    private int[] menuIcon = {R.mipmap.index_icon_zgyy, R.mipmap.index_icon_wqz, R.mipmap.index_icon_knbf, R.mipmap.index_icon_qqh,
            R.mipmap.index_icon_jys, R.mipmap.index_icon_myy, R.mipmap.index_icon_zgxf,
            R.mipmap.index_icon_jyz, R.mipmap.index_icon_rx};

    public HomeServiceMenuView(Context context) {
        super(context);
        addMenuView();
    }

    public HomeServiceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addMenuView();
    }

    public HomeServiceMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addMenuView();
    }

    public void addMenuView() {

        mContext = getContext();

        menuClickListener = new MenuClickListener();

        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        // HorizontalScrollView takes only one direct child, so the items go into this row instead.
        addView(root);

        // With a 1080 px screen each item is 216 px wide, so the nine items span 1944 px and only
        // five show at once.
        int width = CommonUtils.getScreenWidth(getContext()) / 5;

        for (int i = 0; i < menuName.length; i++) {
            // Inflating with a null root leaves the view without layout params, which is why the
            // fallback below is needed.
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.home_menu_text_view, null);
            LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (itemParams == null) {
                itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (i == 0) {
                firstView = view;
            } else if (i == menuName.length - 1) {
                splitView = view;
            }
            view.setTag(i);
            view.setOnClickListener(menuClickListener);
            itemParams.width = width;
            view.setLayoutParams(itemParams);
            view.setText(menuName[i]);
            view.setCompoundDrawablesWithIntrinsicBounds(0, menuIcon[i], 0, 0);
            root.addView(view);
        }


        // getParent is still null while the constructor runs, so the lookup is posted to run 100
        // ms later; it assumes the parent is a LinearLayout that contains the indicator layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_menu1_tag = (LinearLayout) ((LinearLayout) getParent()).findViewById(R.id.ll_menu_service_tag);
            }
        }, 100);

    }

    /**
     * The indicator layout must hold ImageViews as its first two children; the first is
     * highlighted for the first page and the second otherwise.
     */
    public void changePager(boolean isFirst) {
        if (isFirst) {
            ((ImageView) ll_menu1_tag.getChildAt(0)).setImageResource(R.mipmap.carousel);
            ((ImageView) ll_menu1_tag.getChildAt(1)).setImageResource(R.mipmap.uncarousel);
        } else {
            ((ImageView) ll_menu1_tag.getChildAt(0)).setImageResource(R.mipmap.uncarousel);
            ((ImageView) ll_menu1_tag.getChildAt(1)).setImageResource(R.mipmap.carousel);
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        //x轴发生滑动变化时，根据触摸时记录的位置，判断是向左,还是向右滑动
        if (isTouch) {
            // While touching, each scroll step overwrites starX, so after the finger lifts it
            // holds the offset from just before the last touch-driven step.
            starX = oldl;
        } else {
            // Any scroll after ACTION_UP, whether from a fling or from smoothScrollTo, is compared
            // with starX: starX 100 and l 180 counts as rightward, which shows the second
            // indicator and centres the last item.
            endX = l;
            if (starX < endX) {  //向右
                changePager(false);
                this.onClicked(splitView);
            } else { //向左
                changePager(true);
                this.onClicked(firstView);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Other actions, such as ACTION_CANCEL, leave the flag unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                isTouch = false;
                break;
        }

        return super.onTouchEvent(event);
    }


    /**
     * The first item scrolls back to offset zero; any other view is centred on screen.
     */
    public void onClicked(View v) {

        if (v == firstView) {
            smoothScrollTo(0, 0);
        } else {

            int width = v.getWidth();
            int screenWidth = CommonUtils.getScreenWidth(mContext);

            int left = v.getLeft();

            // With a 1080 px screen and 216 px items, the last item at left 1728 gives 1728 - (540
            // - 108) = 1296, which the scroll view limits to its scroll range.
            smoothScrollTo(left - (screenWidth / 2 - width / 2), 0);

        }

    }

    class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is the Integer index set in addMenuView; indices outside 0 to 8 match no
            // case and do nothing.
            int index = (int) v.getTag();

            switch (index) {
                case 0:
                    OtherNewsDetailActivity.start(mContext, "http://www.workers-hospital.example/", menuName[index]);
                    break;
                case 1:
                    Intent flyzIntent = new Intent(mContext, FlyzActivity.class);
                    mContext.startActivity(flyzIntent);
                    break;
                case 2:
                    Intent knbfIntent = new Intent(mContext, KnbfActivity.class);
                    mContext.startActivity(knbfIntent);
                    break;
                case 3:
                    OtherNewsDetailActivity.start(mContext, Constant.HL_URL, menuName[index]);
                    break;
                case 4:
                    OtherNewsDetailActivity.start(mContext, Constant.JY_URL, menuName[index]);
                    break;
                case 5:
                    CommonUtils.goToMyxw(mContext);
                    break;
                case 6:
                    Intent intent = new Intent(mContext, ZgxfActivity.class);
                    intent.putExtra("dataType", "0");
                    mContext.startActivity(intent);
                    break;

                case 7:
                    new LxComfirmDialog(mContext).show();
                    break;

                case 8:
                    // The number is dialled only after the user confirms, and the dialog is
                    // dismissed first.
                    CommonUtils.getConfirmDialog(mContext, "温馨提示", "是否拨打12351服务热线", "确定", "取消", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            CommonUtils.dialPhone(mContext, "12351");
                        }
                    }).show();
                    break;
            }
        }
    }

}
