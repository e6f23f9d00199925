/*
 * Trims the selected song to the range chosen on the seek bar by running an FFmpeg command in the
 * background. It writes a temporary file whose path is kept in pendingPath. A non-cancelable
 * spinner dialog blocks the screen until TrimTaskCallback dismisses it and either finishes the
 * activity or shows a failure toast.
 */
package app.editor;

import android.app.ProgressDialog;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.Toast;

import app.ffmpeg.task.FFmpegAsyncTask;
import app.video.FileConstants;

import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.StartActivity;
import com.prinovik.festivalvideomaker.activity.SelectMusicActivity;

import java.io.File;

public class SaveMenuListener implements MenuItem.OnMenuItemClickListener {

    public final SelectMusicActivity activity;

    public SaveMenuListener(SelectMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only listMode 1 (a song was tapped) starts a trim. Any other state just shows a toast.
        if (activity.listMode == 1) {
            // Pauses the preview so playback stops while the trim runs, and resets the button icon
            // to match.
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                activity.mediaPlayer.pause();
                activity.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
            if (activity.currentPath != null) {
                File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir + "/.temp_audio");
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                File tempFile = new File(tempDir, "temp1.mp3");
                // Any earlier temp1.mp3 is removed so the trim writes a fresh file.
                if (tempFile.exists()) {
                    FileConstants.delete(tempFile);
                }
                // Stored on the activity before the task starts, because the callback reads the
                // output path from pendingPath.
                activity.pendingPath = tempFile.getAbsolutePath();
                String timeFrom = "" + activity.rangeSeekBar.getSelectedMinValue();
                String timeTo = "" + activity.rangeSeekBar.getSelectedMaxValue();
                // Seek bar values are in milliseconds, and integer division truncates them: 12500
                // and 45900 give 12 and 45, a trim of 33 seconds.
                int posFrom = Integer.parseInt(timeFrom) / 1000;
                int posTo = Integer.parseInt(timeTo) / 1000;
                // A range shorter than one whole second gives 0 and is rejected below.
                activity.trimSeconds = posTo - posFrom;
                if (activity.trimSeconds > 0) {
                    String[] FFmpegCommand;
                    // This is a substring test anywhere in the path. For these inputs FFmpeg
                    // re-encodes to the .mp3 output, since no codec is given.
                    if (activity.currentPath.contains(".aac") || activity.currentPath.contains(".wav") || activity.currentPath.contains(".m4a")) {
                        FFmpegCommand = new String[]{
                                "-i",
                                activity.currentPath,
                                "-ss",
                                posFrom + "",
                                "-t",
                                String.valueOf(activity.trimSeconds),
                                activity.pendingPath
                        };
                    } else {
                        // For other inputs, -map 0:a keeps only the audio streams, and -c copy
                        // copies them without re-encoding.
                        FFmpegCommand = new String[]{
                                "-i",
                                activity.currentPath,
                                "-ss",
                                posFrom + "",
                                "-t",
                                String.valueOf(activity.trimSeconds),
                                "-map",
                                "0:a",
                                "-c",
                                "copy",
                                activity.pendingPath
                        };
                    }
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setTitle("Saving....");
                    activity.progressDialog.setIndeterminate(true);
                    // The dialog cannot be cancelled, so the user waits until the callback
                    // dismisses it.
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                    FFmpegAsyncTask trimAudioTask = new FFmpegAsyncTask();
                    trimAudioTask.listener = new TrimTaskCallback(activity);
                    // The outer array holds exactly one command.
                    trimAudioTask.execute(new String[][]{FFmpegCommand});
                } else {
                    Toast.makeText(activity, "Time audio cannot be less than zero!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "File is fail, please choose other file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "select song", Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
