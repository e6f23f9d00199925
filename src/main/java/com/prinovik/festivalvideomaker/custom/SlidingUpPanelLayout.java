/*
 * Two-child ViewGroup whose second child slides vertically over the first using ViewDragHelper. A
 * drag is captured only when the touch went down on the drag view. On release the panel settles
 * open or closed, and onViewDragStateChanged turns the end of that settle into a state change.
 * setPanelState animates when the view is laid out and relays it out otherwise, while setState is
 * the one place the state changes and listeners are told; only EXPANDED maps to the top.
 */
package com.prinovik.festivalvideomaker.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the main content (first child) and a panel (second child). Collapsed, the panel shows as
 * a strip of its minimum height at the bottom; expanded, it covers the content. The user drags it
 * by its drag view, or taps the drag view to switch state; listeners hear every state change.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * ANCHORED and HIDDEN are accepted, but topFor places them like COLLAPSED.
     */
    public enum PanelState {EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING}

    public interface PanelSlideListener {
        /** slideOffset runs from 0 (collapsed) to 1 (expanded). */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * Copied before each dispatch, so a listener can remove itself without breaking the loop.
     */
    public final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private PanelState panelState = PanelState.COLLAPSED;
    private View dragView;
    private float lastDownX, lastDownY;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDragView(View view) {
        dragView = view;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelState(panelState == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
            }
        });
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // smoothSlideViewTo returns false when no motion is needed; in that case, or before the
        // first layout, requestLayout lets onLayout place the panel at topFor(state).
        if (isLaidOut() && dragHelper.smoothSlideViewTo(getChildAt(1), 0, topFor(state))) {
            postInvalidateOnAnimation();
        } else {
            requestLayout();
        }
        // The state changes at once, before any animation ends.
        setState(state);
    }

    private void setState(PanelState state) {
        PanelState previous = panelState;
        panelState = state;
        if (previous != state) {
            synchronized (panelSlideListeners) {
                for (PanelSlideListener listener : new ArrayList<>(panelSlideListeners)) {
                    listener.onPanelStateChanged(getChildAt(1), previous, state);
                }
            }
        }
    }

    private int collapsedTop() {
        // With a height of 1000 and a panel minimum height of 100, the collapsed top is 900.
        return getHeight() - getChildAt(1).getMinimumHeight();
    }

    private int topFor(PanelState state) {
        return state == PanelState.EXPANDED ? 0 : collapsedTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View panel = getChildAt(1);
        // The content is shortened by the panel's minimum height so the collapsed strip does not
        // cover it, while the panel is measured at full height.
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - panel.getMinimumHeight()), MeasureSpec.EXACTLY));
        panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View panel = getChildAt(1);
        // While DRAGGING, the panel keeps its current top, so a layout pass in the middle of a
        // drag does not snap it back.
        int top = panelState == PanelState.DRAGGING ? panel.getTop() : topFor(panelState);
        panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Touches are consumed only while a view is captured.
        return dragHelper.getCapturedView() != null;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation on each frame until ViewDragHelper reports it done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private boolean isOnDragView(int x, int y) {
        if (dragView == null) {
            return false;
        }
        Rect rect = new Rect();
        dragView.getDrawingRect(rect);
        // Converts the drag view's rect into this layout's coordinates, the same ones that
        // lastDownX and lastDownY use.
        offsetDescendantRectToMyCoords(dragView, rect);
        return rect.contains(x, y);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private PanelState settling;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Captures only the panel, and only when the gesture started on the drag view; a touch
            // anywhere else passes to the children.
            return child == getChildAt(1) && isOnDragView((int) lastDownX, (int) lastDownY);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top between 0, expanded, and the collapsed top.
            return Math.max(0, Math.min(top, collapsedTop()));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return collapsedTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // A top of 450 with a collapsed top of 900 gives an offset of 0.5; Math.max avoids
            // dividing by zero when the panel fills the layout.
            float offset = 1f - top / (float) Math.max(1, collapsedTop());
            synchronized (panelSlideListeners) {
                for (PanelSlideListener listener : new ArrayList<>(panelSlideListeners)) {
                    listener.onPanelSlide(changedView, offset);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // An upward fling expands and a downward one collapses; with no velocity the panel
            // expands when it is above halfway, for example a top of 400 with a collapsed top of
            // 900.
            boolean expand = yvel < 0 || (yvel == 0 && releasedChild.getTop() < collapsedTop() / 2);
            settling = expand ? PanelState.EXPANDED : PanelState.COLLAPSED;
            dragHelper.settleCapturedViewAt(0, topFor(settling));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setState(PanelState.DRAGGING);
            } else if (state == ViewDragHelper.STATE_IDLE && panelState == PanelState.DRAGGING && settling != null) {
                // settling is set only on release, so reaching idle without a release does not
                // change the state.
                setState(settling);
                settling = null;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded before interception so that tryCaptureView can test where the gesture
            // began.
            lastDownX = event.getX();
            lastDownY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }
}
