/*
 * Runs off the UI thread to prepare the preview soundtrack. It copies the selected theme's raw
 * audio resource into temp.mp3 under the output directory. It then records the file as an
 * AudioClip with its duration from MediaPlayer and installs it as the app's selected music.
 * Finally, it starts the player and playback loop on the UI thread.
 */
package app.editor;

import android.media.MediaPlayer;
import android.os.Environment;

import app.video.FileConstants;
import app.video.MusicTrack;
import app.model.AudioClip;

import com.prinovik.festivalvideomaker.StartActivity;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TempAudioWriter extends Thread {

    public final PreviewActivity activity;

    public TempAudioWriter(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // The theme is read once at the start, so a later change to selectedTheme does not affect
        // this copy.
        final MusicTrack songToPreview = activity.app.selectedTheme;

        try {

            int bufferSize = 1024;
            byte[] byteArray = new byte[bufferSize];
            int read = 0;

            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir;
            String fileDir = baseDir + "/.temp_audio";
            File file = new File(fileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            final File outFile = new File(fileDir + "/temp.mp3");
            // Any old copy is deleted so the resource is written into a fresh file.
            if (outFile.exists()) {
                FileConstants.delete(outFile);
            }

            try (InputStream inputStream = activity.getResources().openRawResource(songToPreview.getRawResId());
                 FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
                // read returns -1 at end of stream, which ends the loop; try-with-resources closes
                // both streams afterwards.
                while ((read = inputStream.read(byteArray)) > 0) {
                    fileOutputStream.write(byteArray, 0, read);
                }
            }

            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(outFile.getAbsolutePath());

            final AudioClip audioClip = new AudioClip();
            audioClip.path = outFile.getAbsolutePath();

            // Registered before prepare(), which runs synchronously, so the duration is read.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioClip.duration = mp.getDuration();
                    mp.stop();
                    // Only the duration was wanted, so the player is freed here.
                    mp.release();
                }
            });
            mp.prepare();

            audioClip.title = "temp";
            // Marks the music as the bundled theme track rather than a user-chosen file.
            activity.app.isCustomAudio = false;
            activity.app.selectedMusic = audioClip;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted after the catch, so playback is started even if copying or preparing failed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.preparePlayer();
                activity.playbackLoop.play();
            }
        });
    }
}
