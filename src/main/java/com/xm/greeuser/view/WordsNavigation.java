/*
 * Draws the letters A to Z in equal cells down the view and reports the letter under the finger.
 * onTouchEvent maps the touch's y to a cell index and stores it in touchIndex. It then redraws, so
 * onDraw colours that cell, and calls the listener only when the index changes. Any action other
 * than down or move clears the highlight.
 */
package com.xm.greeuser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A-Z 字母导航, 触摸到字母时回调
 */
public class WordsNavigation extends View {
    private String[] words = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no cell is touched, so every letter is drawn grey.
     */
    private int touchIndex = -1;
    private onWordsChangeListener listener;

    public WordsNavigation(Context context) {
        this(context, null);
    }

    public WordsNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时宽 24dp
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a view 520 px high gives cells of 20 px.
        float cell = getHeight() / (float) words.length;
        // 字号不超过 12sp, 也不超过每格的高度
        paint.setTextSize(Math.min(12 * getResources().getDisplayMetrics().scaledDensity, cell * 0.9f));
        for (int i = 0; i < words.length; i++) {
            paint.setColor(i == touchIndex ? 0xFF1E90FF : 0xFF666666);
            // Subtracting the mean of ascent and descent, where ascent is negative, centres each
            // glyph on its cell's midline.
            canvas.drawText(words[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, y = 250 on a 520 px view gives 250 / 520 * 26 = 12.5, truncated to
                // 12, which is "M". A y at or below the bottom gives 26 or more and is dropped by
                // the check below.
                int index = (int) (event.getY() / getHeight() * words.length);
                // Further moves inside the same cell neither redraw nor call back again.
                if (index >= 0 && index < words.length && index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.wordsChange(words[index]);
                    }
                }
                break;
            default:
                touchIndex = -1;
                invalidate();
                break;
        }
        // Returning true keeps the MOVE events coming after the DOWN.
        return true;
    }

    public void setOnWordsChangeListener(onWordsChangeListener listener) {
        this.listener = listener;
    }

    public interface onWordsChangeListener {
        void wordsChange(String words);
    }
}
