/*
 * Holds the app's private "app_prefs" SharedPreferences; callers create the shared instance lazily
 * while it is still null.
 */
package app.video;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    public static PrefsManager instance;
    public SharedPreferences prefs;

    public PrefsManager(Context context) {
        this.prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }
}
