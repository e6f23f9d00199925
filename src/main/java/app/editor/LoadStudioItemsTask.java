/*
 * Reloads the studio activity's video list in the background using its sortOrder, then updates the
 * UI on the main thread. With items, it hides the empty view and scrolls to the saved position.
 * Otherwise it shows the empty view. In both cases it hides the spinner and refreshes the adapter.
 */
package app.editor;

import android.os.AsyncTask;
import android.view.View;

import app.video.VideoUtils;

import com.prinovik.festivalvideomaker.activity.StudioActivity;

public class LoadStudioItemsTask extends AsyncTask<Void, Integer, Void> {

    public final StudioActivity activity;

    public LoadStudioItemsTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... params) {
        // The list is cleared and refilled in place, so the adapter keeps pointing at the same
        // list object.
        activity.videoItems.clear();
        activity.videoItems.addAll(VideoUtils.loadVideos(activity, activity.sortOrder));
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (activity.videoItems != null && activity.videoItems.size() > 0) {
            activity.emptyView.setVisibility(View.GONE);
            // Clamps scrollPosition to the last index when the list has shrunk. For example, with 5
            // items, a scrollPosition of 7 becomes 4.
            if (activity.scrollPosition >= activity.videoItems.size()) {
                activity.scrollPosition = activity.videoItems.size() - 1;
            }
            activity.albumRecyclerView.scrollToPosition(activity.scrollPosition);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
    }
}
