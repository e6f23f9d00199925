package app.ffmpeg.task;

/**
 * FFmpegAsyncTask calls these on the main thread. onSuccess and onFailure may receive null.
 */
public interface FFmpegListener {
    void onFailure(String output);

    void onProgress(Integer percent);

    void onStart();

    void onSuccess(String output);
}
