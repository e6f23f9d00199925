package app.studio.adapters;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinovik.festivalvideomaker.activity.ImageArrageActivity;

/**
 * ImageTouchListener class for handle touch.
 */
public class ImageTouchListener implements View.OnTouchListener {

  /** The holder. */
  private final EditImageAdapter.EditViewHolder holder;

  /** The adapter. */
  private final EditImageAdapter adapter;

  /**
   * Instantiates a new image touch listener.
   *
   * @param adapter the adapter
   * @param holder the holder
   */
  public ImageTouchListener(EditImageAdapter adapter, EditImageAdapter.EditViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  /**
   * On touch.
   *
   * @param view the view
   * @param motionEvent the motion event
   * @return true, if successful
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Acts only on action 0 (ACTION_DOWN), so dragging starts as soon as the handle is pressed.
    if (motionEvent.getActionMasked() == 0) {
      // The adapter's listener must be an ImageArrageActivity, or this cast throws.
      EditImageAdapter.EditCallback editCallback = adapter.listener;
      RecyclerView.ViewHolder editViewHolder = holder;
      b.s.b.n touchHelper = ((ImageArrageActivity) editCallback).itemTouchHelper;
      // When the masked result is zero, it logs and does not start a drag.
      if (((touchHelper.m.d(touchHelper.r, editViewHolder) & 16711680) != 0) == false) {
        Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
      } else if (editViewHolder.itemView.getParent() == touchHelper.r) {
        // Any previous velocity tracker is recycled before a new one is obtained, so only one is
        // held at a time.
        VelocityTracker velocityTracker = touchHelper.t;
        if (velocityTracker != null) {
          velocityTracker.recycle();
        }
        touchHelper.t = VelocityTracker.obtain();
        touchHelper.i = 0.0f;
        touchHelper.h = 0.0f;
        touchHelper.r(editViewHolder, 2);
      } else {
        Log.e("ItemTouchHelper",
            "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
      }
    }
    // Returns false, so the touch still reaches the view's other handlers.
    return false;
  }
}
