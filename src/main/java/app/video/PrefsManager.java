package app.video;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    public static PrefsManager instance;
    public SharedPreferences prefs;

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    public PrefsManager(Context context) {
        this.prefs = context.getSharedPreferences("app_prefs", 0);
    }
}
