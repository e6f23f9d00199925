/*
 * Opens the app's store page with an ACTION_VIEW intent when the rate menu item is tapped.
 */
package app.editor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

public class RateMenuListener implements MenuItem.OnMenuItemClickListener {

    public final SelectImageActivity activity;

    public RateMenuListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "unable to find market app", Toast.LENGTH_LONG).show();
        }
        // Returning false leaves the event unconsumed by this listener.
        return false;
    }
}
