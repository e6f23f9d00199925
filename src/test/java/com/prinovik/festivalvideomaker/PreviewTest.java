/*
 * Robolectric tests of PreviewActivity and ImageCreatorService. Each test starts with three
 * selected red, green and blue photos and a fake MediaPlayer that reports 4000 ms for every
 * source. playingPreview builds the preview, runs the frame service, waits for the overlay and
 * lets playback run. The tests then drive the theme, time and frame pages and check the generated
 * frame files, the on-screen times and the shared state in MyApplication.instance. Frame colours
 * are read from each file's centre pixel and compared within a tolerance, because rendering and
 * JPEG encoding shift the exact values.
 */
package com.prinovik.festivalvideomaker;

import static com.prinovik.festivalvideomaker.TestHost.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.studio.adapters.TimeAdapter;
import app.ui.fragment.FrameFragment;
import app.ui.fragment.ThemeFragment;
import app.ui.fragment.TimeFragment;
import app.video.FileConstants;
import app.video.MusicTrack;

import com.prinovik.festivalvideomaker.activity.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The preview, its theme, time per photo and frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PreviewTest {
    private MyApplication app;

    @Before
    public void threeSelectedPhotos() throws Exception {
        app = MyApplication.instance;
        TestHost.freshProcess();
        TestHost.selectPhotos(Color.RED, Color.GREEN, Color.BLUE);
        // Every source reports 4000 ms, so music length does not vary between runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /**
     * Decodes the frame file and returns its centre pixel, which lies inside the photo whatever
     * transition is drawn at the edges.
     */
    private static int frameColor(String path) {
        Bitmap frame = BitmapFactory.decodeFile(path);
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    /**
     * Each channel must be within 40 of the expected colour. A failure reports the actual colour
     * in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /**
     * Returns the first attached fragment of the given type. It throws AssertionError with the
     * type's simple name when no such fragment exists, rather than returning null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(PreviewActivity preview, Class<T> type) {
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * The overlay turning visible is the sign that frames are ready. The three seconds of
     * main-looper time that follow let playback run before the checks.
     */
    private PreviewActivity playingPreview() throws Exception {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        TestHost.runFrameService();
        TestHost.until(() -> preview.overlayLayout.getVisibility() == View.VISIBLE, 10000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return preview;
    }

    @Test
    public void previewPlaysTheSlideshow() throws Exception {
        PreviewActivity preview = playingPreview();
        // Three photos give two transitions of 30 frames each: 60 frames. Frames 0 to 29 go from
        // red to green, and frames 30 to 59 go from green to blue, so frames 29 and 30 are both
        // green.
        assertEquals(60, app.videoImages.size());
        assertNear(Color.RED, frameColor(app.videoImages.get(0)));
        assertNear(Color.GREEN, frameColor(app.videoImages.get(29)));
        assertNear(Color.GREEN, frameColor(app.videoImages.get(30)));
        assertNear(Color.BLUE, frameColor(app.videoImages.get(59)));
        assertEquals(View.GONE, preview.loader.getVisibility());
        // The seek bar runs over the 60 frames. The end time is 00:04, which is two transitions at
        // the default 2 s per photo.
        assertEquals(60, preview.playSeekBar.getMax());
        assertEquals("00:04", preview.endTimeView.getText().toString());
        assertNotNull(app.selectedMusic);

        // Each click on video_clicker switches playbackLoop between paused and playing.
        preview.findViewById(R.id.video_clicker).performClick();
        assertTrue(preview.playbackLoop.paused);
        preview.findViewById(R.id.video_clicker).performClick();
        assertFalse(preview.playbackLoop.paused);
        preview.playbackLoop.pause();

        // The seek is done inside a start/stop tracking pair, as a drag would be. Progress 45 ends
        // with frameIndex 46, and the time shows 00:03 of the 00:04 total.
        preview.onStartTrackingTouch(preview.playSeekBar);
        preview.playSeekBar.setProgress(45);
        preview.onStopTrackingTouch(preview.playSeekBar);
        assertEquals(46, preview.frameIndex);
        assertEquals("00:03", preview.timeView.getText().toString());
        TestHost.until(() -> preview.previewImage.getDrawable() != null, 10000);

        // Confirming leave in the back dialog resets the theme to Shine, drops the music, sets the
        // time per photo back to 2.0, raises creationStopped, returns RESULT_OK and finishes.
        preview.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertSame(MusicTrack.Shine, app.selectedTheme);
        assertNull(app.selectedMusic);
        assertEquals(2.0f, app.imageDuration, 0);
        assertTrue(MyApplication.creationStopped);
        assertEquals(-1, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void anotherThemeRemakesFramesWithItsMusic() throws Exception {
        PreviewActivity preview = playingPreview();
        assertTrue(FileConstants.themeDir("Shine").exists());
        RecyclerView themes = page(preview, ThemeFragment.class).themeList;
        // a second tap within the half second replaces the first one's switch
        themes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.clickableView).performClick();
        themes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clickableView).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertSame(MusicTrack.Slide, app.selectedTheme);
        assertFalse(FileConstants.themeDir("Shine").exists());
        // The theme change is also saved under "current_theme" in the "theme" preferences.
        assertEquals("Slide", app().getSharedPreferences("theme", 0).getString("current_theme", null));
        assertEquals(View.VISIBLE, themes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select).getVisibility());
        assertEquals(View.INVISIBLE, themes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select).getVisibility());
        TestHost.runFrameService();
        // After runFrameService, no other started service is left waiting.
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(60, app.videoImages.size());
        assertTrue(app.videoImages.get(0).contains("/Slide/"));
        // The theme's music is copied from R.raw.slide. The comparison waits until the copy
        // reaches the resource's full length and then checks it byte for byte.
        TestHost.until(() -> app.selectedMusic != null && new File(app.selectedMusic.path).length() > 0, 10000);
        try (InputStream raw = app().getResources().openRawResource(R.raw.slide)) {
            byte[] expected = new byte[raw.available()];
            raw.read(expected);
            TestHost.until(() -> new File(app.selectedMusic.path).length() == expected.length, 10000);
            assertArrayEquals(expected, Files.readAllBytes(new File(app.selectedMusic.path).toPath()));
        }
    }

    @Test
    public void playersAreFreedAndNoSongLeavesNoPlayer() throws Exception {
        // A copy-on-write list can be added to while it is being iterated without throwing
        // ConcurrentModificationException.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // as on a device, a released player refuses to be used
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        PreviewActivity preview = playingPreview();
        // the theme music's copy was opened for its length only
        for (ShadowMediaPlayer player : players) {
            // Every player other than the preview's own must have reached END, meaning it was
            // released.
            assertTrue(player == shadowOf(preview.mediaPlayer) || player.getState() == ShadowMediaPlayer.State.END);
        }
        // the music screen hands back with no song chosen
        app.setMusic(null);
        // Request code 101 is the music screen's result. With no song set, the preview keeps no
        // player and playback continues unpaused.
        preview.onActivityResult(101, Activity.RESULT_OK, null);
        assertNull(preview.mediaPlayer);
        assertFalse(preview.playbackLoop.paused);
    }

    @Test
    public void timePerPhotoRestartsPlayback() throws Exception {
        PreviewActivity preview = playingPreview();
        RecyclerView times = (RecyclerView) page(preview, TimeFragment.class).getView().findViewById(R.id.rv_time);
        // The third entry in the time list sets 3.0 s per photo. The end time becomes 00:06 (two
        // transitions × 3 s), and playback restarts from frame 0.
        times.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(3.0f, app.imageDuration, 0);
        assertEquals(3.0f, preview.secondsPerFrame, 0);
        assertEquals("00:06", preview.endTimeView.getText().toString());
        assertEquals(0, preview.frameIndex);
        assertFalse(preview.playbackLoop.paused);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(preview.frameIndex > 0);
    }

    @Test
    public void frameShowsOverThePreview() throws Exception {
        PreviewActivity preview = playingPreview();
        RecyclerView frames = page(preview, FrameFragment.class).frameList;
        ImageView second = frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivThumb);
        second.performClick();
        TestHost.until(() -> preview.frameView.getDrawable() != null, 10000);
        // Thumbnail position 2 selects R.drawable.frame1. selectedFramePosition is static on
        // PreviewActivity, so it stays set beyond this activity instance.
        assertEquals(R.drawable.frame1, app.selectedFrame);
        assertEquals(2, PreviewActivity.selectedFramePosition);
        Drawable shown = preview.frameView.getDrawable();
        // Tapping the frame that is already chosen keeps the same Drawable instance instead of
        // loading it again.
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivThumb).performClick();
        TestHost.idle();
        assertSame(shown, preview.frameView.getDrawable());

        // Position 0 is "no frame": it clears the overlay and sets selectedFrame to -1.
        frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb).performClick();
        assertNull(preview.frameView.getDrawable());
        assertEquals(-1, app.selectedFrame);
        assertEquals(0, PreviewActivity.selectedFramePosition);
    }

    @Test
    public void frameRunStopsAtTheLimitAndResumesPastTheFlags() {
        ImageCreatorService service = Robolectric.buildService(ImageCreatorService.class).create().get();
        Intent intent = new Intent().putExtra("selected_theme", "Wipe");
        // With frameLimit set to 10, a run stops after 10 frames, leaves restartPending set and
        // isImageComplete unset.
        app.frameLimit = 10;
        service.onHandleIntent(intent);
        assertEquals(10, app.videoImages.size());
        assertTrue(ImageCreatorService.restartPending);
        assertFalse(ImageCreatorService.isImageComplete);

        // The second run, with no limit and themeChanged set, finishes all 60 frames. Frame 10 is
        // named with a five-digit index, frame_00010.jpg, inside the theme's folder.
        app.frameLimit = Integer.MAX_VALUE;
        MyApplication.themeChanged = true;
        service.onHandleIntent(intent);
        assertEquals(60, app.videoImages.size());
        assertTrue(ImageCreatorService.isImageComplete);
        assertFalse(ImageCreatorService.restartPending);
        assertTrue(app.videoImages.get(10).endsWith("Wipe/frame_00010.jpg"));
    }

    @Test
    public void unreadablePhotoStopsThePreview() throws Exception {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // The second photo's path now points to no file. The service run that follows then
        // produces no frames, shows a toast and finishes the preview.
        app.selectedImages.get(1).imagePath = "/nowhere/missing.jpg";
        Robolectric.buildService(ImageCreatorService.class).create().get().onHandleIntent(new Intent());
        assertTrue(app.videoImages.isEmpty());
        TestHost.idle();
        assertEquals("Can not create video, please try again later!", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void timeListPreselectsTheCurrentTime() {
        // 3.5 s maps to entry 3, from the same list in which entry 2 set 3.0 s above. A value
        // between entries, 2.2, maps to entry 0.
        app.imageDuration = 3.5f;
        assertEquals(3, new TimeAdapter(app(), null).selectedIndex);
        app.imageDuration = 2.2f;
        assertEquals(0, new TimeAdapter(app(), null).selectedIndex);
    }
}
