/*
 * Runs one native FFmpeg command off the main thread and reports its lifecycle to an optional
 * FFmpegListener. Before the run it announces the start, installs fresh Statistics in Config and
 * registers itself as Config's statistics listener. Statistics passed to publishStatistics are
 * reduced to their progress value and delivered through onProgressUpdate. After the run the exit
 * code picks the success or failure callback, and each gets the command's captured output.
 */
package app.ffmpeg.task;

import android.os.AsyncTask;

import app.ffmpeg.stats.Statistics;
import app.ffmpeg.stats.StatisticsListener;

import com.arthenica.mobileffmpeg.Config;

public class FFmpegAsyncTask extends AsyncTask<String[], Integer, Integer> implements StatisticsListener {
    /**
     * Checked for null in each callback, so reporting happens only while it is set, and onStart is
     * sent only if it is set before execute.
     */
    public FFmpegListener listener;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onStart();
        }
        Config.statistics = new Statistics();
        Config.statisticsListener = this;
    }

    public void publishStatistics(Statistics statistics) {
        if (statistics != null) {
            publishProgress(statistics.progress);
        }
    }

    @Override
    public Integer doInBackground(String[]... params) {
        return isCancelled() ? 255 : Config.nativeFFmpegExecute(params[0]);
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (!isCancelled() && this.listener != null) {
            this.listener.onProgress(values[0]);
        }
    }

    @Override
    public void onPostExecute(Integer exitCode) {
        super.onPostExecute(exitCode);
        String output = null;
        if (this.listener == null) {
            return;
        }
        // Exit code 0 means success and any other value goes to onFailure. In both cases carriage
        // returns in the output become newlines, and missing output is passed as null.
        if (exitCode == 0) {
            String nativeLastCommandOutput = Config.getNativeLastCommandOutput();
            if (nativeLastCommandOutput != null) {
                output = nativeLastCommandOutput.replace('\r', '\n');
            }
            this.listener.onSuccess(output);
            return;
        }
        String nativeLastCommandOutput = Config.getNativeLastCommandOutput();
        if (nativeLastCommandOutput != null) {
            output = nativeLastCommandOutput.replace('\r', '\n');
        }
        this.listener.onFailure(output);
    }
}
