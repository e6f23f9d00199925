/*
 * Dialog button handler that cancels the dialog and opens the system app-details settings screen
 * for this app's own package.
 */
package app.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.prinovik.festivalvideomaker.SplashActivity;

public class GoToSettingsListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public GoToSettingsListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        SplashActivity splashActivity = activity;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", splashActivity.getPackageName(), null));
        // Request code 123 is what SplashActivity sees in onActivityResult when the user comes
        // back from settings.
        splashActivity.startActivityForResult(intent, 123);
    }
}
