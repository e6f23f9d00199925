/*
 * Tests the saved-videos screen against a FakeMediaStore whose rows stand in for the device's
 * media index. Each test first resets the app's process-wide statics, installs a new store and
 * sets up the home activity once. video() writes a real clip with the host's ffmpeg and registers
 * a row carrying the metadata that the list reads. studio() builds StudioActivity and waits until
 * loading is over before any holder is read. The tests cover listing, opening, deleting, sorting
 * and the size text.
 */
package com.prinovik.festivalvideomaker;

import static com.prinovik.festivalvideomaker.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.model.ProjectInfo;
import app.video.VideoUtils;

import com.prinovik.festivalvideomaker.activity.StudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The list of saved videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StudioTest {
    /**
     * Holds the rows that video() registers; videosSortByTitleOrDate also checks through it that
     * every cursor the app opened was closed.
     */
    private FakeMediaStore store;
    /**
     * Only videos inside this folder are listed: the "Elsewhere" clip under Movies is left out of
     * the count of two.
     */
    private File outputDir;

    @Before
    public void savedVideos() {
        TestHost.freshProcess();
        store = FakeMediaStore.install();
        Robolectric.buildActivity(StartActivity.class).setup();
        // Built by string concatenation, not new File(parent, child), so any separator between the
        // storage root and StartActivity.outputDir has to come from that field itself.
        outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir);
    }

    /**
     * The store row, not the file, supplies title, duration, date and size. A seconds value of 0
     * still makes a 1 second clip through Math.max, while the row records a duration of 0.
     * ffmpeg's exit code is not checked here.
     */
    private File video(File dir, String title, long seconds, long dateAdded, long size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x64:d=" + Math.max(1, seconds),
                "-pix_fmt", "yuv420p", file.getPath()).start().waitFor();
        // Key and value pairs follow one another; duration is stored in milliseconds (2 seconds
        // gives 2000), and date_added is in seconds.
        store.add("video", "_data", file.getPath(), "title", title, "duration", seconds * 1000, "date_added", dateAdded,
                "_size", size, "resolution", "64x64");
        return file;
    }

    /**
     * Waits up to 10 seconds of wall-clock time for the progress bar to hide, which marks the end
     * of loading. The final idle then runs the work that was posted to bind the view holders.
     */
    private StudioActivity studio(Intent intent) throws Exception {
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        TestHost.until(() -> studio.progressBar.getVisibility() == View.GONE, 10000);
        TestHost.idle();
        return studio;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder; the lists
     * here are short enough to be fully laid out on the 640dp screen.
     */
    private static String text(StudioActivity studio, int position, int id) {
        return ((TextView) studio.albumRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpenAndDeleteVideos() throws Exception {
        // 5242880 bytes is 5 x 1048576, shown as "5.00 Mb"; the 1536 bytes below are 1536 / 1024,
        // shown as "1.50 Kb".
        File beach = video(outputDir, "Beach", 2, 1700000000L, 5242880);
        File alps = video(outputDir, "Alps", 1, 1700000100L, 1536);
        // Its zero duration leads the load to delete the file and leave it out of the list, as the
        // asserts below check.
        File empty = video(outputDir, "Empty", 0, 1700000200L, 10);
        video(new File(Environment.getExternalStorageDirectory(), "Movies"), "Elsewhere", 1, 1700000300L, 10);

        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.MyStory).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        StudioActivity studio = studio(open);
        assertEquals(2, studio.adapter.getItemCount());
        assertFalse(empty.exists());
        assertEquals("Alps", text(studio, 0, R.id.name_song));
        assertEquals("Beach", text(studio, 1, R.id.name_song));
        // A duration of 1000 ms is shown as minutes and seconds, "00:01".
        assertEquals("00:01", text(studio, 0, R.id.duration));
        assertEquals("64x64  1.50 Kb", text(studio, 0, R.id.tv_size));
        assertEquals("64x64  5.00 Mb", text(studio, 1, R.id.tv_size));
        // The expected text is built with DateFormat from date_added x 1000 ms, so the check
        // follows the host's time zone instead of a fixed string.
        assertEquals(android.text.format.DateFormat.format("dd/MM/yyyy HH:mm:ss", 1700000100000L).toString(), text(studio, 0, R.id.tv_show_resolution));

        // Position 1 is Beach. Opening it must give ACTION_VIEW on a content URI with a read
        // grant, not a raw file path.
        studio.albumRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent view = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the more button's Delete item asks first; No keeps the video
        studio.albumRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_more).performClick();
        // The more menu is a PopupWindow, so its ListView is found by searching the popup's
        // content view.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        // Item 0 is the Delete entry; the view argument may be null because only the position is
        // used to pick the action.
        items.performItemClick(null, 0, 0);
        // Idling lets the posted work that shows the confirmation dialog run.
        TestHost.idle();
        studio.deleteDialog.findViewById(R.id.btn_no).performClick();
        assertFalse(studio.deleteDialog.isShowing());
        assertTrue(beach.exists());
        studio.albumRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_more).performClick();
        findList(shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        TestHost.idle();
        studio.deleteDialog.findViewById(R.id.btn_yes).performClick();
        // The delete finishes in the background, so the test waits for the progress bar to hide
        // before checking the file and the toast.
        TestHost.until(() -> studio.progressBar.getVisibility() == View.GONE, 10000);
        assertFalse(beach.exists());
        assertEquals("Delete success!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, studio.adapter.getItemCount());

        // a long press asks and deletes the same way
        studio.albumRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        // On this path only the looper is idled before the checks; no wait on the progress bar is
        // made.
        TestHost.idle();
        assertFalse(alps.exists());
        assertEquals(0, studio.adapter.getItemCount());
        assertEquals(View.VISIBLE, studio.emptyView.getVisibility());
        // Reading the store again with order 0 proves the row was removed, not just the adapter
        // item.
        assertTrue(VideoUtils.loadVideos(app(), 0).isEmpty());
    }

    /**
     * A depth-first search that returns the first ListView in pre-order, or null if there is none;
     * views that are not ViewGroups fail the loop condition at once and never recurse.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void emptyListShowsTheEmptyViewAndBackGoesHomeAfterSave() throws Exception {
        // With no rows registered the list loads empty. The extra marks an arrival from video
        // creation, so Back must start StartActivity and finish.
        StudioActivity studio = studio(new Intent(app(), StudioActivity.class).putExtra("EXTRA_FROM_VIDEO", true));
        assertEquals(View.VISIBLE, studio.emptyView.getVisibility());
        studio.onBackPressed();
        assertEquals(StartActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
        assertTrue(studio.isFinishing());
    }

    @Test
    public void videosSortByTitleOrDate() throws Exception {
        // B, A and C are added with dates 300, 200 and 100, so title order and date order differ.
        video(outputDir, "B", 1, 300, 1);
        video(outputDir, "A", 1, 200, 1);
        video(outputDir, "C", 1, 100, 1);
        // Order 0 is title ascending (ABC) and 1 is title descending (CBA). Order 2 is date
        // ascending: C at 100, A at 200, B at 300. Order 3 is date descending (BAC).
        String[] expected = {"ABC", "CBA", "CAB", "BAC"};
        for (int order = 0; order < 4; order++) {
            StringBuilder titles = new StringBuilder();
            for (ProjectInfo info : VideoUtils.loadVideos(app(), order)) {
                titles.append(info.name);
            }
            assertEquals(expected[order], titles.toString());
        }
        // Checked once, after all four loads, so a leak in any order fails the test.
        assertTrue(store.allCursorsClosed());
    }

    @Test
    public void sizeTextUsesTheLargestUnit() throws Exception {
        // 3L keeps the product in long: 3221225472 is larger than an int can hold, and divided by
        // 1073741824 it gives "3.00 Gb".
        video(outputDir, "Big", 1, 1, 3L * 1073741824L);
        StudioActivity studio = studio(new Intent(app(), StudioActivity.class));
        assertEquals("64x64  3.00 Gb", text(studio, 0, R.id.tv_size));
        List<ProjectInfo> items = studio.videoItems;
        // filePath comes from the _data column that video() set to the real file path.
        assertTrue(items.get(0).filePath.endsWith("Big.mp4"));
    }
}
