/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the interface
 * of picker items that bring their own label. The pickers show getPickerViewText() for such items
 * and toString() for any other.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
