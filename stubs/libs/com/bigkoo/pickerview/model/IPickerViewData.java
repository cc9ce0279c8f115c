// Replacement of the Android-PickerView library (com.bigkoo.pickerview): the text an option shows.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
