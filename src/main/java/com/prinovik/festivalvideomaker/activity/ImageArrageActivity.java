/*
 * Lets the user reorder the selected images in a two-column grid by dragging and add more through
 * the picker. In share mode, started with an ACTION_SEND extra, it keeps a copy of the shared
 * selection list. Back in that mode restores the copy, Done keeps the edits, and either way the
 * screen finishes with RESULT_OK. Outside share mode, Done sets a fixed video size and opens the
 * preview for result code 9. An "update_image" broadcast, received between onResume and onStop,
 * clears the slot at selectedIndex in the shared list and refreshes the grid.
 */
package com.prinovik.festivalvideomaker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.studio.adapters.EditImageAdapter;
import app.video.core.adapters.touch.ItemTouchCallback;
import app.model.ImageData;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;

import java.util.ArrayList;

public class ImageArrageActivity extends AppCompatActivity implements EditImageAdapter.EditCallback {
    public Toolbar toolbar;
    /**
     * Copy of the shared selection, filled in onCreate only in share mode; it holds the same
     * ImageData objects, only the list is new.
     */
    public ArrayList<ImageData> images = new ArrayList<>();
    public RecyclerView recyclerView;
    public EditImageAdapter adapter;
    public View emptyView;
    public AdView adView;
    public MyApplication app;
    /**
     * Slot that an "update_image" broadcast clears; it starts at 0.
     */
    public int selectedIndex = 0;
    public ItemTouchHelper.Callback dragCallback;
    public ItemTouchHelper itemTouchHelper;

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if(intent == null) return;
            if(intent.getAction() == null) return;


            switch (intent.getAction()) {
                case "update_image":

                    // Index clamp: with 3 images and selectedIndex 5, the index becomes 2 before
                    // the slot is read.
                    if (MyApplication.instance.selectedImages.size() < selectedIndex){
                        selectedIndex = MyApplication.instance.selectedImages.size() - 1;
                    }
                    // A slot that an earlier broadcast cleared has no count left to lower.
                    if(MyApplication.instance.selectedImages.get(selectedIndex) != null && MyApplication.instance.selectedImages.get(selectedIndex).imageCount >= 0)
                        MyApplication.instance.selectedImages.get(selectedIndex).imageCount = MyApplication.instance.selectedImages.get(selectedIndex).imageCount-1;

                    // The slot is set to null rather than removed, so the list length and every
                    // other image's position stay the same for the adapter.
                    MyApplication.instance.selectedImages.set(selectedIndex,null);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Set in onCreate from the intent's ACTION_SEND extra and cleared in finishOrPreview before
     * the screen finishes.
     */
    public boolean fromShare = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request 9 comes from the
        // preview and 100 from the add-image picker, and both only refresh the grid.
        if(resultCode != RESULT_OK) return;
        if (requestCode == 9||requestCode==100 ) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onBackPressed() {
        // With exactly one fragment entry, Back asks for confirmation and YES pops it; with two or
        // more entries the press is consumed and nothing else happens.
        if(getSupportFragmentManager().getBackStackEntryCount()>=1){
            if(getSupportFragmentManager().getBackStackEntryCount()==1){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Are you sure want to exit?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSupportFragmentManager().popBackStack();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();}
            return;
        }
        // In share mode Back goes through finishOrPreview with true, which restores the copy taken
        // in onCreate.
        if(fromShare){
            finishOrPreview(true);
            return;
        } getOnBackPressedDispatcher().onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrage_image);

        app = MyApplication.instance;

        // The assignment inside the condition sets fromShare and decides whether the snapshot is
        // taken, in one step.
        if(fromShare = getIntent().hasExtra(Intent.ACTION_SEND)){
            images.clear();
            images.addAll(app.selectedImages);
        }


        toolbar = findViewById(R.id.toolbar);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText("Arrange Image");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setNavigationOnClickListener keeps only the last listener, so the one set below
                // replaces this one and the navigation icon runs onBackPressed.
                getFragmentManager().popBackStack();
            }
        });

        toolbar.inflateMenu(R.menu.menu_done);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.getMenu().findItem(R.id.item_done).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                finishOrPreview(false);
                return true;
            }
        });
        toolbar.getMenu().findItem(R.id.item_add).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The ACTION_SEND extra tells the picker it was opened from here; request code 100
                // brings the result back to onActivityResult, which refreshes the grid.
                startActivityForResult(new Intent(ImageArrageActivity.this,SelectImageActivity.class).putExtra(Intent.ACTION_SEND, true),100);

                return true;
            }
        });
        // The banner is added to its container before loadAd and destroyed in onDestroy.
        adView = new AdView(this, getString(R.string.Facebook_BannerAd), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();


        recyclerView = findViewById(R.id.rvVideoAlbum);

        // Two spans, vertical, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        // The adapter receives this activity both as its context and as its EditCallback.
        adapter = new EditImageAdapter(this, this);
        emptyView = findViewById(R.id.list_empty);
        emptyView.setVisibility(View.GONE);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // ItemTouchCallback hands drag gestures to the adapter, and attaching the helper after
        // setAdapter links those gestures to the grid's rows.
        dragCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(dragCallback);

        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers the receiver; onStop unregisters it, and the catch there covers a
        // receiver that is not registered.
        registerReceiver(updateReceiver, new IntentFilter("update_image"));
        super.onRestart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * back is true only for the Back key in share mode; then the shared list is replaced by the
     * snapshot, so edits made here are dropped, while Done passes false and keeps them.
     */
    public void finishOrPreview(boolean back){

        if(fromShare){
            if(back){
                app.selectedImages.clear();
                app.selectedImages.addAll(images);
            }
            fromShare = false;
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        // The static video size is set to 500 by 500 before the preview opens; the preview's
        // result returns with request code 9.
        MyApplication.videoHeight = 500;
        MyApplication.videoWidth = 500;
        startActivityForResult(new Intent(ImageArrageActivity.this,PreviewActivity.class), 9);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and the catch keeps that from stopping onStop.
            unregisterReceiver(updateReceiver);
        }catch (IllegalArgumentException ignored)
        {

        }

        super.onStop();

    }

}
