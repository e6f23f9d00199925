/*
 * Robolectric tests of the start of the app. SplashActivity asks for storage permissions and
 * forwards to StartActivity, whose buttons, toolbar menu and back dialog start the expected
 * intents. home() grants SplashActivity.PERMISSIONS before building the splash, so the splash
 * forwards at once, and then picks up the StartActivity it started through TestHost.followStarted.
 * Assertions pop started intents from the shadows one by one, so each click is followed by exactly
 * one getNextStartedActivity read, in click order.
 */
package com.prinovik.festivalvideomaker;

import static com.prinovik.festivalvideomaker.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.prinovik.festivalvideomaker.activity.ProgressActivity;
import com.prinovik.festivalvideomaker.activity.SelectImageActivity;
import com.prinovik.festivalvideomaker.activity.StudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The launcher and its storage permission, and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @org.junit.Before
    public void freshProcess() {
        // Runs before every test, ahead of any activity being built.
        TestHost.freshProcess();
    }

    private StartActivity home() {
        // Granting before setup lets the splash pass its permission check and start StartActivity
        // without asking.
        shadowOf(app()).grantPermissions(SplashActivity.PERMISSIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return TestHost.followStarted(StartActivity.class);
    }

    @Test
    public void launcherWithPermissionOpensHomeScreen() {
        assertNotNull(MyApplication.instance);
        StartActivity home = home();
        assertTrue(home.findViewById(R.id.CreateStory).isShown());
        // The output folder the home screen holds ends in the app's folder name.
        assertTrue(home.outputDir.endsWith("Holi Video Maker"));
    }

    @Test
    public void refusedPermissionOffersSettingsThenChecksAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With nothing granted, the splash asks for permissions with request code 1.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Denying both shows a dialog; its positive button opens this package's app details
        // settings for result with code 123.
        splash.onRequestPermissionsResult(1, SplashActivity.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before the started activity is read.
        TestHost.idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(123, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + app().getPackageName(), settings.intent.getDataString());

        // Returning from settings with result code 0 still forwards once the permissions are
        // granted, so the splash checks the permissions again rather than reading the result code;
        // it then finishes.
        shadowOf(app()).grantPermissions(SplashActivity.PERMISSIONS);
        shadowOf(splash).receiveResult(settings.intent, 0, null);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionRulesGrantInDialogOrExit() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app()).grantPermissions(SplashActivity.PERMISSIONS);
        // The permissions are granted in the shadow as well as reported in the results array,
        // before the result is delivered.
        splash.onRequestPermissionsResult(1, SplashActivity.PERMISSIONS, new int[]{0, 0});
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // An empty results array counts as a refusal: the dialog appears, and its negative button
        // finishes the splash.
        refused.onRequestPermissionsResult(1, SplashActivity.PERMISSIONS, new int[0]);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreensAndLinks() {
        StartActivity home = home();
        // CreateStory fills MyApplication.instance.folderImages before opening
        // SelectImageActivity.
        home.findViewById(R.id.CreateStory).performClick();
        assertNotNull(MyApplication.instance.folderImages);
        assertEquals(SelectImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.MyStory).performClick();
        assertEquals(StudioActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ShareApp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the package id that the store links use.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.example.festivalvideomaker"));
        // Each of these three buttons opens a store details link.
        for (int id : new int[]{R.id.RateUs, R.id.OpenApp, R.id.videomakerads}) {
            home.findViewById(id).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        }
        home.toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());
        home.toolbar.getMenu().performIdentifierAction(R.id.action_rate, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        // With activity checking on, an intent that no activity resolves cannot be started; the
        // RateUs click then reports that through a toast.
        shadowOf(app()).checkActivities(true);
        home.findViewById(R.id.RateUs).performClick();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDialogRatesAsksFeedbackOrCloses() {
        StartActivity home = home();
        // Back shows a dialog. Its positive button opens a view intent and stores pref_app_rate as
        // false in app_prefs.
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertFalse(app().getSharedPreferences("app_prefs", 0).getBoolean("pref_app_rate", true));

        home.onBackPressed();
        // The negative button sends a mailto feedback intent and leaves the home screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Only the neutral button closes the home screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestHost.idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeHandsOverToProgressWhileVideoIsMade() {
        // A running CreateVideoService is faked, so StartActivity, built directly without the
        // splash, sends the user on to ProgressActivity and finishes.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), CreateVideoService.class);
        shadowOf((ActivityManager) app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(ProgressActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
