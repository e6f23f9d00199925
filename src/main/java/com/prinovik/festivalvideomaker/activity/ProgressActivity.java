/*
 * Shows a circular progress screen while two background services build a video, and shows a native
 * ad loaded when the screen is created. onCreate registers a receiver for the finish and failure
 * broadcasts, clears the cancelled flag, then starts ImageCreatorService with the selected theme
 * and CreateVideoService with the text extra this screen was launched with. A finish broadcast
 * fills the bar and schedules the studio screen five seconds later. A failure broadcast, the
 * cancel button or the back key leads to cancelCreation, which resets shared app state, broadcasts
 * "cancel_video" and closes the screen. onResume stores the screen in the app's uiHost field.
 */
package com.prinovik.festivalvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.video.FileConstants;
import app.video.MusicTrack;
import app.video.UiHost;
import app.util.PreferenceHelper;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.prinovik.festivalvideomaker.CreateVideoService;
import com.prinovik.festivalvideomaker.ImageCreatorService;
import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;

import java.util.ArrayList;

public class ProgressActivity extends AppCompatActivity implements UiHost {

    public MyApplication app;
    public CircleProgressBar progressBar;
    /**
     * Set to true just before StudioActivity is started; onDestroy cancels notification 1001 only
     * while this is still false, so the notification survives once the studio has been opened.
     */
    public boolean studioLaunched = false;
    public NativeAd nativeAd;
    public NativeAdLayout adContainer;
    public NativeAdLayout adUnitLayout;
    /** Holds the delayed start of the studio, which leaving this screen drops. */
    public Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly: YES runs cancelCreation,
        // and NO has a null listener, so it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure want to cancel?");
        builder.setPositiveButton("YES", (dialog, which) -> {
            cancelCreation();
        });
        builder.setNegativeButton("NO", null);

        builder.create().show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        /* initialize facebook Nativead  */

        adContainer = findViewById(R.id.native_ad_container);
        // The placement ID comes from string resources, and the listener is attached before loadAd
        // so the loaded callback is not missed.
        nativeAd = new NativeAd(this, getString(R.string.Facebook_NativeAd));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the ad held by this screen is bound; unregisterView clears any earlier
                // binding before new views are registered.
                if (nativeAd != null && nativeAd == ad){
                    nativeAd.unregisterView();
                    LayoutInflater inflater = LayoutInflater.from(ProgressActivity.this);

                    // Inflated with attachToRoot false and then added explicitly, so the unit
                    // takes its layout params from the container.
                    adUnitLayout = (NativeAdLayout) inflater.inflate(R.layout.native_ad_unit, adContainer, false);
                    adContainer.addView(adUnitLayout);

                    // Looked up on the activity, which searches the whole view tree including the
                    // unit just added; removeAllViews before adding at index 0 leaves exactly one
                    // options view.
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(ProgressActivity.this, nativeAd, adContainer);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    MediaView nativeAdIcon = adUnitLayout.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adUnitLayout.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adUnitLayout.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adUnitLayout.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adUnitLayout.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adUnitLayout.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adUnitLayout.findViewById(R.id.native_ad_call_to_action);

                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Only the title and the button react to taps; the media and icon views are
                    // handed to registerViewForInteraction separately.
                    ArrayList<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    nativeAd.registerViewForInteraction(
                            adUnitLayout,
                            nativeAdMedia,
                            nativeAdIcon,
                            clickableViews);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();

        this.app = MyApplication.instance;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressBar = (CircleProgressBar) findViewById(R.id.iv_progress);
        // The scale is 0 to 100, and the finish broadcast sets the top value.
        progressBar.setMax(100);
        progressBar.setProgressTextSize(getResources().getDimension(R.dimen.font_size_standard));

        // The cancel button asks the same confirmation as the back key.
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ProgressActivity.this);
                builder.setTitle("Are you sure want to cancel?");
                builder.setPositiveButton("YES", (dialog, which) -> {
                    cancelCreation();
                });
                builder.setNegativeButton("NO", null);

                builder.create().show();

            }
        });

        // The receiver is registered before either service is started, so an early finish or
        // failure broadcast still reaches it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Finish_create");
        intentFilter.addAction("action_faild_create_video");
        registerReceiver(finishReceiver, intentFilter);

        // cancelCreation sets this flag, so it is cleared here before the new run's services are
        // started.
        MyApplication.isCancelled = false;

        Intent intent = new Intent(this, ImageCreatorService.class);

        intent.putExtra("selected_theme", app.getSelectedTheme());
        startService(intent);

        // This screen writes 0 to the STOP preference at start and 1 in cancelCreation.
        PreferenceHelper.getInstance().put("STOP", 0);

        // The launching intent's EXTRA_TEXT is forwarded as is; if it is absent, the forwarded
        // value is null.
        startService(new Intent(this, CreateVideoService.class)
                .putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT)));

    }

    // Reacts to the video service finishing or failing
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action runs neither branch.
            switch (intent.getAction()) {
                case "Finish_create":
                    Log.d("ProgressActivity", "start video");
                    // The bar shows 100 during the five-second wait before the studio opens.
                    progressBar.setProgress(100);
                    openStudioDelayed();
                    break;
                case "action_faild_create_video":
                    cancelCreation();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Leaving without the studio, whether by cancel or otherwise, removes notification 1001.
        if (!studioLaunched) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
        }
        unregisterReceiver(finishReceiver);
        // A null token removes every pending callback on this handler, including a delayed studio
        // start that has not run yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored on every resume, so the app points back at this screen after returning from
        // another one.
        this.app.uiHost = this;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint({"WrongConstant"})
    public void cancelCreation() {
        // Reverts the shared state of the run: theme back to Shine, 2.0 seconds per image, video
        // images emptied, processing off and STOP set to 1, then the other components are told
        // through the "cancel_video" broadcast before the temp directory is deleted and the screen
        // closes.
        MyApplication.isCancelled = true;
        this.app.selectedTheme = MusicTrack.Shine;
        this.app.setImageDuration(2.0F);
        this.app.videoImages.clear();
        this.app.isProcessing = false;
        PreferenceHelper.getInstance().put("STOP", 1);
        sendBroadcast(new Intent("cancel_video"));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
        FileConstants.deleteTempDir();
        finish();
    }

    public void openStudioDelayed() {
        // This is posted from the receiver on the main thread, so the delayed start runs on the
        // main thread. onDestroy reads studioLaunched, which is set before the studio starts, and
        // drops the start when the screen is left first.
        handler.postDelayed(() -> {
            // Set before startActivity so that onDestroy, which runs after this screen closes,
            // keeps the notification.
            ProgressActivity.this.studioLaunched = true;
            Intent intent = new Intent(ProgressActivity.this, StudioActivity.class);
            intent.putExtra("EXTRA_FROM_VIDEO", true);
            ProgressActivity.this.startActivity(intent);
            // The dispatcher's fallback goes to the platform back handling instead of this class's
            // override, so the screen closes without the cancel dialog.
            ProgressActivity.this.getOnBackPressedDispatcher().onBackPressed();
        }, 5000);
    }
}
