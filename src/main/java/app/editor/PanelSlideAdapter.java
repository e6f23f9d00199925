/*
 * Reacts to state changes of the select-image sliding panel. The drag icon is rotated, and expand
 * and collapse are forwarded to the activity.
 */
package app.editor;

import android.view.View;

import com.prinovik.festivalvideomaker.activity.SelectImageActivity;
import com.prinovik.festivalvideomaker.custom.SlidingUpPanelLayout;

public class PanelSlideAdapter implements SlidingUpPanelLayout.PanelSlideListener {

    public final SelectImageActivity activity;

    public PanelSlideAdapter(SelectImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Slide offsets are ignored; only the final states matter here.
     */
    @Override
    public void onPanelSlide(View view, float slideOffset) {

    }

    @Override
    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState prevState, SlidingUpPanelLayout.PanelState newState) {
        // COLLAPSED and ANCHORED turn the icon by 180 degrees, and any other state sets it back to
        // 0.
        activity.dragIcon.setRotation(newState != SlidingUpPanelLayout.PanelState.COLLAPSED && newState != SlidingUpPanelLayout.PanelState.ANCHORED ? 0f : 180f);
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            activity.onPanelExpanded(view);
        } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            activity.onPanelCollapsed(view);
        }
    }
}
