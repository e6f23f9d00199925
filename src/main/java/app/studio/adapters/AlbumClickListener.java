package app.studio.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.editor.ImageAlbumFragment;
import app.model.ImageData;

import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

/**
 * AlbumClickListener class.
 */
public class AlbumClickListener implements View.OnClickListener {

  /** The folder name. */
  private final String folderName;

  /** The item. */
  private final ImageData item;

  /** The position. */
  private final int position;

  /** The adapter. */
  private final AlbumAdapter adapter;

  /**
   * Instantiates a new album click listener.
   *
   * @param adapter the adapter
   * @param str the folder name
   * @param imageData the item
   * @param i the position
   */
  public AlbumClickListener(AlbumAdapter adapter, String str, ImageData imageData, int i) {
    this.adapter = adapter;
    this.folderName = str;
    this.item = imageData;
    this.position = i;
  }

  /**
   * On click.
   *
   * @param view the view
   */
  @Override
  public void onClick(View view) {
    AlbumAdapter albumAdapter = adapter;
    // currentFolder is set before the fragment is created, so it already names the tapped album.
    albumAdapter.app.currentFolder = folderName;
    // Without a callback, only currentFolder changes and the list refreshes.
    AlbumAdapter.AlbumClickCallback callback = albumAdapter.listener;
    if (callback != null) {
      String albumName = this.item.folderName;
      // The callback must be a SelectImageActivity, or this cast throws.
      SelectImageActivity activity = (SelectImageActivity) callback;
      Bundle bundle = new Bundle();
      // The fragment gets the image's folderName, not the map key stored in currentFolder.
      bundle.putString("FOLDER_NAME", albumName);
      Fragment fragment = new ImageAlbumFragment();
      fragment.setArguments(bundle);
      // Replaces whatever is shown in default_home_screen_panel with the album fragment, which back
      // pops again.
      activity.getSupportFragmentManager().beginTransaction()
          .replace(R.id.default_home_screen_panel, fragment).addToBackStack(null).commit();
    }
    // Runs whether or not a callback is set.
    adapter.notifyDataSetChanged();
  }
}
