/*
 * Dialog button handler that cancels the dialog and then finishes the held SplashActivity, so
 * choosing it leaves that screen.
 */
package app.video;

import android.content.DialogInterface;

import com.prinovik.festivalvideomaker.SplashActivity;

public class ExitAppListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public ExitAppListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }

}
