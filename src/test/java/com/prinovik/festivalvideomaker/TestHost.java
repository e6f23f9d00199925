/*
 * Static helpers shared by the tests: they reset state that would otherwise leak between tests
 * sharing one JVM, make media files with Android's Bitmap or the host's ffmpeg and ffprobe, drive
 * the main looper, and follow the intents Robolectric records. freshProcess is meant to run before
 * any activity is built. selectPhotos needs MyApplication.instance, which exists once Robolectric
 * has created the application. runFrameService and followStarted consume the next recorded intent,
 * so they must come after the call that asked for the service or activity and in the same order.
 */
package com.prinovik.festivalvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;

import app.model.ImageData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the host does for the tests: files the user has, waiting for background work. */
public final class TestHost {
    /** A new process starts with these; the tests share one, so each test starts them anew. */
    public static void freshProcess() {
        // Chained assignment sets every flag on the line to false.
        MyApplication.creationStopped = MyApplication.isCancelled = MyApplication.themeChanged = false;
        MyApplication.imagesChanged = MyApplication.pickingImages = MyApplication.isFromPreview = false;
        // Both video dimensions go back to 500 for every test.
        MyApplication.videoWidth = MyApplication.videoHeight = 500;
        ImageCreatorService.isImageComplete = ImageCreatorService.restartPending = false;
        com.prinovik.festivalvideomaker.activity.PreviewActivity.selectedFramePosition = 0;
        com.prinovik.festivalvideomaker.activity.PreviewActivity.selectedThemePosition = 0;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A JPEG photo of one colour, as a camera would leave it. */
    public static File photo(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        // Every photo is a fixed 64x48 image filled with a single colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Photos of these colours in DCIM, selected for the story in this order. */
    public static List<ImageData> selectPhotos(int... colors) throws Exception {
        List<ImageData> photos = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            ImageData photo = new ImageData();
            // Files are named p0.jpg, p1.jpg and so on in DCIM, so a second call in the same test
            // overwrites earlier files.
            photo.imagePath = photo(new File(Environment.getExternalStorageDirectory(), "DCIM"), "p" + i + ".jpg", colors[i]).getPath();
            photos.add(photo);
        }
        // addAll appends after any images already selected; the list's order follows the colors
        // argument.
        MyApplication.instance.selectedImages.addAll(photos);
        return photos;
    }

    /** A sound file of the given seconds, made with ffmpeg. */
    public static File tone(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // inheritIO sends ffmpeg's errors to the test output; a non-zero exit code then fails the
        // helper.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=500:duration=" + seconds, file.getPath()).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed");
        }
        return file;
    }

    /** What ffprobe reads of a media file's entries, one line each. */
    public static String probe(File video, String entries) throws Exception {
        // csv=p=0 prints bare values without section names. stdout is read to the end before
        // waitFor, so a long output cannot fill the pipe and block the process. The exit code is
        // not checked, so a failed probe returns whatever was printed.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", video.getPath()).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line.trim()).append('\n');
        }
        p.waitFor();
        return out.toString();
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds. */
    public static void until(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The deadline is wall-clock time, and the condition is checked before each step, so one
        // that already holds returns without running the looper.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each step advances the looper's clock by 10 ms and runs what is due, then sleeps 10
            // real ms so background threads move on at about the same rate.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Runs the frame service that the app asked for, as Android would, until it is done. */
    public static void runFrameService() throws Exception {
        // getNextStartedService removes the intent it returns, so each recorded start is followed
        // only once.
        Intent intent = shadowOf(app()).getNextStartedService();
        if (!intent.getComponent().getClassName().equals(ImageCreatorService.class.getName())) {
            throw new AssertionError("expected the frame service, got " + intent);
        }
        // left over from an earlier run: asking for a run clears it
        ImageCreatorService.isImageComplete = true;
        // Built and started directly with flags 0 and start id 1 because Robolectric does not
        // start services on its own.
        Robolectric.buildService(ImageCreatorService.class, intent).create().startCommand(0, 1);
        // Waits up to 60 seconds for the service to set the flag again.
        until(() -> ImageCreatorService.isImageComplete, 60000);
    }

    public static void idle() {
        // Runs every task that is already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and starts the activity that the app last asked to start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T followStarted(Class<T> expected) {
        // Consumes the recorded intent; a missing intent or a different target throws an
        // AssertionError naming what was found.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The recorded intent is passed on so its extras reach the activity that is built.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
