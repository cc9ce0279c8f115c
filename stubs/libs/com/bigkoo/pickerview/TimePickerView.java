// Replacement of the Android-PickerView library: a date/time picker (the framework's NumberPickers for
// year, month, day, hour, minute, second as setType shows them) in a bottom dialog, kept within setRangDate.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String[] labels;
    private final Calendar startDate, endDate;
    private Calendar date = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[6];

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        type = b.type;
        labels = b.labels;
        startDate = b.startDate;
        endDate = b.endDate;
        titleText = b.titleText;
        titleColor = b.titleColor;
        textColorCenter = b.textColorCenter;
        textSize = b.textSize;
        backgroundId = b.backgroundId;
        if (b.date != null) setDate(b.date);
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    @Override
    protected View createWheels() {
        LinearLayout row = new LinearLayout(context);
        Calendar c = clamp(date);
        int y = c.get(Calendar.YEAR);
        // Without setRangDate, the year wheel here spans ten years either side of the shown date,
        // much narrower than the library's default year range.
        int[][] ranges = {
                {startDate != null ? startDate.get(Calendar.YEAR) : y - 10, endDate != null ? endDate.get(Calendar.YEAR) : y + 10},
                {1, 12}, {1, c.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            NumberPicker np = wheel();
            wheels[i] = np;
            setRange(i, ranges[i][0], ranges[i][1]);
            np.setValue(c.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            if (i < 2) {
                np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (wheels[2] != null) setRange(2, 1, selected().getActualMaximum(Calendar.DAY_OF_MONTH));
                    }
                });
            }
            row.addView(np, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /** 第 i 个滚轮显示 min..max，带单位 */
    private void setRange(int i, int min, int max) {
        String label = labels[i] == null ? "" : labels[i];
        String[] texts = new String[max - min + 1];
        for (int v = min; v <= max; v++) texts[v - min] = (v < 10 ? "0" + v : "" + v) + label;
        NumberPicker np = wheels[i];
        int value = Math.min(Math.max(np.getValue(), min), max);
        np.setDisplayedValues(null);
        np.setMinValue(min);
        np.setMaxValue(max);
        np.setDisplayedValues(texts);
        np.setValue(value);
    }

    /** 滚轮上的日期（未显示的项取原日期） */
    private Calendar selected() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null || i == 2) continue;
            c.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        int day = wheels[2] != null ? wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    private Calendar clamp(Calendar c) {
        if (startDate != null && c.before(startDate)) return (Calendar) startDate.clone();
        if (endDate != null && c.after(endDate)) return (Calendar) endDate.clone();
        return c;
    }

    @Override
    protected void onSubmit(View v) {
        // Any month, day or time can be picked on these wheels, and a date outside setRangDate is
        // only pulled to the nearer bound on submit, while the library limits the wheels
        // themselves at the range ends.
        date = clamp(selected());
        if (listener != null) listener.onTimeSelect(date.getTime(), v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Calendar date, startDate, endDate;
        private String titleText = "";
        private int titleColor = 0xff000000, textColorCenter = 0xff000000, textSize = 18, backgroundId = 0x66000000;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** 只在中间选中项显示单位：此处单位总跟在每项后面 */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setTitleText(String text) {
            titleText = text;
            return this;
        }

        /**
         * Ignored here, while the library draws the wheel dividers in this colour.
         */
        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int size) {
            textSize = size;
            return this;
        }

        /**
         * Ignored here, while the library sizes the cancel and submit texts with it.
         */
        public Builder setSubCalSize(int size) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setBackgroundId(int color) {
            backgroundId = color;
            return this;
        }

        /** 弹框总挂在 Activity 的窗口上 */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
