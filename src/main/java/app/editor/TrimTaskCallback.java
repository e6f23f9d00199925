/*
 * Receives the FFmpeg trim result for the music screen. On success it registers the trimmed file
 * at pendingPath and sets it as the app's music. It then replaces audio.mp3 with audio1.mp3 if
 * that file exists, dismisses the dialog and finishes with RESULT_OK. On failure it logs the
 * output, dismisses the dialog and shows a toast, leaving the activity open so the user can try
 * again.
 */
package app.editor;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import app.ffmpeg.task.FFmpegListener;
import app.video.VideoUtils;
import app.model.AudioClip;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.StartActivity;
import com.prinovik.festivalvideomaker.activity.SelectMusicActivity;

import java.io.File;

public class TrimTaskCallback implements FFmpegListener {

    public final SelectMusicActivity activity;

    public TrimTaskCallback(SelectMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    @Override
    public void onProgress(Integer percent) {
        StringBuilder builder = new StringBuilder(" onpro");
        builder.append("" + percent);
    }

    @Override
    public void onSuccess(String out) {
        Log.d("TrimAudio", "Success " + out);
        String path = activity.pendingPath;
        VideoUtils.extractDuration(path);
        activity.registerAudioFile(activity, path, "temp");
        // The selected song object is updated in place with the trimmed file's path and its
        // measured duration.
        AudioClip song = activity.selectedSong;
        song.path = path;
        song.duration = VideoUtils.extractDuration(path);
        MyApplication.instance.setMusic(activity.selectedSong);
        String audio = Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir + "/audio.mp3";
        String audio1 = Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir + "/audio1.mp3";
        File file = new File(audio);
        // The old audio.mp3 is removed first so the rename target is free.
        if (file.exists()) {
            file.delete();
        }
        File tempFile = new File(audio1);
        File endFile = new File(audio);
        if (tempFile.getParentFile().exists()) {
            // The rename happens only if audio1.mp3 exists; otherwise audio.mp3 is simply left
            // deleted.
            if (tempFile.exists()) {
                tempFile.renameTo(endFile);
            }
        }
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // The result is set before finish so the calling screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(String out) {
        Log.e("TrimAudio", "FAILED with output: " + out);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        Toast.makeText(activity, "File is fail, please choose other file", Toast.LENGTH_SHORT).show();
    }
}
