package app.ffmpeg.task;

import android.os.AsyncTask;

import app.ffmpeg.stats.Statistics;
import app.ffmpeg.stats.StatisticsListener;

import com.arthenica.mobileffmpeg.Config;

public class FFmpegAsyncTask extends AsyncTask<String[], Integer, Integer> implements StatisticsListener {
    public FFmpegListener listener;

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
        FFmpegListener callback = this.listener;
        if (callback != null) {
            callback.onStart();
        }
        // This runs on the main thread before doInBackground, so a fresh Statistics and this task
        // are set in Config before the native run starts.
        Config.c_4 = new Statistics();
        Config.b = this;
    }

    public void publishStatistics(Statistics statistics) {
        if (statistics != null) {
            // Null snapshots are ignored. Only progress is forwarded, and it arrives later on the
            // main thread through onProgressUpdate.
            publishProgress(statistics.progress);
        }
    }

    @Override // android.os.AsyncTask
    public Integer doInBackground(String[]... params) {
        // A task cancelled before it starts returns 255 without running. params[0] is the whole
        // argument list.
        return isCancelled() ? 255 : Config.nativeFFmpegExecute(params[0]);
    }

    @Override // android.os.AsyncTask
    public void onProgressUpdate(Integer... numArr) {
        super.onProgressUpdate(numArr);
        // Updates that arrive after cancellation are dropped.
        if (!isCancelled() && this.listener != null) {
            this.listener.onProgress(numArr[0]);
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        super.onPostExecute(num);
        String str = null;
        if (this.listener == null) {
            return;
        }
        // Exit code 0 means success and any other value goes to onFailure. In both cases carriage
        // returns in the output become newlines, and missing output is passed as null.
        if (num.intValue() == 0) {
            FFmpegListener callback = this.listener;
            String nativeLastCommandOutput = Config.getNativeLastCommandOutput();
            if (nativeLastCommandOutput != null) {
                str = nativeLastCommandOutput.replace('\r', '\n');
            }
            callback.onSuccess(str);
            return;
        }
        FFmpegListener callback = this.listener;
        String nativeLastCommandOutput = Config.getNativeLastCommandOutput();
        if (nativeLastCommandOutput != null) {
            str = nativeLastCommandOutput.replace('\r', '\n');
        }
        callback.onFailure(str);
    }
}
