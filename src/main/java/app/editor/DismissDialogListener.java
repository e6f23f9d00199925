package app.editor;

import android.view.View;

import com.prinovik.festivalvideomaker.activity.StudioActivity;

/**
 * Click handler that only dismisses the activity's delete dialog and does nothing else.
 */
public class DismissDialogListener implements View.OnClickListener {

    private final StudioActivity activity;

    public DismissDialogListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.deleteDialog.dismiss();
    }
}
