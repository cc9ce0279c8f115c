/*
 * A TextSwitcher that shows one line of text and builds its own child TextViews through makeView.
 * Once next() has installed the animations, each setText slides the old line up and out and the
 * new line up from below.
 */
package com.xm.greeuser.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 向上滚动切换的一行文字 (首页公告): next() 之后 setText 新文字
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before any setText, because TextSwitcher needs the two children
        // that makeView creates.
        setFactory(this);
    }

    @Override
    public View makeView() {
        // setFactory calls this once for each of the two children, so both get this style: 14 sp
        // dark grey text on a single line, cut with an ellipsis at the end.
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setTextSize(14);
        t.setTextColor(0xFF333333);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        return t;
    }

    /**
     * 下一条: 旧文字向上移出, 新文字从下面移入
     */
    public void next() {
        // The animations are created only once. Later calls keep them, so calling next() again
        // changes nothing.
        if (getInAnimation() == null) {
            setInAnimation(move(1, 0));
            setOutAnimation(move(0, -1));
        }
    }

    private Animation move(float from, float to) {
        // Offsets are fractions of the view's own height. 1 to 0 brings the new text up from
        // below, and 0 to -1 lifts the old text out through the top.
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        a.setDuration(500);
        return a;
    }
}
