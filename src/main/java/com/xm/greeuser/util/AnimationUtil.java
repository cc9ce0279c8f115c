/*
 * Creates a 300 ms animation that slides a view down and holds it at its end position.
 */
package com.xm.greeuser.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具类
 */
public class AnimationUtil {

    /**
     * 向下滑出的动画
     */
    public static Animation createOutAnimation(Context context, int type) {
        // Y moves from 0 to 1 times the view's own height, so a 100 px tall view ends 100 px
        // lower. X does not change.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(300);
        // Without fill-after, the view would jump back to its start once the animation ends.
        animation.setFillAfter(true);
        return animation;
    }
}
