/*
 * Robolectric tests of saving: the preview is named and saved, ProgressActivity starts a frame
 * service and a video service, and the result is an MP4 in the external output folder. The tests
 * run those two services by hand and in order, then wait for the "Finish_create" broadcast. The
 * file is checked with TestHost.probe and with an ffmpeg process that extracts a still image, and
 * the app state after saving is checked too. Further tests cover the name checks, a video with no
 * music, the audio list for a short song, cancelling, and a failed encode. Cancel and failure are
 * both seen through the "STOP" preference, MyApplication.isCancelled and whether the partial file
 * is left behind.
 */
package com.prinovik.festivalvideomaker;

import static com.prinovik.festivalvideomaker.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.model.AudioClip;
import app.ui.fragment.FrameFragment;
import app.util.PreferenceHelper;
import app.video.MusicTrack;

import com.prinovik.festivalvideomaker.activity.PreviewActivity;
import com.prinovik.festivalvideomaker.activity.ProgressActivity;
import com.prinovik.festivalvideomaker.activity.StudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Saving makes the MP4, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SaveVideoTest {
    private MyApplication app;
    private String outputDir;
    /**
     * The preview's controller is kept so a test can destroy the preview after saving, before the
     * progress screen takes over.
     */
    private ActivityController<PreviewActivity> shownPreview;

    @Before
    public void threeSelectedPhotos() throws Exception {
        TestHost.freshProcess();
        // The media store is installed empty; the tests only use the photos placed by
        // selectPhotos.
        FakeMediaStore.install();
        app = MyApplication.instance;
        TestHost.selectPhotos(Color.RED, Color.GREEN, Color.BLUE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Robolectric.buildActivity(StartActivity.class).setup();
        // The output folder is external storage followed by StartActivity's static outputDir. Both
        // the video files and the .temp/audio.txt list are written there.
        outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir;
    }

    /** The preview, played until it shows frames, so its save item works. */
    private PreviewActivity playingPreview() throws Exception {
        shownPreview = Robolectric.buildActivity(PreviewActivity.class).setup();
        PreviewActivity preview = shownPreview.get();
        TestHost.runFrameService();
        // The save item only works once frames exist, so the wait is for the loader to hide.
        TestHost.until(() -> preview.loader.getVisibility() == View.GONE, 10000);
        return preview;
    }

    private static void nameAndSave(PreviewActivity preview, String name) {
        // The save menu item opens saveDialog. The name is typed into nameEdit, and tv_next
        // submits it; any rejection shows as a toast.
        preview.toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
        preview.nameEdit.setText(name);
        preview.saveDialog.findViewById(R.id.tv_next).performClick();
        TestHost.idle();
    }

    /** Runs the two services ProgressActivity asked for, as Android would, and gives the video one. */
    private static CreateVideoService runStartedServices() {
        // ProgressActivity starts the frame service first and the video service second. Only the
        // second is checked by class, and they are run in that order, each with start id 1.
        Intent frames = shadowOf(app()).getNextStartedService();
        Intent video = shadowOf(app()).getNextStartedService();
        assertEquals(CreateVideoService.class.getName(), video.getComponent().getClassName());
        Robolectric.buildService(ImageCreatorService.class, frames).create().startCommand(0, 1);
        return Robolectric.buildService(CreateVideoService.class, video).create().startCommand(0, 1).get();
    }

    /**
     * Clicks thumbnail position 2 in every FrameFragment. PreviewTest shows this selects
     * R.drawable.frame1.
     */
    private static void chooseSecondFrame(PreviewActivity preview) {
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FrameFragment) {
                ((FrameFragment) fragment).frameList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivThumb).performClick();
            }
        }
    }

    /**
     * True once the app has sent any broadcast with the action "Finish_create".
     */
    private static boolean videoFinished() {
        return shadowOf(app()).getBroadcastIntents().stream().anyMatch(sent -> "Finish_create".equals(sent.getAction()));
    }

    /** Runs the main looper until the video service has sent its finish, which follows its reset. */
    private static void untilVideoFinished() throws Exception {
        // Encoding can be slow, so the wait allows up to 120000 ms.
        TestHost.until(SaveVideoTest::videoFinished, 120000);
    }

    @Test
    public void saveMakesTheVideoWithMusicAndFrame() throws Exception {
        PreviewActivity preview = playingPreview();
        chooseSecondFrame(preview);
        nameAndSave(preview, "Holiday");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProgressActivity progress = TestHost.followStarted(ProgressActivity.class);
        // The saved name reaches ProgressActivity as EXTRA_TEXT with ".mp4" appended: "Holiday"
        // becomes "Holiday.mp4".
        assertEquals("Holiday.mp4", progress.getIntent().getStringExtra(Intent.EXTRA_TEXT));
        CreateVideoService service = runStartedServices();
        File video = new File(outputDir, "Holiday.mp4");
        // Android ends a service that stops itself, and its cancel receiver with it: not before
        // the video is done
        TestHost.until(() -> videoFinished() || shadowOf(service).isStoppedBySelf(), 120000);
        assertTrue(videoFinished());
        assertTrue(video.exists());
        // With this music, the audio list has 2 lines. audioListCoversTheSlideshow gets 4 lines
        // for a 1.5 s song.
        assertEquals(2, Files.readAllLines(new File(outputDir, ".temp/audio.txt").toPath()).size());

        // With music and a frame, the video is 1080×1080. Its 4.0 s duration, within 0.3 s,
        // matches the preview's 00:04.
        assertTrue(TestHost.probe(video, "stream=width,height").startsWith("1080,1080\n"));
        assertTrue(TestHost.probe(video, "stream=codec_type").contains("audio"));
        assertEquals(4.0, Double.parseDouble(TestHost.probe(video, "format=duration").trim()), 0.3);
        File still = new File(outputDir, "still.png");
        // Extracts the picture at one second into still.png.
        new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-ss", "1", "-i", video.getPath(), "-frames:v", "1", still.getPath()).start().waitFor();
        Bitmap picture = BitmapFactory.decodeFile(still.getPath());
        // A pixel at the left edge, halfway down, must pass the colour test: red above 180, green
        // below 80, blue above 60. The centre pixel must fail it, so the frame covers the border
        // but not the photo.
        int border = picture.getPixel(20, 540);
        assertTrue(Integer.toHexString(border), Color.red(border) > 180 && Color.green(border) < 80 && Color.blue(border) > 60);
        assertTrue(Color.red(picture.getPixel(540, 540)) < 180 || Color.blue(picture.getPixel(540, 540)) < 60);

        // Once the video is finished, the selection, the frames and the albums are cleared and the
        // theme is back to Shine.
        assertTrue(app.selectedImages.isEmpty());
        assertTrue(app.videoImages.isEmpty());
        assertNull(app.folderImages);
        assertEquals(MusicTrack.Shine, app.selectedTheme);
        // After five more seconds, the progress bar reaches 100 and the studio opens with
        // EXTRA_FROM_VIDEO set, and the progress screen finishes.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(100, progress.progressBar.progress);
        Intent studio = shadowOf(progress).getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), studio.getComponent().getClassName());
        assertTrue(studio.getBooleanExtra("EXTRA_FROM_VIDEO", false));
        assertTrue(progress.isFinishing());
    }

    @Test
    public void nextStoryStartsFreshAfterASaveAndACancel() throws Exception {
        AudioClip ownSong = new AudioClip("1", "own", null, 2000);
        // A 2 s tone file is written into the output folder to serve as the user's own song.
        ownSong.path = TestHost.tone(new File(outputDir), "own.mp3", 2).getPath();
        PreviewActivity preview = playingPreview();
        // the music screen's trim sets the song, then hands the preview its result
        app.setMusic(ownSong);
        preview.onActivityResult(101, Activity.RESULT_OK, null);
        chooseSecondFrame(preview);
        nameAndSave(preview, "First");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shownPreview.destroy();
        TestHost.followStarted(ProgressActivity.class);
        runStartedServices();
        untilVideoFinished();

        // The second story uses two photos. Its music title is "temp", and its frame must be
        // chosen again, which again gives frame1 at position 2.
        TestHost.selectPhotos(Color.RED, Color.GREEN);
        preview = playingPreview();
        assertEquals("temp", app.selectedMusic.title);
        chooseSecondFrame(preview);
        assertEquals(R.drawable.frame1, app.selectedFrame);
        assertEquals(2, PreviewActivity.selectedFramePosition);
        nameAndSave(preview, "Second");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shownPreview.destroy();
        ProgressActivity progress = TestHost.followStarted(ProgressActivity.class);
        progress.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drops the services that the cancelled progress screen started, so the queue holds only
        // what the next preview starts.
        shadowOf(app()).clearStartedServices();

        playingPreview();
        // Two photos give one transition: 30 frames.
        assertEquals(30, app.videoImages.size());
    }

    @Test
    public void videoWithoutMusicIsMadeToo() throws Exception {
        app.selectedMusic = null;
        ActivityController<ProgressActivity> shown = Robolectric.buildActivity(ProgressActivity.class, new Intent().putExtra(Intent.EXTRA_TEXT, "Quiet.mp4")).setup();
        ProgressActivity progress = shown.get();
        runStartedServices();
        File video = new File(outputDir, "Quiet.mp4");
        untilVideoFinished();
        TestHost.idle();
        // With no music, the video is 500×500 and has no audio stream.
        assertEquals("500,500\n", TestHost.probe(video, "stream=width,height"));
        assertFalse(TestHost.probe(video, "stream=codec_type").contains("audio"));

        // cancelled in the wait before the studio opens: the studio stays shut
        progress.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertTrue(progress.isFinishing());
        shown.pause().stop().destroy();
        // Six seconds is more than the five that saveMakesTheVideoWithMusicAndFrame waits before
        // the studio opens. A cancelled and destroyed progress screen still starts nothing.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(progress).getNextStartedActivity());
    }

    @Test
    public void nameMustBeGivenPlainAndNew() throws Exception {
        PreviewActivity preview = playingPreview();
        // A blank name, a name containing a dot, and a name whose .mp4 already exists are each
        // refused with their own toast. The preview stays open even two seconds later.
        nameAndSave(preview, " ");
        assertEquals("Please enter video name!", ShadowToast.getTextOfLatestToast());
        nameAndSave(preview, "a.b");
        assertEquals("Please do not input special character!", ShadowToast.getTextOfLatestToast());
        new File(outputDir).mkdirs();
        new File(outputDir, "Old.mp4").createNewFile();
        nameAndSave(preview, "Old");
        assertEquals("Video is exist!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(preview.isFinishing());
    }

    @Test
    public void audioListCoversTheSlideshow() throws Exception {
        // a quote in the song's name is kept in the list of audio files
        AudioClip shortSong = new AudioClip("1", "short", null, 1500);
        // The song is 1500 ms long, and the apostrophe in its file name goes into the list
        // unchanged.
        shortSong.path = TestHost.tone(new File(outputDir), "Bob's short.mp3", 2).getPath();
        app.selectedMusic = shortSong;
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, new Intent().putExtra(Intent.EXTRA_TEXT, "Long.mp4")).setup().get();
        runStartedServices();
        File video = new File(outputDir, "Long.mp4");
        // The wait stops on whichever comes first, the finish broadcast or the progress screen
        // finishing.
        TestHost.until(() -> videoFinished() || progress.isFinishing(), 120000);
        assertTrue(TestHost.probe(video, "stream=codec_type").contains("audio"));
        // 4 s of slideshow over a 1.5 s song: the song is listed until it covers the whole show
        assertEquals(4, Files.readAllLines(new File(outputDir, ".temp/audio.txt").toPath()).size());
    }

    @Test
    public void cancelStopsTheServiceAndRemovesItsOutput() throws Exception {
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "Stopped.mp4")).setup().get();
        // The frame service's intent is discarded; only the video service is built here.
        shadowOf(app()).getNextStartedService();
        CreateVideoService service = Robolectric.buildService(CreateVideoService.class,
                shadowOf(app()).getNextStartedService()).create().get();
        // onHandleIntent runs on its own thread so the main thread stays free to click. outputPath
        // being set shows the service has picked its file.
        new Thread(() -> service.onHandleIntent(new Intent().putExtra(Intent.EXTRA_TEXT, "Stopped.mp4"))).start();
        File partial = new File(outputDir, "Stopped.mp4");
        TestHost.until(() -> service.outputPath != null, 10000);
        new File(outputDir).mkdirs();
        // An empty file stands in for the partial video, so the test can check that cancelling
        // deletes it.
        partial.createNewFile();

        progress.findViewById(R.id.iv_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertFalse(progress.isFinishing());
        progress.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(1, (int) PreferenceHelper.getInstance().get("STOP", Integer.class));
        assertTrue(MyApplication.isCancelled);
        assertFalse(partial.exists());
        assertTrue(progress.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void failedEncodeClosesTheProgressScreen() throws Exception {
        AudioClip missing = new AudioClip();
        // The music path points to no file while its duration is 4000 ms. The encode then fails,
        // STOP is set to 1, a toast is shown and the progress screen closes within 60 s.
        missing.path = "/nowhere/missing.mp3";
        missing.duration = 4000;
        app.selectedMusic = missing;
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "Broken.mp4")).setup().get();
        runStartedServices();
        TestHost.until(progress::isFinishing, 60000);
        assertEquals(1, (int) PreferenceHelper.getInstance().get("STOP", Integer.class));
        assertEquals("Can not create video, please try again later!", ShadowToast.getTextOfLatestToast());
    }
}
