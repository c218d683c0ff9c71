/*
 * Lets the merchant pick a date range for the write-off list and hands it back as the startDate
 * and endDate extras of a RESULT_OK intent. One DatePicker feeds two text fields, and
 * isStartDateHasFocus, switched by tapping either field, decides which field the picker's listener
 * writes into. The shortcut buttons return the last week, the last month, or "0" for both dates
 * without using the fields. Done checks the chosen range against today and against itself before
 * returning it. Dates are yyyy-MM-dd strings with zero-padded month and day.
 */
package com.dalmevel.gycloud.activity.merchant;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MerchantChooseDateActivity extends BaseSliderActivity {

    @ViewInject(R.id.start_date_tv)
    TextView start_date_tv;
    @ViewInject(R.id.end_date_tv)
    TextView end_date_tv;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.datePicker)
    DatePicker datePicker;
    @ViewInject(R.id.end_line_tv)
    View end_line_tv;
    @ViewInject(R.id.start_line_tv)
    View start_line_tv;

    /**
     * Captured once in init, so "today" for this screen is the moment it opened; the picker is
     * reset from it when a date fails a check.
     */
    private Calendar calendar;
    private DatePickSelectListener listener;

    /**
     * Picks which field the picker edits; it starts true, so the picker first edits the start
     * date.
     */
    private boolean isStartDateHasFocus = true;

    /**
     * Today as yyyy-MM-dd, built in init and used as the default for both fields and as the end of
     * the shortcut ranges.
     */
    private String todayDate = "";

    private String startDate = "";
    private String endDate = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_merchant_choose_date;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {
        tv_title.setText("选择时间");
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");

        listener = new DatePickSelectListener();

        calendar = Calendar.getInstance();
        // Calendar months count from 0, so 1 is added before padding: month index 2 gives "03",
        // and day 5 gives "05".
        String monthStr = calendar.get(Calendar.MONTH) + 1 < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + "";
        String dayStr = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) : calendar.get(Calendar.DAY_OF_MONTH) + "";

        todayDate = calendar.get(Calendar.YEAR) + "-" + monthStr + "-" + dayStr;

        start_date_tv.setText(todayDate);
        end_date_tv.setText(todayDate);

        // Passing the listener here is what links picker changes to the two fields.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), listener);

    }

    @Event({R.id.tv_title, R.id.tv_back, R.id.all_tv, R.id.one_week_tv, R.id.one_month_tv, R.id.start_date_rl, R.id.end_date_rl, R.id.tv_right})
    private void click(View view) {
        switch (view.getId()) {

            case R.id.tv_back:
                finish();
                break;
            case R.id.all_tv:
                // "0" for both ends is the All marker that the list screen checks for.
                startDate = "0";
                endDate = "0";
                setResultData();
                break;
            case R.id.one_week_tv:
                getLastWeek();
                break;
            case R.id.one_month_tv:
                getLastMonth();
                break;
            case R.id.start_date_rl:
                start_date_tv.setTextColor(Color.parseColor("#F23D16"));
                start_line_tv.setBackgroundColor(Color.parseColor("#F23D16"));
                end_date_tv.setTextColor(getResources().getColor(R.color.text_gray));
                end_line_tv.setBackgroundColor(getResources().getColor(R.color.text_gray));
                isStartDateHasFocus = true;
                break;
            case R.id.end_date_rl:
                start_date_tv.setTextColor(getResources().getColor(R.color.text_gray));
                start_line_tv.setBackgroundColor(getResources().getColor(R.color.text_gray));
                end_date_tv.setTextColor(Color.parseColor("#F23D16"));
                end_line_tv.setBackgroundColor(Color.parseColor("#F23D16"));
                isStartDateHasFocus = false;
                break;
            case R.id.tv_right:

                // The checks run in order: start against today, start against end, then end
                // against today. The first one that holds shows its toast and stops, and the range
                // is returned only if none holds. A failing start or end date is put back to today
                // and the picker is rewound, but a start after the end is left for the user to
                // change.
                if (CommonUtils.isDateOneBigger(start_date_tv.getText().toString().trim(), CommonUtils.getDateStr("yyyy-MM-dd"))) {
                    showToast("开始时间不能大于今天", false);
                    start_date_tv.setText(todayDate);
                    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), listener);
                } else if (CommonUtils.isDateOneBigger(start_date_tv.getText().toString().trim(), end_date_tv.getText().toString().trim())) {
                    showToast("开始时间不能大于结束时间", false);
                } else if (CommonUtils.isDateOneBigger(end_date_tv.getText().toString().trim(), CommonUtils.getDateStr("yyyy-MM-dd"))) {
                    showToast("结束时间不能大于今天", false);
                    end_date_tv.setText(todayDate);
                    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), listener);
                } else {
                    startDate = start_date_tv.getText().toString().trim();
                    endDate = end_date_tv.getText().toString().trim();
                    setResultData();
                }
                break;
        }
    }

    /**
     * Uses a local Calendar, not the field, so the shared one stays unchanged. Going back one
     * month keeps the day of month, which Calendar clamps to the shorter month: the 31st becomes
     * the 30th when the previous month has 30 days.
     */
    private void getLastMonth() {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        startDate = dft.format(calendar.getTime());
        endDate = todayDate;
        setResultData();
    }

    private void getLastWeek() {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Going back six days, not seven, gives a seven-day span that counts today: on the 10th,
        // the start is the 4th.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        startDate = dft.format(calendar.getTime());
        endDate = todayDate;
        setResultData();
    }

    /**
     * Every path that returns a range goes through here; finishing right after setResult delivers
     * it to the caller's onActivityResult.
     */
    private void setResultData() {
        Intent i = new Intent();
        i.putExtra("startDate", startDate);
        i.putExtra("endDate", endDate);
        setResult(RESULT_OK, i);
        finish();
    }


    /**
     * Formats each picker change the same way as init and writes it to the start or end field,
     * depending on isStartDateHasFocus. It never sets startDate or endDate, which are only filled
     * in when a range is returned.
     */
    private class DatePickSelectListener implements DatePicker.OnDateChangedListener {


        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String monthStr = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "";
            String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";

            String dateStr = year + "-" + monthStr + "-" + dayStr;

            if (isStartDateHasFocus) {
                start_date_tv.setText(dateStr);
            } else {
                end_date_tv.setText(dateStr);
            }

        }
    }
}
