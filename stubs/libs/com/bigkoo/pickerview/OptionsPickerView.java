// Replacement of the Android-PickerView library: a one-level options picker (the framework's NumberPicker
// in a bottom dialog). Items show IPickerViewData.getPickerViewText(), else toString().
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private int option1, option2, option3;
    private String label1 = "";
    private List<T> items;
    private NumberPicker wheel;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private OptionsPickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        titleText = b.titleText;
        titleColor = b.titleColor;
        titleBgColor = b.titleBgColor;
        bgColor = b.bgColor;
        textColorCenter = b.textColorCenter;
        textSize = b.textSize;
        backgroundId = b.backgroundId;
        option1 = b.option1;
        option2 = b.option2;
        label1 = b.label1;
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
    }

    @Override
    protected View createWheels() {
        wheel = wheel();
        int n = items == null ? 0 : items.size();
        if (n > 0) {
            String[] texts = new String[n];
            for (int i = 0; i < n; i++) {
                T t = items.get(i);
                texts[i] = (t instanceof IPickerViewData ? ((IPickerViewData) t).getPickerViewText() : String.valueOf(t)) + label1;
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(n - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(Math.min(option1, n - 1));
        }
        wheel.setWrapSelectorWheel(false);
        return wheel;
    }

    @Override
    protected void onSubmit(View v) {
        if (items == null || items.isEmpty()) return;
        option1 = wheel.getValue();
        // Only one wheel exists here, so option2 goes back as given to setSelectOptions and
        // option3 as 0, where the library reports the selected index of each of its three wheels.
        if (listener != null) listener.onOptionsSelect(option1, option2, option3, v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "", label1 = "";
        private int titleColor = 0xff000000, titleBgColor = 0xfff5f5f5, bgColor = 0xffffffff;
        private int textColorCenter = 0xff000000, textSize = 18, backgroundId = 0x66000000, option1, option2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        public Builder setContentTextSize(int size) {
            textSize = size;
            return this;
        }

        /**
         * Ignored here, while the library draws the wheel dividers in this colour.
         */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        /** 只在中间选中项显示单位：此处单位总跟在每项后面 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            // label2 and label3 are dropped, since this stub has a single wheel.
            this.label1 = label1 == null ? "" : label1;
            return this;
        }

        public Builder setBackgroundId(int color) {
            backgroundId = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
