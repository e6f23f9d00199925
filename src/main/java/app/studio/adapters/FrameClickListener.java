/*
 * Handles a tap on a frame thumbnail. If the tapped resource differs from app.selectedFrame, it
 * records the position and draws the frame on the activity's frameView, or clears it for -1. It
 * then stores the resource in both the activity and the app and refreshes the adapter. A tap on
 * the frame already chosen does nothing.
 */
package app.studio.adapters;

import android.view.View;

import com.bumptech.glide.Glide;

import com.prinovik.festivalvideomaker.activity.PreviewActivity;

public class FrameClickListener implements View.OnClickListener {
	public final int position;
	public final int resourceId;
	public final FrameAdapter adapter;

	public FrameClickListener(FrameAdapter adapter, int resourceId, int position) {
		this.adapter = adapter;
		this.resourceId = resourceId;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (resourceId != adapter.activity.app.selectedFrame) {
			PreviewActivity.selectedFramePosition = position;
			if (resourceId == -1) {
				adapter.activity.frameView.setImageDrawable(null);
			} else {
				Glide.with(adapter.activity).load(resourceId).into(adapter.activity.frameView);
			}

			adapter.activity.frameResId = resourceId;
			adapter.activity.app.selectedFrame = resourceId;

			// Choosing no frame leaves selectedIndex on the previous frame. The check mark still
			// moves, because it follows selectedFramePosition.
			if (resourceId != -1) {
				adapter.notifyItemChanged(adapter.selectedIndex);
				adapter.notifyItemChanged(position);
				adapter.selectedIndex = position;
			}

			// This full refresh redraws every row, so the check marks update even after choosing
			// no frame.
			adapter.notifyDataSetChanged();
		}
	}
}
