package app.studio.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * DismissDialogListener class for dismiss dialog.
 */
public class DismissDialogListener implements View.OnClickListener {

  /** The dialog. */
  private final AlertDialog dialog;

  /**
   * Instantiates a new dismiss dialog listener.
   *
   * @param owner the owner
   * @param dialog the dialog
   */
  public DismissDialogListener(VideoListAdapter owner, AlertDialog dialog) {
    // Only the dialog is kept; the owner argument is not stored.
    this.dialog = dialog;
  }

  /**
   * On click.
   *
   * @param view the view
   */
  @Override
  public void onClick(View view) {
    // Dismisses the dialog and changes nothing else.
    dialog.dismiss();
  }
}
