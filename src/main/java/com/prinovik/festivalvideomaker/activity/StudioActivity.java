/*
 * Activity listing the saved videos. onCreate wires a toolbar, an EmptyRecyclerView and a
 * VideoListAdapter over the videoItems list, then starts LoadStudioItemsTask; the adapter reports
 * back through the StudioHost interface. openSelectedVideo plays the row at clickedPosition, and
 * onBackPressed decides where back leads.
 */
package com.prinovik.festivalvideomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.editor.LoadStudioItemsTask;
import app.model.ProjectInfo;
import app.studio.adapters.VideoListAdapter;

import com.facebook.ads.InterstitialAd;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.StartActivity;
import com.prinovik.festivalvideomaker.view.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * My videos: lists the saved videos of the output folder, opens one on a tap and deletes one from
 * its menu or a long press. Opened after a save (EXTRA_FROM_VIDEO), back goes to the home screen.
 */
public class StudioActivity extends AppCompatActivity implements VideoListAdapter.StudioHost {
    public ArrayList<ProjectInfo> videoItems = new ArrayList<>();
    /** The order of VideoUtils.loadVideos: 0 by title. */
    public int sortOrder = 0;
    /** The row to scroll to after a reload. */
    public int scrollPosition = 0;
    public EmptyRecyclerView albumRecyclerView;
    public VideoListAdapter adapter;
    public View emptyView;
    public View progressBar;
    /** The delete dialog opened from a row's menu. */
    public AlertDialog deleteDialog;
    public int popupPosition;
    public int clickedPosition;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("My Videos");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The toolbar arrow goes through onBackPressed, so it follows the same EXTRA_FROM_VIDEO
        // rule as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        albumRecyclerView = findViewById(R.id.rvVideoAlbum);
        emptyView = findViewById(R.id.list_empty);
        progressBar = findViewById(R.id.progressBar);
        adapter = new VideoListAdapter(this, videoItems, this);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumRecyclerView.setAdapter(adapter);
        // Set after the adapter, so the observer of EmptyRecyclerView is already registered and
        // setEmptyView can show or hide the empty view at once.
        albumRecyclerView.setEmptyView(emptyView);
        // The load task starts only after the list, the adapter and the empty view are in place.
        new LoadStudioItemsTask(this).execute();
    }

    /** Views the video at clickedPosition with a video player. */
    public void openSelectedVideo() {
        // clickedPosition must be a valid row index, or get throws.
        File file = new File(videoItems.get(clickedPosition).filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider gives a content URI; its authority is the package name plus ".provider" and
        // must match the provider declared for the app.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", file), "video/*");
        // Without this read grant, the receiving player could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After a save, back reopens StartActivity; FLAG_ACTIVITY_CLEAR_TOP closes the activities
        // above an existing StartActivity in the task instead of stacking a new one on top.
        if (getIntent().getBooleanExtra("EXTRA_FROM_VIDEO", false)) {
            startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }
        super.onBackPressed();
    }
}
