package app.ffmpeg.task;

/**
 * FFmpegAsyncTask calls these on the main thread. onSuccess and onError may receive null.
 */
public interface FFmpegListener {
    void onError(String str);

    void onProgress(Integer integer);

    void onStart();

    void onSuccess(String str);
}
