package app.editor;

import b.b.h.p0;

import com.prinovik.festivalvideomaker.activity.StudioActivity;

/**
 * Holds the studio activity and an item position for p0.a_2 callbacks.
 */
public class ToolbarMenuListener implements p0.a_2 {

    public final StudioActivity activity;
    public final int position;

    public ToolbarMenuListener(StudioActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
