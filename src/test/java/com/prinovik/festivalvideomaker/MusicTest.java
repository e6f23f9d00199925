/*
 * Robolectric tests for SelectMusicActivity, which lists songs from the media store, plays them,
 * and trims the chosen range into a temporary mp3 that PreviewActivity then plays. Setup installs
 * FakeMediaStore with two generated tones, a 5 s mp3 and an 8 s wav. Their lengths are registered
 * with the metadata retriever and media player shadows, which report only what is registered or
 * provided. Trimming is not done when save returns, so tests poll with TestHost.until and then
 * measure the output file through TestHost.probe.
 */
package com.prinovik.festivalvideomaker;

import static com.prinovik.festivalvideomaker.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.ImageData;
import app.ui.fragment.EditOptionsFragment;

import com.prinovik.festivalvideomaker.activity.PreviewActivity;
import com.prinovik.festivalvideomaker.activity.SelectMusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Picking and trimming music. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MusicTest {
    private FakeMediaStore store;
    private File music;

    @Before
    public void songsOnDevice() throws Exception {
        TestHost.freshProcess();
        store = FakeMediaStore.install();
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Each tone's length in seconds matches the duration given for its row, 5 s for 5000 ms.
        song("Alpha", TestHost.tone(music, "alpha.mp3", 5), 5000);
        song("Beta", TestHost.tone(music, "beta.wav", 8), 8000);
        // the trimmed file is read back by its metadata too
        File trimmed = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir + "/.temp_audio/temp1.mp3");
        // The trimmed file is later played and read back, so its 3000 ms length is registered
        // before it exists.
        ShadowMediaMetadataRetriever.addMetadata(trimmed.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private void song(String title, File file, int duration) {
        // Each song becomes a row of the fake audio table, and its length is given to both shadows
        // under the same path.
        store.add("audio", "title", title, "_data", file.getPath(), "duration", duration, "is_music", 1, "album_id", 1);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private SelectMusicActivity musicScreen() throws Exception {
        SelectMusicActivity screen = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        // The adapter appears only once the song list has loaded, so this waits up to ten seconds.
        TestHost.until(() -> screen.musicAdapter != null, 10000);
        TestHost.idle();
        return screen;
    }

    private static void tapSong(SelectMusicActivity screen, int position) {
        screen.musicList.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestHost.idle();
    }

    private static int icon(SelectMusicActivity screen) {
        // The resource id the play button's drawable came from tells play from pause.
        return shadowOf(screen.playButton.getDrawable()).getCreatedFromResId();
    }

    private static void save(SelectMusicActivity screen) {
        screen.toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
    }

    private static double seconds(File file) throws Exception {
        // The probe output is a number of seconds, trimmed of whitespace before parsing.
        return Double.parseDouble(TestHost.probe(file, "format=duration").trim());
    }

    @Test
    public void pickTrimAndPlayInPreview() throws Exception {
        // Two empty photos give the preview something to show.
        MyApplication.instance.selectedImages.add(new ImageData());
        MyApplication.instance.selectedImages.add(new ImageData());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        TestHost.idle();
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditOptionsFragment) {
                // The music button of the edit fragment asks for music with request code 101.
                fragment.getView().findViewById(R.id.iv_edit_music).performClick();
            }
        }
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        SelectMusicActivity screen = Robolectric.buildActivity(SelectMusicActivity.class, request.intent).setup().get();
        TestHost.until(() -> screen.musicAdapter != null, 10000);
        TestHost.idle();

        assertEquals(2, screen.musicAdapter.getItemCount());
        TextView time = screen.musicList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_time);
        // The 8000 ms song shows as 00:08. Tapping it plays it with the pause icon, and the play
        // button toggles playback and icon.
        assertEquals("00:08", time.getText().toString());
        tapSong(screen, 1);
        assertEquals("Beta", screen.songNameText.getText().toString());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_black_24dp, icon(screen));
        screen.playButton.performClick();
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(screen));
        screen.playButton.performClick();
        assertTrue(screen.mediaPlayer.isPlaying());

        tapSong(screen, 0);
        // Trimming 1000 to 4000 ms gives a 3 s temp1.mp3, within 0.3 s. The selected song becomes
        // MyApplication.instance.selectedMusic with that path and 3000 ms, and the screen returns
        // RESULT_OK.
        screen.rangeSeekBar.setSelectedMinValue(1000);
        screen.rangeSeekBar.setSelectedMaxValue(4000);
        save(screen);
        TestHost.until(screen::isFinishing, 30000);
        File trimmed = new File(screen.pendingPath);
        assertEquals("temp1.mp3", trimmed.getName());
        assertEquals(3.0, seconds(trimmed), 0.3);
        assertSame(screen.selectedSong, MyApplication.instance.selectedMusic);
        assertEquals(trimmed.getPath(), screen.selectedSong.path);
        assertEquals(3000, screen.selectedSong.duration);
        assertEquals(-1, shadowOf(screen).getResultCode());

        // The result restarts the preview from frame 0, unpauses its loop and plays the trimmed
        // file.
        shadowOf(preview).receiveResult(request.intent, -1, null);
        assertEquals(0, preview.frameIndex);
        assertFalse(preview.playbackLoop.paused);
        assertEquals(DataSource.toDataSource(trimmed.getPath()), shadowOf(preview.mediaPlayer).getDataSource());
    }

    @Test
    public void saveRefusesShortRangeNoSongAndUnreadableFile() throws Exception {
        SelectMusicActivity screen = musicScreen();
        // Saving with no song only shows a toast.
        save(screen);
        assertEquals("select song", ShadowToast.getTextOfLatestToast());

        tapSong(screen, 0);
        screen.rangeSeekBar.setSelectedMinValue(1000);
        // A 900 ms range is refused with a toast before any trimming starts.
        screen.rangeSeekBar.setSelectedMaxValue(1900);
        save(screen);
        assertEquals("Time audio cannot be less than zero!", ShadowToast.getTextOfLatestToast());

        // A text file passes as playable because the player shadow is given a length for it, but
        // trimming it fails with a toast and the screen stays open.
        File broken = new File(music, "broken.mp3");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not audio");
        }
        screen.songList.get(0).filePath = broken.getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        tapSong(screen, 0);
        save(screen);
        TestHost.until(() -> "File is fail, please choose other file".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wavIsReencodedToMp3() throws Exception {
        SelectMusicActivity screen = musicScreen();
        tapSong(screen, 1);
        // Trimming 2000 to 6000 ms of the wav song gives a file about 4 s long.
        screen.rangeSeekBar.setSelectedMinValue(2000);
        screen.rangeSeekBar.setSelectedMaxValue(6000);
        save(screen);
        TestHost.until(screen::isFinishing, 30000);
        assertEquals(4.0, seconds(new File(screen.pendingPath)), 0.3);
    }

    @Test
    public void aSongThatWillNotLoadGivesWayToTheNext() throws Exception {
        // When the first song fails to load, a tap on it moves on to the next song, which plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(music, "alpha.mp3").getPath()), new IOException("unreadable"));
        SelectMusicActivity screen = musicScreen();
        tapSong(screen, 0);
        assertEquals("Beta", screen.songNameText.getText().toString());
        assertTrue(screen.mediaPlayer.isPlaying());
    }

    @Test
    public void aFileFromTheChooserIsPlayed() throws Exception {
        File picked = TestHost.tone(new File(Environment.getExternalStorageDirectory(), "Download"), "gamma.mp3", 4);
        ShadowMediaMetadataRetriever.addMetadata(picked.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Gamma");
        ShadowMediaMetadataRetriever.addMetadata(picked.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        SelectMusicActivity screen = musicScreen();
        // Request code 213 with a raw document URI is the file chooser's result; the path after
        // the raw prefix is played, and its title comes from the registered metadata without any
        // toast.
        screen.onActivityResult(213, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///document/raw:" + picked.getPath())));
        TestHost.idle();
        assertEquals("Gamma", screen.songNameText.getText().toString());
        assertEquals(DataSource.toDataSource(picked.getPath()), shadowOf(screen.mediaPlayer).getDataSource());
        assertTrue(screen.mediaPlayer.isPlaying());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextWrapsAndPreviousStopsAtTheFirst() throws Exception {
        SelectMusicActivity screen = musicScreen();
        tapSong(screen, 1);
        // Next from the last song wraps to the first, previous at the first stays there, and next
        // then goes to index 1.
        screen.nextButton.performClick();
        assertEquals(0, screen.currentIndex);
        assertEquals("Alpha", screen.songNameText.getText().toString());
        screen.previousButton.performClick();
        assertEquals(0, screen.currentIndex);
        screen.nextButton.performClick();
        assertEquals(1, screen.currentIndex);
    }

    @Test
    public void normalizePathKnowsProviderPrefixes() {
        // Plain paths pass through unchanged, the raw and root_path prefixes are stripped, and a
        // document id with no path gives an empty string.
        assertEquals("/storage/emulated/0/a.mp3", SelectMusicActivity.normalizePath("/storage/emulated/0/a.mp3"));
        assertEquals("/storage/emulated/0/a.mp3", SelectMusicActivity.normalizePath("/document/raw:/storage/emulated/0/a.mp3"));
        assertEquals("/sdcard/a.mp3", SelectMusicActivity.normalizePath("/root_path/sdcard/a.mp3"));
        assertEquals("", SelectMusicActivity.normalizePath("/document/audio:42"));
    }
}
