/*
 * Turns the selected images and optional music into a slideshow video with ffmpeg, run
 * asynchronously through runEncoder. onHandleIntent, on the IntentService worker thread, first
 * writes a concat list repeating the music and encodes it to audio.mp3. It then waits until that
 * audio and ImageCreatorService's images are ready, writes a concat list of the images and starts
 * the video encode. The encoder listener updates a progress notification and sets the volatile
 * done flags the worker waits on; after the video it resets the shared application state and
 * deletes the temporary images. A "STOP" preference equal to stopValue aborts the run and deletes
 * partial output.
 */
package com.prinovik.festivalvideomaker;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.ffmpeg.task.FFmpegAsyncTask;
import app.ffmpeg.task.FFmpegListener;
import app.video.CancelReceiver;
import app.video.ProgressUpdater;
import app.video.FileConstants;
import app.video.MusicTrack;
import app.util.PreferenceHelper;
import app.util.SharedInstanceHolder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateVideoService extends IntentService {
    /**
     * audioListFile is the concat list ffmpeg reads for the music, and audioFile is the joined
     * track it writes.
     */
    public File audioListFile, audioFile;
    // Written on the main thread and awaited on the worker thread.
    public volatile boolean audioDone = false, audioPhase = false, videoDone = false;
    /**
     * Value of the "STOP" preference that means the run was cancelled; the waits and the progress
     * and success callbacks test for it.
     */
    public static final Integer stopValue = 1;
    public NotificationCompat.Builder notificationBuilder = null;
    public String fileName = null;
    public NotificationManager notificationManager;
    public String channelId = "chanel_id_create";
    public String outputPath;
    /**
     * Slideshow length in seconds. It scales progress and is passed to ffmpeg as the -t limit when
     * music is added.
     */
    public float totalDuration;
    public MyApplication app;
    /**
     * Receives the "cancel_video" broadcast; registered in onHandleIntent and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver cancelReceiver = new CancelReceiver(this);
    public String baseDir;
    /**
     * Matches an ffmpeg status fragment such as time=00:01:05.50, whose hours, minutes and seconds
     * onProgress adds up to seconds.
     */
    public String timeRegex = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Progress last computed by onProgress, carried between callbacks.
     */
    public int lastPercent = 0;

    public CreateVideoService() {
        super(CreateVideoService.class.getName());

    }

    @SuppressLint("WrongConstant")
    public final void runEncoder(final String[] cmd) {
        FFmpegAsyncTask task = new FFmpegAsyncTask();
        task.listener = new FFmpegListener() {
            @Override
            public void onFailure(String log) {
                Log.e("xxx", "FAILED with output: " + log);
                // A failed encode may leave a partial file at outputPath, so it is removed before
                // the failure is reported.
                File outputFile = new File(outputPath);
                if (outputFile.exists()) outputFile.delete();

                Toast.makeText(getApplicationContext(),"Can not create video, please try again later!",Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent("action_faild_create_video"));
                // Releases the final wait loop in onHandleIntent so the service can finish.
                videoDone = true;
                stopSelf();

            }

            @Override
            public void onProgress(Integer percent) {
                // Cancellation is checked on every progress tick, so a stop request removes the
                // notification and deletes partial output at the next update.
                if (PreferenceHelper.getInstance().get("STOP", Integer.class) == stopValue) {
                    notificationManager.cancel(1001);
                    cleanupAndStop();
                    return;
                }

                // Progress during the audio encode is not shown; only the video encode moves the
                // bar.
                if (!audioPhase) {
                    String str = Integer.toString(percent);
                    // A "time=" line is turned into a percent of totalDuration; a plain number
                    // is the percent already.
                    int computedProgress = lastPercent;
                    Matcher m = Pattern.compile(timeRegex).matcher(str);
                    if (!TextUtils.isEmpty(str) && str.contains("time=")) {
                        computedProgress = 0;
                        while (m.find()) {
                            String value = m.group();
                            String[] timeFormat = value.substring(value.lastIndexOf('=') + 1).split(":");
                            // For time=00:01:05.50 this is 0*3600 + 1*60 + 5.50 = 65.5 seconds,
                            // which against a totalDuration of 131 gives 50 percent.
                            float totalSecond = (Float.valueOf(timeFormat[0]) * 3600 + Float.valueOf(timeFormat[1]) * 60 + Float.valueOf(timeFormat[2]));
                            Log.e("time", "totalSecond:" + totalSecond);
                            computedProgress = (int) ((100 * totalSecond) / totalDuration);
                            new Handler(Looper.getMainLooper()).post(new ProgressUpdater(CreateVideoService.this, totalSecond * 100.0 / totalDuration));

                        }
                        lastPercent = computedProgress;
                    } else {
                        // FFmpegAsyncTask hands on the percent itself rather than ffmpeg's line
                        computedProgress = lastPercent = percent;
                        // UI progress goes to the main thread through ProgressUpdater.
                        new Handler(Looper.getMainLooper()).post(new ProgressUpdater(CreateVideoService.this, percent));
                    }

                    // the first 25% of the notification progress is reserved for the image phase
                    int barProgress = (int) (computedProgress * 75f / 100) + 25;

                    // For a computed progress of 40, 40 * 75 / 100 = 30 plus 25 gives 55, so the
                    // bar runs from 25 at the start of encoding to 100 at the end.
                    notificationBuilder.setProgress(100, barProgress, false);
                    // Id 1001 updates the same notification that the stop path and onSuccess
                    // cancel.
                    notificationManager.notify(1001, notificationBuilder.build());
                }
            }

            @Override
            public void onSuccess(String output) {
                // A stop requested during the encode discards the result: app.uiHost is cleared
                // and the output deleted instead of announcing completion.
                if (PreferenceHelper.getInstance().get("STOP", Integer.class) == stopValue) {
                    app.uiHost = null;
                    cleanupAndStop();
                    return;
                }

                // The end of the audio encode only releases the first wait in onHandleIntent.
                // audioPhase is cleared so the video encode's progress ticks are shown.
                if (audioPhase) {
                    audioPhase = false;
                    audioDone = true;
                    MediaScannerConnection.scanFile(CreateVideoService.this, new String[]{audioFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String str, Uri uri) {
                        }
                    });
                } else {
                    try {
                        MediaScannerConnection.scanFile(CreateVideoService.this, new String[]{new File(outputPath).toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The folder is created if absent just to get its path. File.delete
                        // removes a directory only when it is empty; the indexed images in it are
                        // removed by the MediaStore pass below.
                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ImageEditSlideShow");
                        String path = "";
                        if (dir.exists() || dir.mkdirs()) {
                            path=dir.getAbsolutePath();
                        }
                        new File(path).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(1001);

                    // Resets the shared application state to its defaults (no images, no
                    // selection, 2-second image duration, the Shine track) for the next slideshow.
                    app.videoImages.clear();
                    app.currentItem = null;
                    app.selectedImages.clear();

                    System.gc();
                    app.clearData();
                    app.selectedPosition = -1;
                    app.setImageDuration(2.0f);
                    app.selectedTheme = MusicTrack.Shine;

                    Context context = getApplicationContext();
                    synchronized (SharedInstanceHolder.class) {
                        if (SharedInstanceHolder.instance == null) {
                            SharedInstanceHolder.instance = new SharedInstanceHolder();
                        }
                    }
                    // Walks every external image in MediaStore and, for paths under
                    // Pictures/ImageEditSlideShow, removes both the index row and the file, so the
                    // temporary frames leave the gallery.
                    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    // A null cursor or an empty result skips the loop; moveToNext here also puts
                    // the cursor on the first row for the do-while.
                    if (cursor == null || !cursor.moveToNext()) {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        do {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/ImageEditSlideShow";
                            if (path != null && path.contains(filepath)) {
                                context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
                                new File(path).delete();
                            }
                        } while (cursor.moveToNext());
                        cursor.close();
                    }

                    // The finished path goes out in the "Finish_create" broadcast before the
                    // service stops.
                    sendBroadcast(new Intent("Finish_create").putExtra("File_path", outputPath));
                    videoDone = true;
                    stopSelf();
                }
            }

            @Override
            public void onStart() {
            }

        };
        task.execute(new String[][]{cmd});
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onHandleIntent(Intent intent) {
        // Registered first, so cancel broadcasts are received for the whole run, which lasts until
        // the final wait below ends.
        registerReceiver(cancelReceiver, new IntentFilter("cancel_video"));
        app = MyApplication.instance;
        fileName = intent.getStringExtra(Intent.EXTRA_TEXT);
        baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir;

        // The video is written to the output directory under the file name passed as EXTRA_TEXT;
        // baseDir also holds the .temp lists.
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir + "/" + fileName;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; older versions use the builder without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                NotificationChannel androidChannel = new NotificationChannel(channelId,
                        "create_notification", NotificationManager.IMPORTANCE_LOW); // Setup notificationChannel
                androidChannel.setDescription("create_description");
                androidChannel.enableVibration(false);
                notificationManager.createNotificationChannel(androidChannel);
            }
        }
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle("Creating video");
        notificationBuilder.setContentText("Making in progress");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // With imageDuration 2.0 and six selected images this is 2.0 * 5 = 10 seconds; a single
        // image gives 0.
        totalDuration = app.imageDuration * (app.selectedImages.size() - 1);

        String filename = baseDir + "/.temp/audio.txt";

        audioListFile = new File(filename);
        audioFile = new File(baseDir + "/audio.mp3");

        // Both lists are opened in append mode later, so leftovers from a previous run are removed
        // first.
        audioFile.delete();
        audioListFile.delete();
        // Without music the audio encode is skipped and audioDone is set at once.
        if (app.selectedMusic != null) {
            String[] cmd = null;
            int i = 0;
            // list the track as often as needed to cover the whole slideshow
            while (true) {
                // A quote in the path closes the quoted name, so it is written as '\'' instead.
                String text = String.format("file '%s'", app.selectedMusic.path.replace("'", "'\\''"));
                String tempDir = baseDir + "/.temp";
                if (!new File(tempDir).exists()) {
                    new File(tempDir).mkdirs();
                }
                File listFile = new File(tempDir + "/audio.txt");
                if (!listFile.exists()) {
                    try {
                        listFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    BufferedWriter writer = new BufferedWriter(new FileWriter(listFile, true));
                    writer.append(text);
                    writer.newLine();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // One list line is written before each test. With totalDuration 10 (10000 after
                // scaling) and a track duration of 4000, the passes with i = 0, 1 and 2 continue
                // and the fourth stops, so the list has four lines.
                if (totalDuration * 1000.0f > app.selectedMusic.duration * i) {
                    i++;
                } else {
                    // The stream-copy concat joins the repeated entries into audio.mp3; the encode
                    // runs asynchronously and the loop breaks right after starting it.
                    cmd = new String[]{"-f", "concat", "-safe", "0", "-i", audioListFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audioFile.getAbsolutePath()};
                    audioPhase = true;
                    runEncoder(cmd);
                    break;
                }
            }
        } else {
            audioDone = true;
        }

        while (PreferenceHelper.getInstance().get("STOP", Integer.class) != 1 && !audioDone) ;
        while (PreferenceHelper.getInstance().get("STOP", Integer.class) != stopValue && !ImageCreatorService.isImageComplete) ;
        // The video list is appended line by line, so the previous one is removed first.
        new File(baseDir + "/.temp/video.txt").delete();
        int i = 0;

        while (i < app.videoImages.size()) {
            String text = String.format("file '%s'", app.videoImages.get(i));
            String tempDir = baseDir + "/.temp";
            if (!new File(tempDir).exists()) {
                new File(tempDir).mkdirs();
            }
            File listFile = new File(tempDir + "/video.txt");

            if (!listFile.exists()) {
                try {
                    listFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(listFile, true));
                writer.append(text);
                writer.newLine();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            i++;
        }

        File videoListFile = new File(baseDir + "/" + ".temp/video.txt");

        // Input images are read at 30 / imageDuration frames per second and written at 50. Without
        // music only the image list is encoded. With music the audio track is added and -t cuts
        // the repeated track to totalDuration. When FileConstants.frameFile exists it is overlaid
        // at 0:0 on top of the images.
        final String[] cmd = app.selectedMusic == null ?
                new String[]{"-r", String.valueOf(30.0F / app.imageDuration), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-r", "50", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", this.outputPath}
                : (FileConstants.frameFile.exists() ?
                new String[]{"-r", String.valueOf(30.0F / app.imageDuration), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-i", FileConstants.frameFile.getAbsolutePath(), "-i", audioFile.getAbsolutePath(), "-filter_complex", "overlay= " + 0 + ":" + 0, "-strict", "experimental", "-r", "50", "-t", String.valueOf(totalDuration), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", this.outputPath}
                : new String[]{"-r", String.valueOf(30.0F / app.imageDuration), "-f", "concat", "-safe", "0", "-i", videoListFile.getAbsolutePath(), "-i", audioFile.getAbsolutePath(), "-strict", "experimental", "-r", "50", "-t", String.valueOf(totalDuration), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", this.outputPath});
        System.gc();

        // A stop that came during the waits deletes any output instead of encoding; getWithDefault
        // gives 0 when the preference is unset.
        if (PreferenceHelper.getInstance().getWithDefault("STOP", Integer.class, 0) == 1)
            cleanupAndStop();
        else
            runEncoder(cmd);
        // The encode goes on after this method; waiting for it keeps the service, and with it the
        // cancel receiver, alive until the video is done, fails or is cancelled.
        while (!videoDone) {
            // Sleeps 100 ms between checks rather than spinning like the earlier waits.
            SystemClock.sleep(100);
        }
    }

    /**
     * Shared stop path. Setting videoDone first lets onHandleIntent's final loop end; then the
     * partial output is deleted and the service stopped.
     */
    public void cleanupAndStop() {
        videoDone = true;
        if (this.outputPath != null) {
            File file = new File(this.outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onHandleIntent.
        unregisterReceiver(this.cancelReceiver);
        super.onDestroy();
    }
}
