/*
 * Background IntentService that renders the transition frames for the selected photos at
 * MyApplication.videoWidth x videoHeight. onHandleIntent resumes from the count in
 * MyApplication.videoImages, loads each pair of photos through fitted, draws each frame with the
 * theme's drawTransition and writes it as a JPEG, appending its path to that shared list. Before
 * each frame it checks the static stop flags on MyApplication and the frame limit. The static
 * flags here tell other code whether a run finished or must be started again.
 */
package com.prinovik.festivalvideomaker;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import app.editor.EarlyProgressUpdater;
import app.model.ImageData;
import app.video.FileConstants;
import app.video.MusicTrack;
import app.video.UiHost;

import com.prinovik.festivalvideomaker.activity.ProgressActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Makes the slideshow's frames: 30 frames of the theme's transition for each pair of consecutive
 * selected photos, as JPEG files in the theme's folder, their paths added in order to
 * MyApplication.videoImages. A run goes on from the frames already made, so a stopped run can be
 * started again.
 */
public class ImageCreatorService extends IntentService {
    public static final int FRAMES_PER_IMAGE = 30;
    /** Set once every frame of the selection is made; cleared as soon as a run is asked for. */
    public static volatile boolean isImageComplete;
    /** Set when a run stops early, so the preview's next play starts it again. */
    public static volatile boolean restartPending;

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared on the caller's thread before the intent is queued, so a check made right after
        // starting a run never sees the previous run's true.
        isImageComplete = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        MyApplication app = MyApplication.instance;
        // Reset here so that flags left by an earlier run do not stop this one at once.
        MyApplication.creationStopped = MyApplication.isCancelled = false;
        MyApplication.themeChanged = false;
        MyApplication.imagesChanged = false;
        restartPending = false;
        String themeName = intent == null ? null : intent.getStringExtra("selected_theme");
        // An unknown name makes valueOf throw IllegalArgumentException; without the extra, the
        // app's selected theme is used.
        MusicTrack theme = themeName != null ? MusicTrack.valueOf(themeName) : app.selectedTheme;
        File dir = FileConstants.themeDir(theme.getName());
        dir.mkdirs();
        // Copied, so the pair indexes below are read from a list that this method alone holds.
        ArrayList<ImageData> images = new ArrayList<>(app.selectedImages);
        // There is one transition per consecutive pair: 4 photos give 3 pairs and a total of 90
        // frames; 0 or 1 photo gives 0, so the loop does not run.
        int total = Math.max(0, images.size() - 1) * FRAMES_PER_IMAGE;
        int width = MyApplication.videoWidth;
        int height = MyApplication.videoHeight;
        // One bitmap and one canvas are reused for every frame, and drawColor clears each frame
        // first.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap from = null;
        Bitmap to = null;
        int pair = -1;
        // Starting at the number of frames already made resumes a stopped run; the frame file
        // names use the same index.
        for (int index = app.videoImages.size(); index < total; index++) {
            if (MyApplication.creationStopped || MyApplication.isCancelled || MyApplication.themeChanged
                    || MyApplication.imagesChanged || app.videoImages.size() >= app.frameLimit) {
                restartPending = true;
                return;
            }
            // Photos are decoded only when the index enters a new pair: index 45 gives pair 1,
            // which uses photos 1 and 2.
            if (index / FRAMES_PER_IMAGE != pair) {
                pair = index / FRAMES_PER_IMAGE;
                from = fitted(images.get(pair).imagePath, width, height);
                to = fitted(images.get(pair + 1).imagePath, width, height);
                if (from == null || to == null) {
                    // An unreadable photo ends the run without setting isImageComplete or
                    // restartPending.
                    sendBroadcast(new Intent("fail_stop_service"));
                    return;
                }
            }
            canvas.drawColor(Color.BLACK);
            // Progress runs from 0 to 1 inclusive within a pair: index 45 gives 15/29, about 0.52.
            theme.drawTransition(canvas, from, to, (index % FRAMES_PER_IMAGE) / (float) (FRAMES_PER_IMAGE - 1));
            File file = new File(dir, String.format("frame_%05d.jpg", index));
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
                // A write failure leaves videoImages without this frame, so a restart writes it
                // again at the same index.
                restartPending = true;
                return;
            }
            app.videoImages.add(file.getAbsolutePath());
            UiHost uiHost = app.uiHost;
            if (uiHost instanceof ProgressActivity) {
                ProgressActivity activity = (ProgressActivity) uiHost;
                // Progress is scaled to 0..400 and posted to the UI thread; with a total of 90,
                // index 44 reports 200.
                activity.runOnUiThread(new EarlyProgressUpdater(activity, 400f * (index + 1) / total));
            }
        }
        isImageComplete = true;
    }

    /** The photo scaled to fit inside width x height, centred on black; null when unreadable. */
    public static Bitmap fitted(String path, int width, int height) {
        // The first pass reads only the bounds; a missing or non-image file leaves them not
        // positive, and null is returned.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles inSampleSize while the halved size still covers the target: 4000x3000 into
        // 500x500 stops at 4, which decodes about 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return null;
        }
        // The scale keeps the aspect ratio: 1000x750 gets min(0.5, 0.667) = 0.5, giving 500x375,
        // drawn from y 62 to 437 on black.
        float scale = Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        int w = Math.round(photo.getWidth() * scale);
        int h = Math.round(photo.getHeight() * scale);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(photo, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
        // The decoded photo is recycled once it is drawn; only the fitted copy is returned.
        photo.recycle();
        return result;
    }
}
