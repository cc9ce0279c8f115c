// Replacement of the XLHRatingBar library: a row of five tappable stars built in code; tapping the n-th
// star selects n. No custom XML attributes.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XLHRatingBar extends LinearLayout {
    private static final int STAR_ON = 0xffffb400, STAR_OFF = 0xffdddddd;
    private int countSelected;

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < 5; i++) {
            final int count = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(26);
            star.setPadding(6, 0, 6, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only countSelected changes, and no listener is told, unlike the library,
                    // which reports changes through its rating-change listener.
                    countSelected = count;
                    refresh();
                }
            });
            addView(star);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < countSelected ? STAR_ON : STAR_OFF);
        }
    }

    /** 选中的星数，0 为未评 */
    public int getCountSelected() {
        return countSelected;
    }
}
