/*
 * Builds a promotional message followed by the store page address and hands it to any app that
 * accepts ACTION_SEND plain text.
 */
package app.editor;

import android.content.Intent;
import android.view.MenuItem;

import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

public class ShareMenuListener implements MenuItem.OnMenuItemClickListener {

    public final SelectImageActivity activity;

    public ShareMenuListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        StringBuilder builder = new StringBuilder();
        String shareText = "https://play.google.com/store/apps/details?id=com.example.app";
        // The address is appended directly after the sentence, so the shared text is one string.
        shareText = builder.append("Hey!Check Out Holi Video Maker is the easiest way to create, edit and share amazing love music videos, slideshows and love stories with your photos, videos and free music..!!!").append(shareText).toString();
        Intent intent = new Intent();
        // No chooser is wrapped around the intent, so the system's default resolution for
        // ACTION_SEND applies.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(intent);
        return false;
    }
}
