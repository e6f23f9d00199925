/*
 * Maps an early progress value onto the first quarter of the activity's progress bar: 400 gives
 * 25, and 200 gives 12.5, which the int cast truncates to 12.
 */
package app.editor;

import com.prinovik.festivalvideomaker.activity.ProgressActivity;

public class EarlyProgressUpdater implements Runnable {

    public final ProgressActivity activity;
    public final float progress;

    public EarlyProgressUpdater(ProgressActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.progressBar.setProgress((int) (progress * 25f / 400.0f));
    }
}
