/*
 * Runs the app's start screen. When the video-creation service is already running, onCreate
 * forwards to the progress screen and closes this one before any layout is built. Otherwise it
 * sets up the toolbar's share and rate items, fills the static storage paths, routes every button
 * to onClick and requests a native ad whose listener fills the ad container once it loads. onClick
 * either opens image selection or the studio, loading albums first if needed, or opens a store
 * page or the share sheet. Back shows a rating dialog, and onDestroy releases the ad.
 */
package com.prinovik.festivalvideomaker;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.common.text.helper.StringBuilderHelper;
import app.video.DismissStartListener;
import app.video.FeedbackListener;
import app.video.RateAppListener;
import app.util.PreferenceHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.prinovik.festivalvideomaker.activity.ProgressActivity;
import com.prinovik.festivalvideomaker.activity.SelectImageActivity;
import com.prinovik.festivalvideomaker.activity.StudioActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Container that onAdLoaded adds the inflated ad layout to; it is looked up in onCreate before
     * the ad is requested, so it is set when the callback runs.
     */
    public NativeAdLayout adPlaceholder;

    /**
     * Static, so other screens can read it; assigned only in onCreate, so it stays null until this
     * screen has been created once in the process.
     */
    public static String outputDir;

    /**
     * External storage root with a trailing separator, so appending a folder name gives a child
     * path.
     */
    public static String storageDir;

    /**
     * Inflated ad layout; it is null until onAdLoaded has run.
     */
    public NativeAdLayout nativeAdView;
    /**
     * The one ad this screen requests; onAdLoaded compares each callback's ad against it, and
     * onDestroy destroys it.
     */
    public NativeAd nativeAd;
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back alone never finishes this screen; the
        // dialog's three buttons each pass this activity to their own listener.
        String string = getString(R.string.app_name);
        String string2 = getString(R.string.rate_app_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.dialog_app_rate), new RateAppListener(this));
        builder.setNegativeButton(getString(R.string.dialog_your_feedback), new FeedbackListener(this));
        builder.setNeutralButton(getString(R.string.dialog_ask_later), new DismissStartListener(this));
        builder.setMessage(string2).setTitle(string).create().show();
    }

    @Override
    public void onClick(View v) {
        // Three routes: CreateStory, MyStory in the final else branch, and every other id through
        // the switch.
        int id = v.getId();
        if (id == R.id.CreateStory) {
            // Albums are loaded only while folderImages is null, so repeated taps do not reload
            // them.
            if (MyApplication.instance.folderImages == null) {
                MyApplication.instance.loadAlbums();
            }
            // The shared picking flag is cleared and null is passed as the selection before the
            // picker opens, so the picker does not start from an earlier session's state.
            MyApplication.pickingImages = false;
            MyApplication app = MyApplication.instance;
            app.setSelection(null);
            startActivity(new Intent(this, SelectImageActivity.class));
            // The stored open count defaults to 0 when missing; a count of 3 passes true, a count
            // of 6 passes false.
            logLaunch(PreferenceHelper.getInstance().<Integer>getWithDefault("count_open_app", Integer.class, 0) <= 5);
        } else if (id != R.id.MyStory) {
            switch (id) {
                // OpenApp and videomakerads open the same store page; the catch turns a missing
                // handler for ACTION_VIEW into a toast instead of a crash.
                case R.id.OpenApp:
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.holiphotoframe");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                    return;
                case R.id.RateUs:
                    Uri uri2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.festivalvideomaker");
                    Intent Rate = new Intent(Intent.ACTION_VIEW, uri2);
                    try {
                        startActivity(Rate);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(StartActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                    }
                    return;
                case R.id.ShareApp:
                    // The message and the store link are joined into one text for a plain-text
                    // ACTION_SEND, so the chooser's target receives both.
                    String shareText = StringBuilderHelper.concat("Hey!Check Out Holi Video Maker is the easiest way to create, edit and share amazing love music videos, slideshows and love stories with your photos, videos and free music..!!!",
                            "https://play.google.com/store/apps/details?id=com.example.festivalvideomaker");

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(sendIntent);
                    return;
                case R.id.videomakerads:
                    Uri uri3 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.holiphotoframe");
                    Intent i1 = new Intent(Intent.ACTION_VIEW, uri3);
                    try {
                        startActivity(i1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                    return;
                // Unknown ids are ignored.
                default:
                    return;
            }
        } else {
            // MyStory path: albums load under the same null check, then the studio opens.
            if (MyApplication.instance.folderImages == null) {
                MyApplication.instance.loadAlbums();
            }
            startActivity(new Intent(this, StudioActivity.class));
            logLaunch(true);
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Go straight to the progress screen while a video is still being created
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and each one's class name is compared
        // with the service class.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CreateVideoService.class.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        if (serviceRunning) {
            startActivity(new Intent(StartActivity.this, ProgressActivity.class));
            // Passing 0 and 0 removes the transition animation, finish drops this screen from the
            // back stack, and the return skips the layout and the ad request below.
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        setContentView(R.layout.activity_start);
        Typeface from_gothem_rounded = Typeface.createFromAsset(getApplicationContext().getAssets(), "CoreSansGRounded-Medium.ttf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Holi Video Maker");
        // The menu must be inflated before findItem, and action_share and action_rate must exist
        // in it, or findItem returns null.
        toolbar.inflateMenu(R.menu.menu);
        toolbar.getMenu().findItem(R.id.action_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String shareText = StringBuilderHelper.concat("Hey!Check Out Holi Video Maker is the easiest way to create, edit and share amazing love music videos, slideshows and love stories with your photos, videos and free music..!!!",
                        "https://play.google.com/store/apps/details?id=com.example.festivalvideomaker");

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(sendIntent);
                // Returning false leaves the click unconsumed, so other menu handling can still
                // run after the share sheet is started.
                return false;
            }
        });
        toolbar.getMenu().findItem(R.id.action_rate).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Uri uri2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.festivalvideomaker");
                Intent Rate = new Intent(Intent.ACTION_VIEW, uri2);
                try {
                    startActivity(Rate);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });

        // For example, a root of /storage/emulated/0 gives /storage/emulated/0/ here, and
        // outputDir then becomes that path followed by the folder name.
        StartActivity.storageDir = Environment.getExternalStorageDirectory() + File.separator;
        outputDir = StringBuilderHelper.appendTo(new StringBuilder(), storageDir, "Holi Video Maker");
        // Each of these buttons goes through onClick, which tells them apart by view id.
        findViewById(R.id.CreateStory).setOnClickListener(this);
        findViewById(R.id.MyStory).setOnClickListener(this);
        findViewById(R.id.ShareApp).setOnClickListener(this);
        findViewById(R.id.RateUs).setOnClickListener(this);
        findViewById(R.id.OpenApp).setOnClickListener(this);
        findViewById(R.id.videomakerads).setOnClickListener(this);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.TopLayout);

        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        // The placement id comes from a string resource; the listener is set before loadAd, so the
        // load callbacks reach it.
        nativeAd = new NativeAd(this, getString(R.string.Facebook_NativeAd));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for any other ad
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Unregister last ad
                nativeAd.unregisterView();

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(StartActivity.this);
                // Inflate the Ad view.
                nativeAdView = (NativeAdLayout) inflater.inflate(R.layout.native_ad_unit, adPlaceholder, false);
                // The layout is inflated with attachToRoot false so it takes the container's
                // layout params, then added explicitly here.
                adPlaceholder.addView(nativeAdView);

                // Add the AdOptionsView
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The ad options view is built around this ad, and removeAllViews runs before it
                // is added at index 0, so the container holds only that one view.
                AdOptionsView adOptionsView = new AdOptionsView(StartActivity.this, nativeAd, adPlaceholder);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
                // Create native UI using the ad metadata.
                MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Specify the clickable areas.
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action button are registered as clickable; the
                // media and icon views are passed separately, and the ad fills them with its
                // assets.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(
                        nativeAdView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        // Request an ad
        nativeAd.loadAd();

    }

    /**
     * For true the method returns at once; for false it takes the current time in milliseconds
     * modulo 2, for example 1700000000001 gives 1, and keeps the result only in a local.
     */
    public void logLaunch(boolean z) {
        if (!z) {
            long nextInt = System.currentTimeMillis() % 2L;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request 101, a non-empty result whose first entry is granted loads the albums.
        // An empty or denied result only shows the toast. Later permissions in the array are not
        // checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MyApplication.instance.loadAlbums();
        } else {
            Toast.makeText(this, "Please grant read external storage and write external permission to record !", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onDestroy() {
        // The ad holds its listener and views, and with them this screen, until it is destroyed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
