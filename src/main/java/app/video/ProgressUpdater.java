/*
 * Runnable that forwards one video-creation progress value to the progress screen, but only if a
 * UI host is attached to the service's app.
 */
package app.video;

import com.prinovik.festivalvideomaker.CreateVideoService;
import com.prinovik.festivalvideomaker.activity.ProgressActivity;

import app.editor.LateProgressUpdater;

public class ProgressUpdater implements Runnable {
    public final CreateVideoService service;
    public final double progress;

    public ProgressUpdater(CreateVideoService createVideoService, double progress) {
        this.service = createVideoService;
        this.progress = progress;
    }

    @Override
    public void run() {
        UiHost uiHost = this.service.app.uiHost;
        if (uiHost != null) {
            float value = (float) this.progress;
            // The host must be a ProgressActivity for this cast; the value, narrowed to float, is
            // then applied on its UI thread.
            ProgressActivity progressActivity = (ProgressActivity) uiHost;
            progressActivity.runOnUiThread(new LateProgressUpdater(progressActivity, value));
        }
    }
}
