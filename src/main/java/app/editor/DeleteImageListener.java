/*
 * Handles the studio's delete confirmation: closes the activity's delete dialog, deletes the file
 * at the captured videoItems position if it exists, passes its path to
 * VideoUtils.deleteFromMediaStore, then shows the progress bar and reloads the list.
 */
package app.editor;

import android.view.View;
import android.widget.Toast;

import app.video.VideoUtils;

import com.prinovik.festivalvideomaker.activity.StudioActivity;

import java.io.File;

public class DeleteImageListener implements View.OnClickListener {

    private final StudioActivity activity;
    private final int position;

    public DeleteImageListener(StudioActivity studioActivity, int i) {
        this.activity = studioActivity;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.activity.deleteDialog.dismiss();
        File file = new File(this.activity.videoItems.get(this.position).filePath);
        if (file.exists()) {
            file.delete();
        }
        VideoUtils.deleteFromMediaStore(this.activity, this.activity.videoItems.get(this.position).filePath);
        this.activity.progressBar.setVisibility(View.VISIBLE);
        // The reload starts only after both deletions, so videoItems still held this item when it
        // was read above.
        new LoadStudioItemsTask(this.activity).execute();
        Toast.makeText(activity, "Delete success!", Toast.LENGTH_SHORT).show();
    }
}
