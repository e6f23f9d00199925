package app.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

/**
 * Opens the store page with ACTION_VIEW. If no installed app can handle the link, a toast is shown
 * instead.
 */
public class RateMenuListener implements MenuItem.OnMenuItemClickListener {

    public final SelectImageActivity activity;

    public RateMenuListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The duration argument 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, "unable to find market app", 1).show();
        }
        return false;
    }
}
