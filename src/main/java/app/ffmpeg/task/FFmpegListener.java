package app.ffmpeg.task;

/**
 * FFmpegAsyncTask calls these on the main thread. onSuccess and onFailure may receive null.
 */
public interface FFmpegListener {
    void onFailure(String str);

    void onProgress(Integer integer);

    void onStart();

    void onSuccess(String str);
}
