/*
 * Lets the user pick images from device albums into the app-wide selectedImages list, with a
 * sliding panel holding a grid of the current picks. The launching intent sets one of three modes:
 * a share flow (ACTION_SEND extra), a preview flow (extra_from_preview) or a fresh start. onCreate
 * fixes the starting selection for that mode, loads albums if none are cached, then wires the
 * album list, selection grid, toolbar, panel listener and adapter listeners, and starts loading an
 * interstitial. Next needs more than two images: a fresh start goes on to ImageArrageActivity,
 * through the interstitial when it is loaded, while share and preview return RESULT_OK. Back pops
 * fragments, collapses the panel, or leaves after restoring or clearing the selection according to
 * the mode.
 */
package com.prinovik.festivalvideomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.studio.adapters.AlbumAdapter;
import app.studio.adapters.FolderImageAdapter;
import app.studio.adapters.SelectedImageAdapter;
import app.editor.AlbumAdapterClickListener;
import app.editor.BackButtonListener;
import app.editor.ImageAdapterClickListener;
import app.editor.ImageAlbumFragment;
import app.editor.PanelSlideAdapter;
import app.editor.RateMenuListener;
import app.editor.ShareMenuListener;
import app.model.ImageData;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.custom.SlidingUpPanelLayout;
import com.prinovik.festivalvideomaker.custom.WrapContentGridLayoutManager;
import com.prinovik.festivalvideomaker.custom.WrapContentLinearLayoutManager;
import com.prinovik.festivalvideomaker.view.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectImageActivity extends AppCompatActivity implements View.OnClickListener, AlbumAdapter.AlbumClickCallback, ImageAlbumFragment.Reloadable {

    public static final int DEFAULT_POSITION = 0;

    public AlbumAdapter albumAdapter;
    public RecyclerView albumList;
    public MyApplication app;
    /**
     * fromPreview and fromShare are read once from the intent in onCreate; needsRefresh is set in
     * onPause and consumed in onResume.
     */
    public boolean fromPreview = false, needsRefresh = false, fromShare = false;
    public SelectedImageAdapter selectedImagesAdapter;
    public FolderImageAdapter folderImageAdapter;
    public EmptyRecyclerView selectedImagesList;
    public SlidingUpPanelLayout slidingPanel;
    public Toolbar toolbar;
    public TextView imageCountView;
    public TextView nextButton;
    /**
     * Holds the share flow's selection as it was on entry; back puts it back into selectedImages.
     */
    public ArrayList<ImageData> previousSelection = new ArrayList<>();
    public android.widget.ImageView dragIcon;
    public InterstitialAd interstitialAd;

    @Override
    @SuppressLint({"WrongConstant", "NewApi"})
    public void onBackPressed() {
        // Back is handled in order: fragment back stack first, then an open panel, then leaving
        // the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        SlidingUpPanelLayout slidingUpPanelLayout = this.slidingPanel;
        // Leaving happens only when there is no panel or it is neither EXPANDED nor ANCHORED; an
        // open panel is collapsed instead.
        if (slidingUpPanelLayout == null || !(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            if (fromShare) {
                // For each saved entry, every current item not equal to it loses one from
                // imageCount, never going below zero; with saved [A, B] and current A, B, C each
                // at 1, the pass for A drops B and C to 0, and the pass for B drops A to 0.
                for (int i = 0; i < previousSelection.size(); i++) {
                    Iterator<ImageData> it = this.app.selectedImages.iterator();
                    while (it.hasNext()) {
                        ImageData next = it.next();
                        if (!previousSelection.get(i).equals(next) && next.imageCount >= 1) {
                            next.imageCount--;
                        }
                    }
                }
                // Each saved entry's imageCount becomes the number of equal entries in the saved
                // list, so saved [A, B, A] gives A 2 and B 1, overwriting what the first loop
                // left.
                for (int j = 0; j < previousSelection.size(); j++) {
                    int count = 0;
                    Iterator<ImageData> it2 = previousSelection.iterator();
                    while (it2.hasNext()) {
                        if (it2.next().equals(this.previousSelection.get(j))) {
                            count++;
                        }
                    }
                    previousSelection.get(j).imageCount = count;
                }
                MyApplication myApplication = this.app;
                ArrayList<ImageData> arrayList = previousSelection;
                // Images added during this visit are dropped; selectedImages holds exactly the
                // saved entries again.
                myApplication.selectedImages.clear();
                myApplication.selectedImages.addAll(arrayList);
            } else if (!fromPreview) {
                // A fresh start discards every selection and the cached folder images, reloads
                // albums and leaves through the dispatcher, returning before any result is set.
                this.app.selectedImages.clear();
                this.app.videoImages.clear();
                MyApplication myApplication2 = this.app;
                myApplication2.videoImages.clear();
                myApplication2.folderImages = null;
                myApplication2.selectedImages.clear();
                System.gc();
                this.app.loadAlbums();
                getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            // Preview and share callers receive RESULT_OK after back as well as after
            // Next.
            setResult(RESULT_OK);
            finish();
            return;
        }
        // An open panel only collapses; the screen stays.
        this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void reload() {
        // Refreshes only the selection grid and count, not the folder images.
        this.selectedImagesAdapter.notifyDataSetChanged();
        updateImageCount();
    }

    @Override
    public void onClick(View v) {
        // The threshold is more than two, so at least three images are needed; with two, only the
        // toast appears and the screen stays.
        if (v.getId() == R.id.tv_next) {
            if (fromShare) {
                if (app.selectedImages.size() > 2) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                Toast.makeText(this, "Select more than 2 Images for create video", Toast.LENGTH_LONG).show();
            } else if (app.selectedImages.size() <= 2) {
                Toast.makeText(this, "Select more than 2 Images for create video", Toast.LENGTH_LONG).show();
            } else if (!fromPreview) {
                // When the ad is shown, ImageArrageActivity is started from the ad's dismissal
                // callback instead; this screen is not finished in either case.
                if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
                    this.interstitialAd.show();
                    return;
                }
                startActivity(new Intent(this, ImageArrageActivity.class));
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView((int) R.layout.activity_select_image);

        // A new interstitial is created and loaded each time the screen is created.
        interstitialAd = new InterstitialAd(this, getString(R.string.Facebook_InterstitialAd));
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Continue to arranging the images once the ad is closed
                SelectImageActivity.this.startActivity(new Intent(SelectImageActivity.this, ImageArrageActivity.class));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }

        this.app = MyApplication.instance;
        // Both extras may be present; every check tests fromShare first, so the share mode then
        // wins.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        fromShare = getIntent().hasExtra(Intent.ACTION_SEND);
        // The current selection is kept for back to restore. The preview keeps its selection too;
        // every other entry starts with an empty selection.
        if (fromShare) {
            previousSelection.clear();
            previousSelection.addAll(app.selectedImages);
        } else if (!fromPreview) {
            app.selectedImages.clear();
        }
        imageCountView = findViewById(R.id.tvImageCount);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        slidingPanel = findViewById(R.id.sliding_layouts);
        dragIcon = findViewById(R.id.iv_drag);
        // The icon is turned upside down and made the only handle that drags the panel.
        dragIcon.setRotation(180f);
        slidingPanel.setDragView(dragIcon);
        albumList = findViewById(R.id.rvAlbum);
        selectedImagesList = findViewById(R.id.rvSelectedImagesList);
        toolbar = findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("Select images");

        PanelSlideAdapter panelSlideAdapter = new PanelSlideAdapter(this);
        // The adapter is added while holding the listener list's own lock.
        synchronized (slidingPanel.panelSlideListeners) {
            slidingPanel.panelSlideListeners.add(panelSlideAdapter);
        }

        // folderImages is null on first use and after the reset in onBackPressed.
        if (MyApplication.instance.folderImages == null) {
            // Albums are loaded before the adapters below are built.
            MyApplication.instance.loadAlbums();
        }

        albumAdapter = new AlbumAdapter(this);
        folderImageAdapter = new FolderImageAdapter(this);
        selectedImagesAdapter = new SelectedImageAdapter(this, true, fromShare);
        albumList.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        albumList.setItemAnimator(new DefaultItemAnimator());
        albumList.setAdapter(albumAdapter);
        // The selection grid has four columns, and its empty view is shown while it has no items.
        selectedImagesList.setLayoutManager(new WrapContentGridLayoutManager(getApplicationContext(), 4));
        selectedImagesList.setItemAnimator(new DefaultItemAnimator());
        selectedImagesList.setAdapter(selectedImagesAdapter);

        selectedImagesAdapter.notifyDataSetChanged();
        selectedImagesList.setEmptyView(findViewById(R.id.list_empty));
        updateImageCount();

        // The toolbar is looked up again, and this title replaces the one set earlier.
        toolbar = findViewById(R.id.toolbar);

        TextView       toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Select Image");

        toolbar.inflateMenu(R.menu.menu);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new BackButtonListener(this));
        toolbar.getMenu().findItem(R.id.action_share).setOnMenuItemClickListener(new ShareMenuListener(this));
        toolbar.getMenu().findItem(R.id.action_rate).setOnMenuItemClickListener(new RateMenuListener(this));

        // Listeners are attached after the adapters are in place; album clicks come back to this
        // activity through AlbumClickCallback.
        albumAdapter.listener = this;
        folderImageAdapter.listener = new ImageAdapterClickListener(this);
        selectedImagesAdapter.listener = new AlbumAdapterClickListener(this);

    }

    public void onPanelAnchored(View view) {
    }

    public void onPanelCollapsed(View view) {
        // isFull is false while the panel is collapsed and true while it is expanded, and the grid
        // is redrawn after each change.
        this.selectedImagesAdapter.isFull = false;
        this.selectedImagesAdapter.notifyDataSetChanged();
    }

    public void onPanelExpanded(View view) {
        this.selectedImagesAdapter.isFull = true;
        this.selectedImagesAdapter.notifyDataSetChanged();
    }

    public void onPanelShown(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the screen was left, so the next resume refreshes the lists.
        this.needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after onCreate skips this, since the flag starts false and onCreate
        // already filled the views.
        if (needsRefresh) {
            this.needsRefresh = false;
            this.folderImageAdapter.notifyDataSetChanged();
            this.selectedImagesAdapter.notifyDataSetChanged();
            updateImageCount();
        }
    }

    public void updateImageCount() {
        // Shows the list size, so an image picked twice counts twice.
        imageCountView.setText(String.valueOf(app.selectedImages.size()));
    }

}
