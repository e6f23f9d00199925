package app.studio.adapters;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import app.model.ImageData;

import java.util.ArrayList;

/**
 * AddImageListener class for image add.
 */
public class AddImageListener implements View.OnClickListener {

  /** The holder. */
  private final FolderImageAdapter.FolderImageViewHolder holder;

  /** The item. */
  private final ImageData item;

  /** The position. */
  private final int position;

  /** The adapter. */
  private final FolderImageAdapter adapter;

  /**
   * Instantiates a new adds the image listener.
   *
   * @param adapter the adapter
   * @param viewHolder the holder
   * @param imageData the item
   * @param i the position
   */
  public AddImageListener(FolderImageAdapter adapter,
      FolderImageAdapter.FolderImageViewHolder viewHolder, ImageData imageData, int i) {
    this.adapter = adapter;
    this.holder = viewHolder;
    this.item = imageData;
    this.position = i;
  }

  /**
   * On click.
   *
   * @param view the view
   */
  @Override
  @SuppressLint("WrongConstant")
  public void onClick(View view) {
    // Rejects taps whose thumbnail has no drawable, or a BitmapDrawable without a bitmap; other
    // drawable types pass.
    Drawable drawable = holder.thumbnail.getDrawable();
    boolean hasImage = drawable != null;
    if (hasImage && (drawable instanceof BitmapDrawable)) {
      hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
    }
    if (!hasImage) {
      Toast.makeText(adapter.app, "Image failed, please try other image!", Toast.LENGTH_LONG)
          .show();
    } else {
      ArrayList<ImageData> arrayList = adapter.app.selectedImages;
      // A null list is treated like a full one. Example: 49 selected adds one more; 50 is refused.
      if (arrayList == null || arrayList.size() >= 50) {
        Toast.makeText(adapter.context, "You can only select max 50 photos", Toast.LENGTH_SHORT)
            .show();
      } else {
        ImageData imageData = item;
        // Duplicates are allowed; the same ImageData can be added several times.
        adapter.app.selectedImages.add(imageData);
        // imageCount counts how many times this image is in the selection, and the folder grid
        // label shows it.
        imageData.imageCount++;
        // Uses the position captured at bind.
        adapter.notifyItemChanged(position);
        if (adapter.listener != null) {
          // Reports clickableView, not the tapped view.
          adapter.listener.onItemClick(holder.clickableView, item);
        }
      }
    }
  }
}
