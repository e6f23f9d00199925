/*
 * Dialog button handler that dismisses the dialog and then finishes the StartActivity it was
 * given, closing that screen.
 */
package app.video;

import android.content.DialogInterface;

import com.prinovik.festivalvideomaker.StartActivity;

public class DismissStartListener implements DialogInterface.OnClickListener {

    public final StartActivity activity;

    public DismissStartListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
