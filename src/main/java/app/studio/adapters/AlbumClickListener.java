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
    // Without a callback, only currentFolder changes and a.b() runs.
    AlbumAdapter.AlbumClickCallback callback = albumAdapter.listener;
    if (callback != null) {
      String albumName = this.item.folderName;
      // The callback must be a SelectImageActivity, or this cast throws.
      b.m.a.e activity = (SelectImageActivity) callback;
      Bundle bundle = new Bundle();
      // The fragment gets the image's folderName, not the map key stored in currentFolder.
      bundle.putString("FOLDER_NAME", albumName);
      b.m.a.k fragmentManager = (b.m.a.k) activity.m();
      // Replace the panel content with the album's images
      b.m.a.a_2 transaction = new b.m.a.a_2(fragmentManager);
      Fragment fragment = new ImageAlbumFragment();
      fragment.S(bundle);
      // Replaces whatever is shown in default_home_screen_panel with the album fragment.
      transaction.c(R.id.default_home_screen_panel, fragment, null, 2);
      // Throws when transaction.i is false, with the message used for a transaction that cannot go
      // on the back stack.
      if (!transaction.i) {
        throw new IllegalStateException(
            "This FragmentTransaction is not allowed to be added to the back stack.");
      }
      transaction.h = true;
      transaction.j = null;
      transaction.f(false);
    }
    // Runs whether or not a callback is set.
    adapter.a.b();
  }
}
