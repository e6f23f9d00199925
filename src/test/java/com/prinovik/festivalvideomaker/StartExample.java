/*
 * Runs the launch flow under Robolectric, where the class's NATIVE graphics mode makes View.draw
 * fill real pixels and the qualifiers fix a 360x640dp screen. The launcher is set up with its
 * permissions already granted. The intent it recorded on the application's shadow is then handed
 * to a StartActivity built here, so that activity receives whatever extras the launcher put on it.
 * Its decor view is drawn into a bitmap and saved.
 */
package com.prinovik.festivalvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the app's start, with Robolectric as the host. It grants the storage permission,
 * starts the launcher activity, follows the activity that it opens (the home screen) and writes
 * a picture of that screen to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {
    /**
     * Nothing is asserted; this fails only if a step throws, for example the file write when the
     * target folder is missing.
     */
    @Test
    public void start() throws Exception {
        // Granted before the launcher is built, so its create and resume steps during setup
        // already see the permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivity.PERMISSIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric records started activities instead of launching them; this takes the one the
        // launcher asked for during setup.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        View screen = home.getWindow().getDecorView();
        // The decor view has its laid-out size only because setup() ran the whole lifecycle
        // through resume; the bitmap is sized in pixels to match.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory; FileOutputStream throws if the target folder does not
        // exist.
        File out = new File("target/home-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Home screen of " + home.getClass().getSimpleName() + " written to " + out.getAbsolutePath());
    }
}
