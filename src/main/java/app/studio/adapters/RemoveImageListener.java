package app.studio.adapters;

import android.view.View;
import android.widget.Toast;

import app.model.ImageData;

import com.prinovik.festivalvideomaker.MyApplication;

/**
 * Image remove click listener class.
 */
public class RemoveImageListener implements View.OnClickListener {

  /** The item. */
  private final ImageData item;

  /** The position. */
  private final int position;

  /** The adapter. */
  private final SelectedImageAdapter adapter;

  /**
   * Instantiates a new removes the image listener.
   *
   * @param adapter the adapter
   * @param item the item
   * @param position the position
   */
  public RemoveImageListener(SelectedImageAdapter adapter, ImageData item, int position) {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
  }

  /**
   * On click.
   *
   * @param view the view
   */
  @Override
  public void onClick(View view) {
    // The currentIndex clamp applies only when the screen was opened from preview.
    adapter.app.selectedImages.indexOf(item);
    if (adapter.activity.fromPreview) {
      MyApplication myApplication = adapter.app;
      // Clamps currentIndex so it stays at or before the slot just ahead of the removed one.
      // Example: currentIndex 5, removing position 2, gives min(5, 1) = 1; removing position 0
      // gives 0.
      myApplication.currentIndex = Math.min(
          myApplication.currentIndex,
          Math.max(0, position - 1));
    }

    // The position is the one captured at bind time.
    adapter.app.removeSelectedImage(position);
    if (adapter.listener != null) {
      // The listener runs after removal, so the item is no longer in selectedImages.
      adapter.listener.onItemClick(view, item);
    }

    // Checked after removal, so the warning appears once the list has dropped to 3 or fewer.
    if (adapter.isBelowMinimum()) {
      Toast.makeText(
          adapter.activity,
          "At least 3 images require,if you want to remove this images than add more images.",
          Toast.LENGTH_LONG)
          .show();
    }

    adapter.notifyDataSetChanged();
  }
}
