package app.studio.adapters;

import android.view.MotionEvent;
import android.view.View;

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
    // Acts only on ACTION_DOWN, so dragging starts as soon as the handle is pressed.
    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
      // The adapter's listener must be an ImageArrageActivity, or this cast throws.
      EditImageAdapter.EditCallback editCallback = adapter.listener;
      // Logs and does nothing when dragging is not enabled or the holder is not in the list.
      ((ImageArrageActivity) editCallback).itemTouchHelper.startDrag(holder);
    }
    // Returns false, so the touch still reaches the view's other handlers.
    return false;
  }
}
