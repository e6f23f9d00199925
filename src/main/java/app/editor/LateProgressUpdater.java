/*
 * Maps a later progress value of 0 to 100 onto the last three quarters of the bar: 40 gives 30 +
 * 25 = 55, and 100 gives 100.
 */
package app.editor;

import com.prinovik.festivalvideomaker.activity.ProgressActivity;

public class LateProgressUpdater implements Runnable {

    public final ProgressActivity activity;
    public final float progress;

    public LateProgressUpdater(ProgressActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.progressBar.setProgress((int) ((progress * 75f / 100f) + 25));
    }
}
