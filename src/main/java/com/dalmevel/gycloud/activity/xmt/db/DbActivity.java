/*
 * Shows a newspaper-reading screen with three header tabs, each toggling its own drop-down popup
 * anchored below the top bar: a list of paper titles, a table of contents, and a month calendar
 * for past issues. Each popup is built lazily on the first tap of its tab and then reused, and a
 * tap while it is showing dismisses it. updateState swaps the tab icons so only the tapped tab
 * shows its pressed icon. The title list and contents come from fixed in-code lists. The calendar
 * popup ties a MonthPager to a CalendarViewAdapter, and updateCalendarState keeps the arrows and
 * swiping in step with the month on screen.
 */
package com.dalmevel.gycloud.activity.xmt.db;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.db.MlPopListAdapter;
import com.dalmevel.gycloud.adapter.db.XbPopListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.model.xmt.DbMlModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.view.calendar.CustomDayView;
import com.dalmevel.gycloud.view.calendar.Utils;
import com.dalmevel.gycloud.view.calendar.component.CalendarAttr;
import com.dalmevel.gycloud.view.calendar.component.CalendarViewAdapter;
import com.dalmevel.gycloud.view.calendar.interf.OnSelectDateListener;
import com.dalmevel.gycloud.view.calendar.model.CalendarDate;
import com.dalmevel.gycloud.view.calendar.view.Calendar;
import com.dalmevel.gycloud.view.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@Deprecated
public class DbActivity extends BaseSliderActivity {

    @ViewInject(R.id.db_top_ll)
    LinearLayout topLl;
    @ViewInject(R.id.db_wq_tv)
    TextView wqTv;
    @ViewInject(R.id.db_xb_tv)
    TextView xbTv;
    @ViewInject(R.id.db_ml_tv)
    TextView mlTv;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;


    // 西边日报弹框自定义
    PopupWindow xbPopWindow;
    /**
     * Single-choice title list shared with xbPopListAdapter; getXbPopListData fills it with the
     * first entry selected, matching the pressed icon that init sets.
     */
    List<CommonModel> xbPopData;

    // 弹框的展示列表
    RecyclerView xbPopRecycler;
    XbPopListAdapter xbPopListAdapter;

    // 目录都展示
    PopupWindow mlPop;

    /**
     * Built by initMlData; every entry holds the same child list instance, so a change to one
     * section's children shows in all five.
     */
    List<DbMlModel> mlModelList;

    // 选择日期的弹窗
    PopupWindow calendarPop;


    /**
     * The calendar views are assigned only in initCalendarPop and stay null until the first tap on
     * the past-issues tab, so updateCalendarState must not run before that.
     */
    LinearLayout calendarLl;
    MonthPager monthPager;
    TextView tvMonth;
    ImageView calendarIvLeft;
    ImageView calendarIvRight;

    /**
     * Starts at the pager's current-day page and is overwritten with each position passed to
     * onPageSelected.
     */
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;
    private CalendarViewAdapter calendarAdapter;
    private CalendarDate currentDate;
    private OnSelectDateListener onSelectDateListener;
    /**
     * Replaced with the adapter's pager list on every page selection rather than kept in sync
     * incrementally.
     */
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_db;
    }

    @Override
    protected void init() {

        tvTitle.setText("读报");
        xbTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_xb_press), null, null, null);

    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * xUtils binds this handler to the three tab containers and the back button. Only the contents
     * tab first dismisses the title popup; the other tabs leave the rest of the popups as they
     * are.
     */
    @Event(value = {R.id.db_xb_rl, R.id.db_ml_rl, R.id.db_wq_rl, R.id.tv_back})
    private void click(View view) {

        switch (view.getId()) {
            // 西部日报
            case R.id.db_xb_rl:
                updateState(1);
                // Lazy creation means the list data and adapter are built once, so the selection
                // made in the list survives later openings.
                if (null == xbPopWindow) {
                    initXbPopWindow();
                }

                if (xbPopWindow.isShowing()) {
                    xbPopWindow.dismiss();
                } else {
                    xbPopWindow.showAsDropDown(topLl);
                }
                break;
            // 目录
            case R.id.db_ml_rl:
                updateState(2);

                if (xbPopWindow != null && xbPopWindow.isShowing()) {
                    xbPopWindow.dismiss();
                }

                if (null == mlPop) {
                    initMlPop();
                }

                if (mlPop.isShowing()) {
                    mlPop.dismiss();
                } else {
                    mlPop.showAsDropDown(topLl);
                }
                break;
            // 往期
            case R.id.db_wq_rl:
                updateState(3);

                if (null == calendarPop) {
                    initCalendarPop();
                }

                if (calendarPop.isShowing()) {
                    calendarPop.dismiss();
                } else {
                    calendarPop.showAsDropDown(topLl);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
        }

    }

    /**
     * 更新头部导航的状态
     */
    private void updateState(int type) {
        // Expects 1 (titles), 2 (contents) or 3 (past issues); any other value leaves all three
        // icons unchanged.
        switch (type) {
            case 1:
                xbTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_xb_press), null, null, null);
                mlTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_ml_normal), null, null, null);
                wqTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_wq_normal), null, null, null);
                break;
            case 2:
                mlTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_ml_press), null, null, null);
                xbTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_xb_normal), null, null, null);
                wqTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_wq_normal), null, null, null);

                break;
            case 3:
                wqTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_wq_press), null, null, null);
                mlTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_ml_normal), null, null, null);
                xbTv.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.db_xb_normal), null, null, null);

                break;
            default:
                break;
        }
    }


    /**
     * The window fills the screen with a transparent background, while the list inside is sized
     * from the screen: on a 1080x1920 screen it becomes 378 px wide (1080*0.35) and 1344 px tall
     * (1920*0.7).
     */
    private void initXbPopWindow() {

        xbPopWindow = new PopupWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.xb_pop_layout, null);
        xbPopWindow.setContentView(view);
        xbPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        xbPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        xbPopWindow.setFocusable(true);
        xbPopWindow.setAnimationStyle(R.style.XbPopupWindowAnimStyle);
        xbPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        xbPopRecycler = view.findViewById(R.id.xb_pop_recycler);
        xbPopRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        // The cast requires the list's parent in xb_pop_layout to be a LinearLayout; any other
        // parent would throw ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) xbPopRecycler.getLayoutParams();
        params.width = (int) (CommonUtils.getScreenWidth(mContext) * 0.35);
        params.height = (int) (CommonUtils.getScreenHeight(mContext) * 0.7);
        xbPopRecycler.setLayoutParams(params);

        // The data must exist before the adapter is constructed, because the adapter is given this
        // same list object.
        getXbPopListData();
        xbPopListAdapter = new XbPopListAdapter(mContext, R.layout.xb_pop_recycler_item, xbPopData);
        xbPopRecycler.setAdapter(xbPopListAdapter);
        xbPopListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clearing every flag before setting the tapped one keeps exactly one title
                // selected, and setNewData then redraws the list with the new selection before the
                // popup closes.
                for (CommonModel model : xbPopData) {
                    model.setSelect(false);
                }
                xbPopData.get(position).setSelect(true);
                xbPopListAdapter.setNewData(xbPopData);
                xbPopWindow.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        // The popup's content fills the screen, so this listener on its root acts as the
        // outside-tap check. An ACTION_UP above, below or to the right of the list dismisses the
        // popup. For example, with the list at top 0, bottom 1344 and right 378, a release at
        // (500, 200) has x > 378 and closes it. The left edge is not checked. Returning true
        // consumes every event that reaches the root.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = xbPopRecycler.getBottom();
                int height1 = xbPopRecycler.getTop();
                int width = xbPopRecycler.getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height1 || y > height || x > width) {
                        xbPopWindow.setOutsideTouchable(true);
                        xbPopWindow.setFocusable(true);
                        xbPopWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds a fresh list of nine titles on each call, with only the first one marked selected.
     */
    private void getXbPopListData() {
        xbPopData = new ArrayList<>();
        CommonModel cm = new CommonModel();
        cm.setTitle("贵州日报");
        cm.setSelect(true);
        CommonModel cm1 = new CommonModel();
        cm1.setTitle("贵阳日报");
        cm1.setSelect(false);
        CommonModel cm2 = new CommonModel();
        cm2.setTitle("遵义日报");
        cm2.setSelect(false);
        CommonModel cm3 = new CommonModel();
        cm3.setTitle("六盘水日报");
        cm3.setSelect(false);
        CommonModel cm4 = new CommonModel();
        cm4.setTitle("安顺日报");
        cm4.setSelect(false);
        CommonModel cm5 = new CommonModel();
        cm5.setTitle("毕节日报");
        cm5.setSelect(false);
        CommonModel cm6 = new CommonModel();
        cm6.setTitle("铜仁日报");
        cm6.setSelect(false);
        CommonModel cm7 = new CommonModel();
        cm7.setTitle("黔南日报");
        cm7.setSelect(false);
        CommonModel cm8 = new CommonModel();
        cm8.setTitle("黔东南日报");
        cm8.setSelect(false);

        xbPopData.add(cm);
        xbPopData.add(cm1);
        xbPopData.add(cm2);
        xbPopData.add(cm3);
        xbPopData.add(cm4);
        xbPopData.add(cm5);
        xbPopData.add(cm6);
        xbPopData.add(cm7);
        xbPopData.add(cm8);
    }


    /**
     * Unlike the other two popups, the content here is a RecyclerView created in code instead of
     * an inflated layout, and it has an opaque white background instead of a transparent one.
     */
    private void initMlPop() {
        mlPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mlPop.setContentView(recyclerView);
        mlPop.setFocusable(true);
        mlPop.setAnimationStyle(R.style.XbPopupWindowAnimStyle);
        mlPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        initMlData();

        recyclerView.setFocusable(false);
        recyclerView.setAdapter(new MlPopListAdapter(mContext, R.layout.db_ml_pop_item, mlModelList));

    }

    /**
     * Builds five sections. The first receives the three-item child list, and sections two to five
     * reuse that exact list object instead of copies.
     */
    private void initMlData() {
        mlModelList = new ArrayList<>();
        DbMlModel dm = new DbMlModel();
        dm.setTitle("01 头版");
        DbMlModel.DbMlItemModel dim = new DbMlModel.DbMlItemModel();
        dim.setContent("内容111");

        DbMlModel.DbMlItemModel dim1 = new DbMlModel.DbMlItemModel();
        dim1.setContent("内容222");

        DbMlModel.DbMlItemModel dim2 = new DbMlModel.DbMlItemModel();
        dim2.setContent("内容333");
        List<DbMlModel.DbMlItemModel> childList = new ArrayList<>();
        childList.add(dim);
        childList.add(dim1);
        childList.add(dim2);

        dm.setChildList(childList);

        mlModelList.add(dm);

        DbMlModel dm1 = new DbMlModel();
        dm1.setTitle("02 要闻");
        dm1.setChildList(childList);

        DbMlModel dm2 = new DbMlModel();
        dm2.setTitle("03 要闻");
        dm2.setChildList(childList);

        DbMlModel dm3 = new DbMlModel();
        dm3.setTitle("04 要闻");
        dm3.setChildList(childList);

        DbMlModel dm4 = new DbMlModel();
        dm4.setTitle("05 要闻");
        dm4.setChildList(childList);

        mlModelList.add(dm1);
        mlModelList.add(dm2);
        mlModelList.add(dm3);
        mlModelList.add(dm4);

    }

    /**
     * The calendar views are looked up before initCalendarView runs, because that call sets
     * tvMonth and the arrow images through updateCalendarState and would otherwise hit null
     * fields.
     */
    private void initCalendarPop() {
        calendarPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getLayoutInflater().inflate(R.layout.db_calender_pop, null);
        calendarLl = view.findViewById(R.id.db_calendar_ll);
        monthPager = view.findViewById(R.id.db_calendar_view);
        tvMonth = view.findViewById(R.id.db_calendar_month_tv);
        calendarIvLeft = view.findViewById(R.id.db_calendar_left_iv);
        calendarIvRight = view.findViewById(R.id.db_calendar_right_iv);

        monthPager.setViewheight(Utils.dpi2px(mContext, 270));

        calendarPop.setContentView(view);
        calendarPop.setFocusable(true);
        calendarPop.setAnimationStyle(R.style.XbPopupWindowAnimStyle);
        calendarPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A release above or below calendarLl dismisses the popup. Horizontal position is ignored,
        // so a tap beside the calendar at the same height keeps the popup open.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = calendarLl.getBottom();
                int height1 = calendarLl.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height || y < height1) {
                        calendarPop.dismiss();
                    }
                }
                return true;
            }
        });

        initCalendarView();

        // Each arrow moves the pager by one page. Once updateCalendarState disables an arrow, the
        // view stops delivering clicks to this listener.
        view.findViewById(R.id.db_calendar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPager.setCurrentItem(monthPager.getCurrentPosition() - 1);
            }
        });
        view.findViewById(R.id.db_calendar_right_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPager.setCurrentItem(monthPager.getCurrentPosition() + 1);
            }
        });

        // Returning false leaves touch handling to the pager itself.
        monthPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * initListener must run first because its listener is passed into the adapter constructor;
     * without it the adapter would be given null.
     */
    private void initCalendarView() {
        initListener();
        CustomDayView customDayView = new CustomDayView(mContext, R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(mContext, onSelectDateListener, CalendarAttr.CalendayType.MONTH, customDayView);
        initMonthPager();
        // The header and the arrow state start from Utils.getMonth(), which matches the start page
        // that initMonthPager sets.
        tvMonth.setText(Utils.getMonth() + "月");
        updateCalendarState(Utils.getMonth());
    }


    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by their offset from the centre: alpha is sqrt(1 - |position|). The
                // centred page gets 1, a page half off screen gets about 0.71 (sqrt 0.5), and a
                // fully off-screen page gets 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                currentCalendars = calendarAdapter.getPagers();
                // The pager position is reduced modulo the number of adapter pagers to find the
                // reused calendar view. With 3 pagers, position 1000 maps to index 1, whose seed
                // date supplies the month shown.
                if (currentCalendars.get(position % currentCalendars.size()) instanceof Calendar) {
                    CalendarDate date = ((Calendar) currentCalendars.get(position % currentCalendars.size())).getSeedDate();
                    currentDate = date;
                    tvMonth.setText(date.getMonth() + "月");
                    updateCalendarState(date.getMonth());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        // A tapped date only refreshes the header. A tap on a day from another month passes its
        // offset to the pager, which then changes page and triggers onPageSelected.
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                //偏移量 -1表示刷新成上一个月数据 ， 1表示刷新成下一个月数据
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    /**
     * 刷新界面
     */
    private void refreshClickDate(CalendarDate date) {
        // Stores the tapped date and shows its month. Arrow and swipe state are not updated here;
        // that happens only on a page change.
        currentDate = date;
        tvMonth.setText(date.getMonth() + "月");
    }

    /**
     * Month 1 and the current month are the two limits, and both stop swiping. Only the arrow at
     * the reached limit is changed. In January both limits can coincide, and then both arrows are
     * disabled.
     */
    private void updateCalendarState(int month) {

        if (1 == month) {
            calendarIvLeft.setImageResource(R.mipmap.db_calender_left_disabled);
            calendarIvLeft.setEnabled(false);
            if (Utils.getMonth() == month) {
                calendarIvRight.setImageResource(R.mipmap.db_calender_right_disabled);
                calendarIvRight.setEnabled(false);
            }

            monthPager.setScrollable(false);
        } else if (Utils.getMonth() == month) {
            calendarIvRight.setImageResource(R.mipmap.db_calender_right_disabled);
            calendarIvRight.setEnabled(false);
            monthPager.setScrollable(false);
        } else {
            calendarIvLeft.setImageResource(R.mipmap.db_calender_left);
            calendarIvLeft.setEnabled(true);
            calendarIvRight.setImageResource(R.mipmap.db_calender_right_enable);
            calendarIvRight.setEnabled(true);
            monthPager.setScrollable(true);
        }

    }
}
