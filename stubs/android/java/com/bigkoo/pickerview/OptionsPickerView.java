/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a dialog with
 * one, two or three linked lists (the second list follows the first's choice, the third the
 * second's). 确定 reports the chosen index of each level to the listener (0 for a level that is not
 * there or has no items); 取消 closes it.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a dialog of three PickerColumns whose labels come from String.valueOf of each item.
 * setPicker stores the lists, hides the second and third columns when their lists are null, and
 * refills the levels in order: picking in the first column refills the second and third, and
 * picking in the second refills the third. A level refilled this way starts again at row 0, and a
 * missing or out-of-range sublist shows as empty. On confirm, the listener gets each column's
 * current index.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int dividerColor = 0xFFD5D5D5;
        private int textColorCenter = 0xFF2A2A2A;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** Text size of the rows, in sp. */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final PickerDialog dialog;
    private final PickerColumn column1;
    private final PickerColumn column2;
    private final PickerColumn column3;
    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private int option1;

    private OptionsPickerView(Builder builder) {
        final OnOptionsSelectListener listener = builder.listener;
        dialog = new PickerDialog(builder.context, builder.titleText, new PickerDialog.OnConfirmListener() {
            @Override
            public void onConfirm(View confirmButton) {
                listener.onOptionsSelect(column1.getSelected(), column2.getSelected(), column3.getSelected(), confirmButton);
            }
        });
        column1 = new PickerColumn(builder.context, builder.contentTextSize, builder.textColorCenter, builder.dividerColor);
        column2 = new PickerColumn(builder.context, builder.contentTextSize, builder.textColorCenter, builder.dividerColor);
        column3 = new PickerColumn(builder.context, builder.contentTextSize, builder.textColorCenter, builder.dividerColor);
        dialog.addColumn(column1);
        dialog.addColumn(column2);
        dialog.addColumn(column3);
        column1.setOnPickListener(new PickerColumn.OnPickListener() {
            @Override
            public void onPick(int index) {
                fillLevel2();
            }
        });
        column2.setOnPickListener(new PickerColumn.OnPickListener() {
            @Override
            public void onPick(int index) {
                fillLevel3();
            }
        });
        setPicker(Collections.<T>emptyList(), null, null);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.<T>emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options2Items == null ? null : options3Items;
        column2.getView().setVisibility(this.options2Items == null ? View.GONE : View.VISIBLE);
        column3.getView().setVisibility(this.options3Items == null ? View.GONE : View.VISIBLE);
        fillLevel1();
    }

    /** Chooses row option1 of the first list beforehand. */
    public void setSelectOptions(int option1) {
        this.option1 = option1;
        fillLevel1();
    }

    public void show() {
        dialog.show();
    }

    private void fillLevel1() {
        column1.setLabels(labels(options1Items), option1);
        fillLevel2();
    }

    private void fillLevel2() {
        List<T> items = options2Items == null ? Collections.<T>emptyList() : itemAt(options2Items, column1.getSelected());
        column2.setLabels(labels(items), 0);
        fillLevel3();
    }

    private void fillLevel3() {
        List<T> items = Collections.emptyList();
        if (options3Items != null) {
            items = itemAt(itemAt(options3Items, column1.getSelected()), column2.getSelected());
        }
        column3.setLabels(labels(items), 0);
    }

    private static <E> List<E> itemAt(List<List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    private static List<String> labels(List<?> items) {
        List<String> labels = new ArrayList<>();
        for (Object item : items) {
            labels.add(String.valueOf(item));
        }
        return labels;
    }
}
