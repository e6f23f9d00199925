/*
 * Robolectric tests for ImageArrageActivity, which reorders, removes and adds the photos in
 * MyApplication.instance.selectedImages, and for editing that list from PreviewActivity. Each test
 * starts with four solid-colour photos chosen through TestHost.selectPhotos and a media player
 * shadow that reports 4000 ms for any source. Native graphics and a fixed 360x640 dp screen give
 * real layout positions, so the touch events of the drag test land on real rows. The tests check
 * both the shared list and the numbers and visibility shown in the grid.
 */
package com.prinovik.festivalvideomaker;

import static com.prinovik.festivalvideomaker.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageData;
import app.ui.fragment.EditOptionsFragment;

import com.prinovik.festivalvideomaker.activity.ImageArrageActivity;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;
import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** Arranging the photos, and editing them from the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ArrangeTest {
    /**
     * The photos in their chosen order; moves are checked by identity against selectedImages.
     */
    private List<ImageData> photos;

    @Before
    public void fourSelectedPhotos() throws Exception {
        TestHost.freshProcess();
        photos = TestHost.selectPhotos(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // Every media source reports a 4000 ms length, so screens that load music need no real
        // file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    /**
     * The row must be laid out, or the view holder lookup returns null.
     */
    private static String number(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textNumber)).getText().toString();
    }

    /**
     * Down time and event time are the same moment; idling after each event lets the drag work
     * that the event posted run.
     */
    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        TestHost.idle();
    }

    @Test
    public void dragRemoveAddAndPreview() {
        ImageArrageActivity arrange = Robolectric.buildActivity(ImageArrageActivity.class).setup().get();
        TestHost.idle();
        RecyclerView grid = arrange.recyclerView;
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View handle = first.findViewById(R.id.iv_swipe);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = handle.getTop() + handle.getHeight() / 2f;
        View third = grid.findViewHolderForAdapterPosition(2).itemView;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // past the middle of the third photo, where ItemTouchHelper takes it as the drop target
        float distance = (third.getTop() - first.getTop()) * 1.3f;
        // Ten small moves rather than one jump, so the drag is seen step by step and the swap
        // happens along the way.
        for (int step = 1; step <= 10; step++) {
            touch(grid, MotionEvent.ACTION_MOVE, x, y + distance * step / 10f);
        }
        touch(grid, MotionEvent.ACTION_UP, x, y + distance);
        // Gives the drop settle animation time to end before the list and labels are read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        List<ImageData> selected = MyApplication.instance.selectedImages;
        // The first photo has moved to index 2 and the second has shifted up to 0; the labels are
        // renumbered 1 to 4 by position.
        assertSame(photos.get(0), selected.get(2));
        assertSame(photos.get(1), selected.get(0));
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(i + 1), number(grid, i));
        }

        // The last row shows its remove icon. After removing it, three photos remain and row 0
        // shows none.
        View remove = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivRemove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        TestHost.idle();
        assertEquals(3, selected.size());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivRemove).getVisibility());

        arrange.toolbar.getMenu().performIdentifierAction(R.id.item_add, 0);
        ShadowActivity.IntentForResult add = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(100, add.requestCode);
        assertEquals(SelectImageActivity.class.getName(), add.intent.getComponent().getClassName());
        // Add opens SelectImageActivity for result with code 100 and an ACTION_SEND extra. The
        // photo is put into the shared list here, as a picker would do, before RESULT_OK (-1)
        // comes back.
        assertTrue(add.intent.hasExtra(Intent.ACTION_SEND));
        selected.add(photos.get(3));
        shadowOf(arrange).receiveResult(add.intent, -1, null);
        TestHost.idle();
        assertEquals(4, grid.getAdapter().getItemCount());
        // A child count of 4 shows the returned photo's row is laid out, not only counted.
        assertEquals(4, grid.getChildCount());

        arrange.toolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        ShadowActivity.IntentForResult preview = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        // Done opens the preview and sets the video size to 500 by 500.
        assertEquals(500, MyApplication.videoWidth);
        assertEquals(500, MyApplication.videoHeight);

        arrange.onBackPressed();
        assertTrue(arrange.isFinishing());
    }

    @Test
    public void aClearedSlotShowsEmptyAndASecondClearChangesNothing() {
        ImageArrageActivity arrange = Robolectric.buildActivity(ImageArrageActivity.class).setup().get();
        // With imageCount 1, two update_image broadcasts clear slot 0 to null and bring the count
        // to 0 once; the second leaves both unchanged. The cleared row turns invisible and row 1
        // keeps its number 2.
        photos.get(0).imageCount = 1;
        app().sendBroadcast(new Intent("update_image"));
        app().sendBroadcast(new Intent("update_image"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(MyApplication.instance.selectedImages.get(0));
        assertEquals(0, photos.get(0).imageCount);
        assertEquals(View.INVISIBLE, arrange.recyclerView.findViewHolderForAdapterPosition(0).itemView.getVisibility());
        assertEquals("2", number(arrange.recyclerView, 1));
    }

    @Test
    public void editPhotosFromPreview() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        TestHost.idle();
        // Drops services the preview started itself, so the next started service read later is the
        // remake.
        shadowOf(app()).clearStartedServices();
        EditOptionsFragment edit = null;
        for (Fragment fragment : preview.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditOptionsFragment) {
                edit = (EditOptionsFragment) fragment;
            }
        }
        // Editing photos pauses the preview's playback loop and opens the arrange screen with
        // request code 103.
        edit.getView().findViewById(R.id.iv_edit_photo).performClick();
        assertTrue(preview.playbackLoop.paused);
        ShadowActivity.IntentForResult request = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(103, request.requestCode);

        // Opened with the preview's intent, Done returns RESULT_OK (-1) and finishes instead of
        // opening another preview.
        ImageArrageActivity arrange = Robolectric.buildActivity(ImageArrageActivity.class, request.intent).setup().get();
        arrange.adapter.onItemMove(0, 3);
        arrange.toolbar.getMenu().performIdentifierAction(R.id.item_done, 0);
        assertEquals(-1, shadowOf(arrange).getResultCode());
        assertTrue(arrange.isFinishing());
        assertSame(photos.get(0), MyApplication.instance.selectedImages.get(3));

        // A leftover frame shows that the returned result clears videoImages before frames are
        // made again.
        MyApplication.instance.videoImages.add("old frame");
        shadowOf(preview).receiveResult(request.intent, -1, null);
        assertTrue(MyApplication.instance.videoImages.isEmpty());
        // The result also resets the seek bar and restarts ImageCreatorService with the Shine
        // theme.
        assertEquals(90, preview.playSeekBar.getMax());
        Intent remake = shadowOf(app()).getNextStartedService();
        assertEquals(ImageCreatorService.class.getName(), remake.getComponent().getClassName());
        assertEquals("Shine", remake.getStringExtra("selected_theme"));
    }

    @Test
    public void shareModeBackRestoresTheOrderHeldOnEntry() {
        // The ACTION_SEND extra opens the arrange screen in share mode.
        ImageArrageActivity arrange = Robolectric.buildActivity(ImageArrageActivity.class,
                new Intent(app(), ImageArrageActivity.class).putExtra(Intent.ACTION_SEND, true)).setup().get();
        arrange.adapter.onItemMove(0, 3);
        arrange.adapter.onItemMove(0, 1);
        // Two moves make the order differ from the entry order; back puts the entry order back and
        // still returns RESULT_OK.
        assertFalse(photos.equals(MyApplication.instance.selectedImages));
        arrange.onBackPressed();
        assertEquals(photos, MyApplication.instance.selectedImages);
        assertEquals(-1, shadowOf(arrange).getResultCode());
    }
}
