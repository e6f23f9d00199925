/*
 * Dialog button handler that opens the app's store listing and then stores false under
 * "pref_app_rate" in the app preferences.
 */
package app.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.prinovik.festivalvideomaker.StartActivity;

public class RateAppListener implements DialogInterface.OnClickListener {

    public final StartActivity activity;

    public RateAppListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.festivalvideomaker")));
        Context application = activity.getApplicationContext();
        // The shared PrefsManager is created here on first use, built from the application
        // context.
        if (PrefsManager.instance == null) {
            PrefsManager.instance = new PrefsManager(application);
        }
        SharedPreferences.Editor editor = PrefsManager.instance.prefs.edit();
        editor.putBoolean("pref_app_rate", false);
        // commit writes synchronously on this thread, so the flag is stored before onClick
        // returns.
        editor.commit();
    }
}
