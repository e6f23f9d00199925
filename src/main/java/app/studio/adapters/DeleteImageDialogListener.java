package app.studio.adapters;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.video.VideoUtils;

import java.io.File;

/**
 * DeleteImageDialogListener class for click on Delete button.
 */
public class DeleteImageDialogListener implements View.OnClickListener {

  /** The dialog. */
  private final AlertDialog dialog;

  /** The owner. */
  private final VideoListAdapter owner;

  /**
   * Instantiates a new delete image dialog listener.
   *
   * @param adapter the owner
   * @param dialog the dialog
   */
  public DeleteImageDialogListener(VideoListAdapter adapter, AlertDialog dialog) {
    // Deletes the video at owner.selectedPosition, which must be set before this click.
    this.owner = adapter;
    this.dialog = dialog;
  }

  /**
   * On click.
   *
   * @param view the view
   */
  @Override
  public void onClick(View view) {
    dialog.dismiss();
    // Both path reads happen before the list entry is removed, since removing it first would shift
    // selectedPosition to another video.
    File file = new File(owner.videos.get(owner.selectedPosition).filePath);
    if (file.exists()) {
      file.delete();
    }
    VideoUtils.deleteFromMediaStore(owner.activity, owner.videos.get(owner.selectedPosition).filePath);
    Toast.makeText(owner.activity, "Delete success!", Toast.LENGTH_LONG).show();
    // Removed only after disk and media store cleanup, so the row and the stored file are dropped
    // together.
    owner.videos.remove(owner.selectedPosition);
    owner.notifyDataSetChanged();
  }
}
