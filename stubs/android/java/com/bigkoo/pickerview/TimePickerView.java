/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a dialog for a
 * date and time. It opens on the current moment; setType chooses which of year, month, day, hour,
 * minute and second get a column (by default all but the second). 确定 reports the chosen moment
 * (fields without a column keep the opening moment's value); 取消 closes it.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, false};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute and second are shown, in that order. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int TEXT_SIZE = 18;
    private static final int CENTER_COLOR = 0xFF2A2A2A;
    private static final int DIVIDER_COLOR = 0xFFD5D5D5;

    private final PickerDialog dialog;
    private final Calendar start = Calendar.getInstance();
    private final PickerColumn year;
    private final PickerColumn month;
    private final PickerColumn day;
    private final PickerColumn hour;
    private final PickerColumn minute;
    private final PickerColumn second;

    private TimePickerView(Builder builder) {
        final OnTimeSelectListener listener = builder.listener;
        dialog = new PickerDialog(builder.context, "", new PickerDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View confirmButton) {
                listener.onTimeSelect(chosenDate(), confirmButton);
            }
        });
        PickerColumn[] columns = new PickerColumn[6];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new PickerColumn(builder.context, TEXT_SIZE, CENTER_COLOR, DIVIDER_COLOR);
            boolean shown = builder.type != null && i < builder.type.length && builder.type[i];
            columns[i].getView().setVisibility(shown ? View.VISIBLE : View.GONE);
            dialog.addColumn(columns[i]);
        }
        year = columns[0];
        month = columns[1];
        day = columns[2];
        hour = columns[3];
        minute = columns[4];
        second = columns[5];

        year.setLabels(numbers(START_YEAR, END_YEAR, "年"), start.get(Calendar.YEAR) - START_YEAR);
        month.setLabels(numbers(1, 12, "月"), start.get(Calendar.MONTH));
        hour.setLabels(numbers(0, 23, "时"), start.get(Calendar.HOUR_OF_DAY));
        minute.setLabels(numbers(0, 59, "分"), start.get(Calendar.MINUTE));
        second.setLabels(numbers(0, 59, "秒"), start.get(Calendar.SECOND));
        fillDays(start.get(Calendar.DAY_OF_MONTH) - 1);

        PickerColumn.OnPickListener monthChanged = new PickerColumn.OnPickListener() {
            @Override
            public void onPick(int index) {
                fillDays(day.getSelected());
            }
        };
        year.setOnPickListener(monthChanged);
        month.setOnPickListener(monthChanged);
    }

    public void show() {
        dialog.show();
    }

    /** The day column lists the days of the chosen month, keeping the chosen day where it can. */
    private void fillDays(int dayIndex) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(START_YEAR + year.getSelected(), this.month.getSelected(), 1);
        day.setLabels(numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH), "日"), dayIndex);
    }

    private Date chosenDate() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(START_YEAR + year.getSelected(), month.getSelected(), day.getSelected() + 1,
                hour.getSelected(), minute.getSelected(), second.getSelected());
        return chosen.getTime();
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> labels = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            labels.add(i + unit);
        }
        return labels;
    }
}
