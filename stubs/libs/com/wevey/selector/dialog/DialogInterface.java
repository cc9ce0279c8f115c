// Replacement of the wevey selector library (com.wevey.selector.dialog): the button listeners of its dialogs.
package com.wevey.selector.dialog;

import android.view.View;

public interface DialogInterface {

    interface OnLeftAndRightClickListener<T> {
        void clickLeftButton(T dialog, View view);

        void clickRightButton(T dialog, View view);
    }

    interface OnSingleClickListener<T> {
        void clickSingleButton(T dialog, View view);
    }
}
