package app.video;

/** The screen that shows video-making progress (ProgressActivity) while the services run. */
public interface UiHost {
}
