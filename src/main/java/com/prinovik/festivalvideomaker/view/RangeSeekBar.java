/*
 * Draws a track with two round thumbs and keeps an integer selection selectedMin..selectedMax
 * inside absoluteMin..absoluteMax. A touch picks the nearer thumb on ACTION_DOWN and moves it on
 * every move event. The listener hears the range only on ACTION_UP. toX and toValue share one
 * mapping between values and pixels, spread over the width minus one thumb radius at each end, so
 * drawing and touch handling always agree on where a value sits.
 */
package com.prinovik.festivalvideomaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range of values (here milliseconds of a song). The listener
 * hears the range when the user lets go of a thumb.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged(RangeSeekBar bar, Number minValue, Number maxValue);
    }

    private int absoluteMin = 0;
    private int absoluteMax = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;
    /**
     * Set on ACTION_DOWN and read on every later ACTION_MOVE, so a drag keeps moving the same
     * thumb. The min thumb is clamped at selectedMax rather than swapping places with it.
     */
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels turned into screen pixels; it is also the inset at each
        // end of the track and half the line width.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setRangeValues(Integer min, Integer max) {
        absoluteMin = min;
        // The upper bound is never below the lower one. The current selection is then re-clamped
        // into the new bounds rather than reset to them: with a selection of 0..100 and a range of
        // 2000..8000, min becomes max(2000, 0) = 2000, then max becomes min(8000, max(100, 2000))
        // = 2000.
        absoluteMax = Math.max(min, max);
        setSelectedMinValue(selectedMin);
        setSelectedMaxValue(selectedMax);
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(Integer value) {
        // Keeps absoluteMin <= selectedMin <= selectedMax. For example, with min 0, selectedMax
        // 4000 and value 5000, the result is 4000.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(Integer value) {
        // Mirrors the min setter so that selectedMin <= selectedMax <= absoluteMax.
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float toX(int value) {
        // At least 1 so an empty range (min == max) does not divide by zero.
        float range = Math.max(1, absoluteMax - absoluteMin);
        // For example, with width 1000, radius 20 and range 0..5000, value 2500 maps to 20 + 0.5 *
        // 960 = 500.
        return thumbRadius + (value - absoluteMin) / range * (getWidth() - 2 * thumbRadius);
    }

    private int toValue(float x) {
        float fraction = (x - thumbRadius) / Math.max(1, getWidth() - 2 * thumbRadius);
        // The fraction is clamped to 0..1, so touches left or right of the track give the end
        // values; the result is rounded to the nearest whole value.
        return absoluteMin + Math.round(Math.max(0, Math.min(1, fraction)) * (absoluteMax - absoluteMin));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it does not take the gesture.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the thumb nearer the finger; on a tie, including both thumbs at the same
                // value, the min thumb wins.
                draggingMin = Math.abs(event.getX() - toX(selectedMin)) <= Math.abs(event.getX() - toX(selectedMax));
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb moves to where the touch is
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    setSelectedMinValue(toValue(event.getX()));
                } else {
                    setSelectedMaxValue(toValue(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a lift reports the range; ACTION_CANCEL falls to the default branch and
                // reports nothing.
                if (listener != null) {
                    listener.onRangeChanged(this, selectedMin, selectedMax);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The one paint is shared, so width and colour are set before each draw: a grey full
        // track, then the selected span and both thumbs in the accent colour.
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(233, 30, 99));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }
}
