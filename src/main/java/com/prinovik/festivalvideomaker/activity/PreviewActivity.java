/*
 * Previews a slideshow whose frames are produced from the chosen images, and lets the user change
 * it through tabs and save it under a name. onCreate and the result of request 103 start
 * ImageCreatorService, which fills app.videoImages. restartVideoCreation then either starts
 * playback or starts a TempAudioWriter. Playback is a PlaybackLoop posted on handler; each tick
 * calls advanceFrame, which draws the next available frame, moves the seek bar and keeps the
 * optional music player in step. State is shared through MyApplication.instance and static flags
 * such as creationStopped. Saving checks a name and then runs PreviewInitializer, and dismissing
 * the interstitial ad opens ProgressActivity.
 */
package com.prinovik.festivalvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import app.editor.FocusInputAdjuster;
import app.video.VideoUtils;
import app.video.FileConstants;
import app.video.MusicTrack;
import app.editor.PreviewInitializer;
import app.editor.TempAudioWriter;
import app.studio.adapters.EditorPagerAdapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;
import com.prinovik.festivalvideomaker.ImageCreatorService;
import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.StartActivity;

import app.model.AudioClip;
import app.model.ImageData;
import app.util.PreferenceHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for the save dialog's two buttons and the preview tap area, and as
 * the seek bar listener for scrubbing.
 */
@SuppressLint("WrongConstant")
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so it outlives this instance; onDestroy sets it and selectedThemePosition back to 0.
     */
    public static int selectedFramePosition = 0;
    /**
     * The images chosen for the video, taken from app.selectedImages; its size fixes the seek bar
     * length and the end time.
     */
    public ArrayList<ImageData> frames;
    public Handler handler;
    public MediaPlayer mediaPlayer;
    /**
     * Holds -1 until the save dialog's next button sets it to 0.
     */
    public int videoQuality;
    /**
     * Set only by the onPrepared listener in preparePlayer, and cleared whenever a new player is
     * built; music seeking and the delayed music start in advanceFrame both wait for it.
     */
    public boolean playerReady;
    /**
     * Display seconds per image; onCreate replaces the default 2.0 with app.imageDuration.
     */
    public float secondsPerFrame;
    public Bitmap frameBitmap;
    public ImageView frameView;
    /**
     * Seek bar position in ticks, 30 ticks per image, also used to pick which produced frame from
     * app.videoImages to draw.
     */
    public int frameIndex;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, onProgressChanged
     * clamps and seeks, and advanceFrame leaves the seek bar progress alone.
     */
    public boolean userSeeking;
    /**
     * Visible while frames are being prepared; play, tap-to-toggle and save all check it, and
     * advanceFrame hides it once playback moves past tick 0.
     */
    public View loader;
    public SeekBar playSeekBar;
    public View playPauseView;
    public TextView timeView;
    public TextView endTimeView;
    public Toolbar toolbar;
    public ImageView previewImage;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog saveDialog;
    public EditText nameEdit;
    public InterstitialAd interstitialAd;
    public MyApplication app;
    /**
     * One shared Runnable instance, so handler.removeCallbacks can drop any tick it has queued.
     */
    public PlaybackLoop playbackLoop = new PlaybackLoop();
    public int frameResId;
    public RelativeLayout overlayLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy; a broadcast with action
     * fail_stop_service shows a toast and closes the screen.
     */
    public BroadcastReceiver failReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("fail_stop_service")) {
                Toast.makeText(PreviewActivity.this.getApplicationContext(), "Can not create video, please try again later!", Toast.LENGTH_SHORT).show();
                PreviewActivity.this.finish();
            }

        }
    };

    public static int selectedThemePosition = 0;

    /**
     * The Handler binds to the looper of the thread that constructs the activity, and every tick
     * of playbackLoop then runs there.
     */
    public PreviewActivity(){
        this.secondsPerFrame = 2.0F;
        this.frameIndex = 0;
        this.userSeeking = false;
        this.handler = new Handler();
        this.playerReady = false;
        this.videoQuality = -1;
    }

    /**
     * Cancelled results change nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Rebuilds the music player and restarts playback from tick 0 with previewPrepared
            // set, so a later restartVideoCreation plays at once instead of starting a
            // TempAudioWriter.
            if (requestCode == 101) {
                this.frameIndex = 0;
                this.app.previewPrepared = true;
                this.preparePlayer();
                this.playbackLoop.reset();
                this.playbackLoop.play();
            } else if (requestCode == 103) {
                // Theme change: the current frames and theme directory are wiped, the theme name
                // is stored under current_theme in the theme preferences, and ImageCreatorService
                // is started again. creationStopped is set true here and back to false by
                // restartVideoCreation at the end.
                this.frameIndex = 0;
                this.app.videoImages.clear();
                this.app.frameLimit = Integer.MAX_VALUE;
                MyApplication.creationStopped = true;
                FileConstants.deleteThemeDir(this.app.selectedTheme.toString());
                this.app.videoImages.clear();
                String theme = this.app.selectedTheme.getName();
                SharedPreferences.Editor editor = this.app.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
                editor.putString("current_theme", theme);
                editor.apply();
                Intent serviceIntent = new Intent(this.app, ImageCreatorService.class);
                serviceIntent.putExtra("selected_theme", this.app.selectedTheme.getName());
                this.startService(serviceIntent);
                this.playSeekBar.setProgress(this.frameIndex);
                // Frames are re-read from app.selectedImages before the seek bar and end time are
                // recomputed; with 4 images at 2.0 s each, max is 90 ticks and the end time reads
                // 00:06.
                int totalSeconds = (int)((float)((this.frames = this.app.selectedImages).size() - 1) * this.secondsPerFrame);
                this.playSeekBar.setMax((this.frames.size() - 1) * 30);
                this.endTimeView.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                this.restartVideoCreation();
            }
        }

        // Independent of the branch above: request 2 delivers a BackgroundURL extra whose bitmap
        // is kept in frameBitmap and shown in frameView.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Glide.with(this).asBitmap().load(data.getExtras().getString("BackgroundURL")).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    PreviewActivity.this.frameBitmap = resource;
                    PreviewActivity.this.frameView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                }
            });
        }
    }

    public void onBackPressed() {
        // Leaving needs confirmation; Stay here has no listener, so it only closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Are you sure ? Your video is not prepared yet!");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Go back stops playback, empties the produced frames, restores theme Shine, no
                // music and 2.0 s per image, signals creation to stop and cancels notification
                // 1001 before returning RESULT_OK.
                PreviewActivity.this.playbackLoop.reset();
                PreviewActivity.this.app.videoImages.clear();
                PreviewActivity.this.app.selectedTheme = MusicTrack.Shine;
                PreviewActivity.this.app.setMusic(null);
                PreviewActivity.this.app.setImageDuration(2.0F);
                MyApplication.creationStopped = true;
                ((NotificationManager) PreviewActivity.this.getSystemService(NOTIFICATION_SERVICE)).cancel(1001);
                PreviewActivity.this.setResult(RESULT_OK);
                PreviewActivity.this.finish();

            }
        };
        dialog.setPositiveButton("Go back", onClickListener);
        dialog.setNegativeButton("Stay here", null);
        dialog.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                AlertDialog dialog = this.saveDialog;
                if (dialog != null)
                    dialog.dismiss();
                break;

            case R.id.tv_next:
                // The dialog closes first. The name must then be non-empty, contain no entry of
                // VideoUtils.invalidChars, and not match an existing .mp4 in the output folder;
                // each failure picks the toast text.
                this.videoQuality = 0;
                String str = "";
                dialog = this.saveDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                String trimmedName = this.nameEdit.getText().toString().trim();
                if (!trimmedName.isEmpty() && !trimmedName.matches("")) {
                    boolean hasSpecialChar = false;
                    String nameToCheck = this.nameEdit.getText().toString().trim();
                    for (String specialChar : VideoUtils.invalidChars) {
                        if (nameToCheck.contains(specialChar)) {
                            hasSpecialChar = true;
                            break;
                        }
                    }
                    if (!hasSpecialChar) {
                        // Output folder under external storage, created if absent; for the name
                        // Trip the target is that folder plus Trip.mp4.
                        String Output_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + StartActivity.outputDir + "/";
                        File basedircheck = new File(Output_dir);
                        if (!basedircheck.exists()) {
                            basedircheck.mkdirs();
                        }
                        String path = Output_dir + this.nameEdit.getText().toString().trim() + ".mp4";
                        if (!new File(path).exists()) {
                            // Stops frame creation and removes the theme's files before
                            // PreviewInitializer runs one second later on a new Handler; the early
                            // return skips the toast.
                            MyApplication.creationStopped = true;
                            this.app.videoImages.clear();
                            FileConstants.deleteThemeDir(this.app.selectedTheme.toString());
                            new Handler().postDelayed(new PreviewInitializer(this), 1000L);
                            return ;
                        }
                        str = "Video is exist!";
                    } else {
                        str = "Please do not input special character!";
                    }
                } else {
                    str = "Please enter video name!";
                }
                Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                break;
            case R.id.video_clicker:
                // Taps are ignored while the loader shows, so playback cannot be toggled before
                // any frame exists.
                if (this.loader.getVisibility() == View.VISIBLE) return ;
                if (this.playbackLoop.paused) {
                    this.playbackLoop.play();
                } else {
                    this.playbackLoop.pause();
                }
                break;
        }
    }

    /**
     * Wires up the ad, toolbar, tabs and player views, then starts frame production through
     * restartVideoCreation and ImageCreatorService, and listens for its failure broadcast.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        this.interstitialAd = new InterstitialAd(this, getString(R.string.Facebook_InterstitialAd));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {

            public void onAdClicked(Ad ad) {

            }

            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            // Dismissing the interstitial moves on to ProgressActivity; no other ad callback acts.
            public void onInterstitialDismissed(Ad ad) {
                PreviewActivity.this.openProgressActivity();
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        if (!this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.loadAd();
        }
        this.app = MyApplication.instance;
        // Clears frames left from an earlier session before production starts.
        this.app.videoImages.clear();
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText("Preview");
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        this.toolbar.inflateMenu(R.menu.menu_save);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PreviewActivity.this.onBackPressed();
            }
        });
        this.toolbar.getMenu().findItem(R.id.item_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Save is offered only once the loader is gone. Playback pauses and a dialog
                // opens, pre-filled with Video_ plus the time and date in the pattern
                // HHmmss_ddMMyy, with the cursor at the end. Returning false leaves the menu event
                // unconsumed.
                if(loader.getVisibility() == View.GONE){
                    if(!  playbackLoop.paused){
                        playbackLoop.pause();
                    }
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_save_file, null);
                    dialogBuilder = new AlertDialog.Builder(PreviewActivity.this);
                    dialogBuilder.setView(dialogView);
                    saveDialog = dialogBuilder.create();
                    nameEdit = (EditText) dialogView.findViewById(R.id.edtRename);
                    nameEdit.setText("Video_".concat(new SimpleDateFormat("HHmmss_ddMMyy",Locale.ENGLISH).format(new Date())));
                    nameEdit.setSelection(nameEdit.getText().length());
                    dialogView.findViewById(R.id.tv_cancel).setOnClickListener(PreviewActivity.this);
                    dialogView.findViewById(R.id.tv_next).setOnClickListener(PreviewActivity.this);
                    nameEdit.setOnFocusChangeListener(new FocusInputAdjuster(PreviewActivity.this));
                    saveDialog.show();
                }else {
                    Toast.makeText(PreviewActivity.this, "Applying Theme", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        final ViewPager viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        viewPager.setAdapter(new EditorPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 keeps the pages of all four tabs alive while the user switches between
        // them.
        viewPager.setOffscreenPageLimit(4);
        final TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Tab 0 starts with its selected icon and the others with their unselected ones.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_edit_not_selected);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time_not_selected);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame_not_selected);
        // onTabUnselected sets the unselected icon for a tab and onTabSelected the selected one. The switch keys are
        // the tab positions 0 to 3.
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(final TabLayout.Tab tab) {
            }

            public void onTabUnselected(final TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0: {
                        tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme_not_selected);
                        break;
                    }
                    case 1: {
                        tabLayout.getTabAt(1).setIcon(R.drawable.ic_edit_not_selected);
                        break;
                    }
                    case 2: {
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time_not_selected);
                        break;
                    }
                    case 3: {
                        tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame_not_selected);
                        break;
                    }
                }
            }

            public void onTabSelected(final TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0: {
                        tabLayout.getTabAt(0).setIcon(R.drawable.ic_theme);
                        break;
                    }
                    case 1: {
                        tabLayout.getTabAt(1).setIcon(R.drawable.ic_edit);
                        break;
                    }
                    case 2: {
                        tabLayout.getTabAt(2).setIcon(R.drawable.ic_time);
                        break;
                    }
                    case 3: {
                        tabLayout.getTabAt(3).setIcon(R.drawable.ic_frame);
                        break;
                    }
                }
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        this.timeView = (TextView) this.findViewById(R.id.tvTime);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.frameView = (ImageView) this.findViewById(R.id.ivFrame);
        this.loader = this.findViewById(R.id.flLoader);
        this.playSeekBar = (SeekBar) this.findViewById(R.id.sbPlayTime);
        this.endTimeView = (TextView) this.findViewById(R.id.tvEndTime);
        this.playPauseView = this.findViewById(R.id.ivPlayPause);
        this.previewImage = (ImageView) this.findViewById(R.id.previewImageView1);
        this.overlayLayout = (RelativeLayout) this.findViewById(R.id.view);
        this.secondsPerFrame = this.app.imageDuration;
        this.frames = this.app.selectedImages;
        this.playSeekBar.setOnSeekBarChangeListener(this);
        this.findViewById(R.id.video_clicker).setOnClickListener(this);
        // Each image takes 30 seek bar ticks, so 5 images give a max of 120.
        this.playSeekBar.setMax((this.frames.size() - 1) * 30);
        Log.d("Enter...Teheme","Enter...Teheme...."+( "3.." + ((this.frames.size() - 1) * 50)));
        // Same total length, in milliseconds, through VideoUtils.formatDuration: 5 images at 2.0 s
        // give 8000 ms.
        this.endTimeView.setText(VideoUtils.formatDuration((int)(((float)this.frames.size() - 1.0f) * this.secondsPerFrame * 1000)));
        // Shows the first chosen image while frames are still being produced.
        if (this.app.selectedImages.size() != 0) {
            Glide.with(this).load(this.app.selectedImages.get(0).imagePath).into(previewImage);
        }
        // stop_create is written as 1 here and then set to 0 by restartVideoCreation on the next
        // line.
        PreferenceHelper.getInstance().put("stop_create", 1);
        this.restartVideoCreation();
        Intent serviceIntent = new Intent(this, ImageCreatorService.class);
        serviceIntent.putExtra("selected_theme", this.app.getSelectedTheme());
        this.startService(serviceIntent);
        // Failure broadcasts from the service finish this screen through failReceiver.
        this.registerReceiver(this.failReceiver, new IntentFilter("fail_stop_service"));
        // The screen stays on during preview.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each change stores the tick in frameIndex. During a drag the position is capped at the
     * secondary progress, which is the count of frames produced so far: dragging to 80 with 50
     * produced snaps back to 50. advanceFrame then shows that frame.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.frameIndex = progress;
        if (this.userSeeking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            advanceFrame();
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                try {
                    int index = this.frameIndex;
                    // Music follows the seek. Tick 45 at 2.0 s per image gives 3000 ms, taken
                    // modulo the track length, so a 2500 ms track jumps to 500 ms. Tick 0 and an
                    // unprepared player skip the seek.
                    if (index > 0 && this.playerReady) {
                        player.seekTo(((int) ((((float) index) / 30f) * this.secondsPerFrame * 1000f)) % player.getDuration());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called by each PlaybackLoop tick and by seek bar drags, and synchronized so the two cannot
     * interleave on this instance. At the end of the bar it wraps to tick 0 through reset, which
     * also pauses.
     */
    public synchronized void advanceFrame() {
        int returnValue;
        try {
            if (this.frameIndex >= this.playSeekBar.getMax()) {
                this.frameIndex = 0;
                this.playbackLoop.reset();
            } else {
                // The first move past tick 0 ends loading: the loader hides and the music starts
                // if the player is prepared.
                if (this.frameIndex > 0) {
                    if (this.loader.getVisibility() == View.VISIBLE) {
                        this.loader.setVisibility(View.GONE);
                        try {
                            if (this.playerReady)
                                this.mediaPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Secondary progress is the number of frames produced so far. Nothing is drawn
                // until progress is below it, which also keeps the modulo below from dividing by
                // zero while no frame exists.
                this.playSeekBar.setSecondaryProgress(this.app.videoImages.size());
                if (this.playSeekBar.getProgress() < this.playSeekBar.getSecondaryProgress()) {
                    this.frameIndex = this.frameIndex % this.app.videoImages.size();
                    Log.d("Enter...Teheme", "Enter...load time.1**s." + this.frameIndex);
                    RequestOptions options = new RequestOptions();
                    // A time-based signature and no disk cache make Glide read each frame file
                    // anew instead of reusing a cached image for the same path.
                    options.signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0));
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                    RequestManager glideRequestManager = Glide.with(this);
                    synchronized (glideRequestManager) {
                        glideRequestManager.applyDefaultRequestOptions(options);
                    }
                    glideRequestManager.load(this.app.videoImages.get(this.frameIndex)).into(new CustomTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            PreviewActivity.this.previewImage.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
                    // After drawing, the index moves one tick ahead; the bar follows unless the
                    // user is dragging.
                    returnValue = ++this.frameIndex;
                    if (!this.userSeeking) {
                        this.playSeekBar.setProgress(returnValue);
                    }
                    // Elapsed time is ticks / 30 × secondsPerFrame, so tick 45 at 2.0 s reads
                    // 00:03.
                    int seconds = (int) (((float) this.frameIndex / 30f) * this.secondsPerFrame);
                    int minutes = seconds / 60;
                    seconds %= 60;
                    this.timeView.setText(String.format("%02d:%02d", minutes, seconds));
                    minutes = (int) ((((float) this.frames.size()) - 1.0f) * this.secondsPerFrame);
                    this.endTimeView.setText(String.format("%02d:%02d", minutes / 60, minutes % 60));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh pass. Creation is marked as running, old frames and the temp folder are
     * removed, any queued tick is dropped, playback is reset and the loader shows. Once
     * previewPrepared is set, playback starts at once; before that, a TempAudioWriter is started
     * instead.
     */
    public void restartVideoCreation() {
        PreferenceHelper.getInstance().put("stop_create", 0);
        MyApplication.creationStopped = false;
        this.app.videoImages.clear();
        this.handler.removeCallbacks(this.playbackLoop);
        this.playbackLoop.reset();
        FileConstants.deleteTempDir();
        this.loader.setVisibility(View.VISIBLE);
        if (this.app.previewPrepared) {
            this.playbackLoop.play();
        } else {
            TempAudioWriter writer = new TempAudioWriter(this);
            writer.start();
        }
    }

    /**
     * Releases any previous player before a new one is built. With no music selected, mediaPlayer
     * stays null.
     */
    public void preparePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.playerReady = false;
        AudioClip music = this.app.selectedMusic;
        if (music != null) {
            // Any failure while setting the source or preparing is printed, and playerReady stays
            // false.
            try {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayer.setDataSource(music.path);
                this.mediaPlayer.prepare();
                // The track loops, so music keeps running while the frame loop wraps around.
                this.mediaPlayer.setLooping(true);
                this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        PreviewActivity.this.playerReady = true;
                    }
                });
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and frees the player and unregisters failReceiver, each in its own try so that one
     * failure does not skip the other; the static tab positions return to 0.
     */
    public void onDestroy() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(this.failReceiver);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        selectedFramePosition = 0;
        selectedThemePosition = 0;
        super.onDestroy();
    }

    public void onPause() {
        // Leaving the foreground pauses both the frame loop and the music.
        super.onPause();
        this.playbackLoop.pause();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the start of a user drag; see userSeeking.
        this.userSeeking = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.userSeeking = false;
    }

    /**
     * Requires nameEdit, which is set only when the save dialog is opened. NEW_TASK is
     * needed because the intent uses the application context.
     */
    public final void openProgressActivity() {
        // The extra carries the file name, for example Trip.mp4.
        Intent intent = new Intent(this.app, ProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, this.nameEdit.getText().toString().trim() + ".mp4");
        this.startActivity(intent);
        this.finish();
    }

    // Advances the preview one frame per tick and controls the play/pause overlay and music.
    public class PlaybackLoop implements Runnable {
        /**
         * Checked by run after each tick; while false, the next tick is scheduled.
         */
        public boolean paused;

        public PlaybackLoop() {
            this.paused = false;
        }

        public void pause() {
            // Sets paused without removing a queued tick, so a tick already posted still advances
            // one frame before the chain stops. The play/pause icon fades in over 500 ms and stays
            // visible.
            this.paused = true;
            try {
                if (PreviewActivity.this.mediaPlayer != null) {
                    if (PreviewActivity.this.mediaPlayer.isPlaying()) {
                        PreviewActivity.this.mediaPlayer.pause();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            PreviewActivity.this.playPauseView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    PreviewActivity.this.playPauseView.setVisibility(View.VISIBLE);
                }
            });
        }

        public void play() {
            this.paused = false;
            // Music starts here only once loading is over; otherwise advanceFrame starts it when
            // the loader hides.
            if (PreviewActivity.this.loader.getVisibility() != View.VISIBLE && PreviewActivity.this.mediaPlayer != null) {
                PreviewActivity.this.mediaPlayer.start();
            }
            // The delay between ticks is secondsPerFrame × 20 ms, so 2.0 s gives 40 ms. A tick still
            // queued from before a pause is dropped, so only one chain of ticks runs.
            PreviewActivity.this.handler.removeCallbacks(PreviewActivity.this.playbackLoop);
            PreviewActivity.this.handler.postDelayed(PreviewActivity.this.playbackLoop, Math.round(PreviewActivity.this.secondsPerFrame * 20.0f));
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(final Animation animation) {
                    PreviewActivity.this.playPauseView.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(final Animation animation) {
                }

                public void onAnimationStart(final Animation animation) {
                    PreviewActivity.this.playPauseView.setVisibility(View.VISIBLE);
                }
            });
            PreviewActivity.this.playPauseView.startAnimation(animation);
            // The first play shows overlayLayout, and if ImageCreatorService.restartPending is
            // set, the service is started again with the current theme.
            if (PreviewActivity.this.overlayLayout.getVisibility() != View.VISIBLE) {
                PreviewActivity.this.overlayLayout.setVisibility(View.VISIBLE);
                if (ImageCreatorService.restartPending) {
                    Intent intent = new Intent(PreviewActivity.this.getApplicationContext(), ImageCreatorService.class);
                    intent.putExtra("selected_theme", PreviewActivity.this.app.getSelectedTheme());
                    PreviewActivity.this.startService(intent);
                }
            }
        }

        public void reset() {
            // Returns to the start. It pauses, rebuilds the player from app.selectedMusic so the
            // music restarts from its beginning, zeros the bar and elapsed time, and recomputes
            // the end time. Playback stays paused until play is called.
            this.pause();
            try {
                if (PreviewActivity.this.mediaPlayer != null) {
                    if (PreviewActivity.this.mediaPlayer.isPlaying()) {
                        PreviewActivity.this.mediaPlayer.pause();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PreviewActivity.this.preparePlayer();
            PreviewActivity.this.frameIndex = 0;
            PreviewActivity.this.playSeekBar.setProgress(0);
            PreviewActivity.this.timeView.setText("00:00");
            final int totalSeconds = (int)(((float)PreviewActivity.this.frames.size() - 1.0f) * PreviewActivity.this.secondsPerFrame);
            PreviewActivity.this.endTimeView.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
        }

        @Override
        public void run() {
            // One tick: show the next frame, then post again after secondsPerFrame × 20 ms unless
            // paused.
            PreviewActivity.this.advanceFrame();
            if (!this.paused) {
                Log.d("Entering...", "Entering.N.." + PreviewActivity.this.secondsPerFrame);
                PreviewActivity.this.handler.postDelayed(PreviewActivity.this.playbackLoop, Math.round(PreviewActivity.this.secondsPerFrame * 20.0f));
            }
        }
    }
}
