/*
 * An ExpandableListView subclass that only adds the three standard view constructors, each passing
 * straight to the superclass, so it behaves like the platform list.
 */
package com.xm.greeuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 城市选择的省份列表 (自己滚动, 字母导航用 setSelection 定位)
 */
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context) {
        super(context);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
