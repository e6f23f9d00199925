/*
 * Robolectric tests of the photo picker, run from the start screen through the album list, one
 * album's grid and the selected-photos panel. Setup writes three solid-colour photos into each of
 * two folders, lists them in a fake media store and grants the splash permissions. The picked
 * photos live in MyApplication.instance.selectedImages, with a repeat count on each ImageData, and
 * the tests change that state both by tapping and by editing it directly. row and tapLoaded are
 * shared by all the tests: tapLoaded waits for a row's thumbnail to draw before it clicks.
 */
package com.prinovik.festivalvideomaker;

import static com.prinovik.festivalvideomaker.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.ImageAlbumFragment;
import app.model.ImageData;

import com.prinovik.festivalvideomaker.activity.ImageArrageActivity;
import com.prinovik.festivalvideomaker.activity.SelectImageActivity;
import com.prinovik.festivalvideomaker.custom.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Picking photos from the device's albums. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PickPhotosTest {
    /**
     * Folder files under Pictures; tests pass their paths to getImagesInFolder to reach the stored
     * ImageData objects.
     */
    private File alpha;
    private File beta;

    @Before
    public void photosOnDevice() throws Exception {
        TestHost.freshProcess();
        FakeMediaStore store = FakeMediaStore.install();
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        alpha = new File(pictures, "Alpha");
        // The capitalised "Alpha" and the lowercase "beta" are the names pickPhotosFromAnAlbum
        // relies on when it expects Alpha as the first album row.
        beta = new File(pictures, "beta");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // Each pass adds one beta photo and then one Alpha photo in the same colour, so both
        // albums hold red, green and blue. Each store row carries the file path under "_data" and
        // the folder name under "bucket_display_name".
        for (int i = 0; i < 3; i++) {
            store.add("images", "_data", TestHost.photo(beta, "b" + i + ".jpg", colors[i]).getPath(), "bucket_display_name", "beta");
            store.add("images", "_data", TestHost.photo(alpha, "a" + i + ".jpg", colors[i]).getPath(), "bucket_display_name", "Alpha");
        }
        // The permissions are granted before any activity is built, so every flow below starts
        // with them already held.
        shadowOf(app()).grantPermissions(SplashActivity.PERMISSIONS);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers may only ask for rows on screen; a missing row fails here with a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapLoaded(RecyclerView list, int position) throws Exception {
        ImageView thumb = row(list, position).findViewById(R.id.imageView1);
        // The wait gives up after 10000 ms. Clicking before the thumbnail has loaded would act on
        // a row that is not ready.
        TestHost.until(() -> thumb.getDrawable() != null, 10000);
        // The row is looked up again after the wait rather than reusing the holder from the first
        // lookup.
        row(list, position).findViewById(R.id.clickableView).performClick();
        TestHost.idle();
    }

    @Test
    public void pickPhotosFromAnAlbum() throws Exception {
        // The CreateStory button on the start screen opens the picker, and followStarted builds
        // the activity it started.
        Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.CreateStory).performClick();
        SelectImageActivity picker = TestHost.followStarted(SelectImageActivity.class);
        TestHost.idle();
        assertEquals(2, picker.albumList.getAdapter().getItemCount());
        assertEquals("Alpha", ((TextView) row(picker.albumList, 0).findViewById(R.id.textView1)).getText().toString());
        // When the picker opens, only the first album row, Alpha, is checked.
        assertTrue(((CheckBox) row(picker.albumList, 0).findViewById(R.id.cbSelect)).isChecked());
        assertTrue(!((CheckBox) row(picker.albumList, 1).findViewById(R.id.cbSelect)).isChecked());
        TestHost.until(() -> ((ImageView) row(picker.albumList, 0).findViewById(R.id.imageView1)).getDrawable() != null, 10000);

        // Tapping beta, the second row, puts an ImageAlbumFragment into default_home_screen_panel.
        // The fragment shows beta's three photos on a grid four columns wide.
        tapLoaded(picker.albumList, 1);
        ImageAlbumFragment album = (ImageAlbumFragment) picker.getSupportFragmentManager().findFragmentById(R.id.default_home_screen_panel);
        assertEquals("beta", ((TextView) album.getView().findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(4, ((GridLayoutManager) album.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(3, album.adapter.getItemCount());

        // Each tap on the same photo adds it once more. Its label shows the count padded to two
        // digits: "01" after the first tap and "02" after the second.
        tapLoaded(album.recyclerView, 0);
        assertEquals("01", ((TextView) row(album.recyclerView, 0).findViewById(R.id.textView1)).getText().toString());
        tapLoaded(album.recyclerView, 0);
        assertEquals("02", ((TextView) row(album.recyclerView, 0).findViewById(R.id.textView1)).getText().toString());
        tapLoaded(album.recyclerView, 1);
        // Two taps on photo 0 plus one on photo 1 give three entries. The panel adapter then
        // reports 23 items, which is the collapsed count; selectionRulesMaxFiftyAndPanelSlots
        // shows the count drops to 3 once the panel is expanded.
        assertEquals("3", picker.imageCountView.getText().toString());
        assertEquals(23, picker.selectedImagesList.getAdapter().getItemCount());

        // the panel's remove button takes the photo out and lowers its count
        row(picker.selectedImagesList, 0).findViewById(R.id.ivRemove).performClick();
        TestHost.idle();
        // Panel row 0 is photo 0, which had a count of 2. Removing it leaves 2 entries, lowers the
        // photo's count from 2 to 1, and the grid label falls back to "01".
        assertEquals(2, MyApplication.instance.selectedImages.size());
        assertEquals(1, MyApplication.instance.selectedImages.get(0).imageCount);
        assertEquals("01", ((TextView) row(album.recyclerView, 0).findViewById(R.id.textView1)).getText().toString());

        picker.nextButton.performClick();
        // With two entries, Next only shows a toast. A third tap, on grid position 2, brings the
        // total to three, which is enough to start ImageArrageActivity.
        assertEquals("Select more than 2 Images for create video", ShadowToast.getTextOfLatestToast());
        tapLoaded(album.recyclerView, 2);
        picker.nextButton.performClick();
        assertEquals(ImageArrageActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        // The first back pops the album fragment and empties the back stack. The second back
        // clears the selection and finishes the picker.
        picker.onBackPressed();
        TestHost.idle();
        assertEquals(0, picker.getSupportFragmentManager().getBackStackEntryCount());
        picker.onBackPressed();
        assertTrue(MyApplication.instance.selectedImages.isEmpty());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void selectionRulesMaxFiftyAndPanelSlots() throws Exception {
        // The picker is built directly, without the start screen, so the albums are loaded here
        // first.
        MyApplication.instance.loadAlbums();
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        TestHost.idle();
        tapLoaded(picker.albumList, 0);
        ImageAlbumFragment album = (ImageAlbumFragment) picker.getSupportFragmentManager().findFragmentById(R.id.default_home_screen_panel);
        // Fifty blank ImageData objects reach the limit without tapping. The next tap is refused
        // with a toast and the size stays at 50.
        for (int i = 0; i < 50; i++) {
            MyApplication.instance.selectedImages.add(new ImageData());
        }
        tapLoaded(album.recyclerView, 0);
        assertEquals("You can only select max 50 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(50, MyApplication.instance.selectedImages.size());

        // Trimming to three entries lets the panel's own item count be compared between the
        // expanded and the collapsed state.
        MyApplication.instance.selectedImages.subList(3, 50).clear();
        picker.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        assertEquals(3, picker.selectedImagesList.getAdapter().getItemCount());
        assertEquals(0f, picker.dragIcon.getRotation(), 0);
        picker.dragIcon.performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, picker.slidingPanel.getPanelState());
        assertEquals(23, picker.selectedImagesList.getAdapter().getItemCount());
        // back while expanded only collapses the panel
        picker.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The album fragment is popped first, so the back press that follows reaches the expanded
        // panel instead.
        picker.getSupportFragmentManager().popBackStackImmediate();
        picker.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, picker.slidingPanel.getPanelState());
    }

    @Test
    public void shareModeBackRestoresTheEarlierSelection() throws Exception {
        MyApplication app = MyApplication.instance;
        app.loadAlbums();
        ImageData a = app.getImagesInFolder(alpha.getPath()).get(0);
        ImageData b = app.getImagesInFolder(alpha.getPath()).get(1);
        app.selectedImages.add(a);
        app.selectedImages.add(a);
        app.selectedImages.add(b);
        a.imageCount = 2;
        b.imageCount = 1;
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class,
                new Intent(app, SelectImageActivity.class).putExtra(Intent.ACTION_SEND, true)).setup().get();
        app.selectedImages.add(b);
        b.imageCount = 2;
        picker.onBackPressed();
        assertEquals(3, app.selectedImages.size());
        assertEquals(2, a.imageCount);
        assertEquals(1, b.imageCount);
        assertEquals(-1, shadowOf(picker).getResultCode());
    }

    @Test
    public void albumsAreGroupedByFolder() {
        MyApplication app = MyApplication.instance;
        app.loadAlbums();
        assertEquals(2, app.folderImages.size());
        assertEquals(3, app.getImagesInFolder(beta.getPath()).size());
        assertEquals("Alpha", app.getImagesInFolder(alpha.getPath()).get(0).folderName);
        assertNotNull(app.getImagesInFolder("/nowhere"));
        assertTrue(app.getImagesInFolder("/nowhere").isEmpty());
    }
}
