/*
 * Permission gate run on every launch: onCreate, a permission result and a return from another
 * activity all go through checkPermission, which either requests both permissions or moves on to
 * StartActivity and finishes.
 */
package com.prinovik.festivalvideomaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.video.ExitAppListener;
import app.video.GoToSettingsListener;

/**
 * Launcher. Opens StartActivity once storage access is granted; asks for it otherwise, and when it
 * is refused offers the app's settings (request 123 checks again on return) or exit.
 */
public class SplashActivity extends AppCompatActivity {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
    }

    public void checkPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Any missing permission triggers a request for both together, with request code
                // 1; the return keeps StartActivity from opening in the meantime.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                return;
            }
        }
        startActivity(new Intent(this, StartActivity.class));
        // finish removes the splash from the back stack, so going back from StartActivity does not
        // land here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result counts as refused, and one denied permission out of two is enough to
        // show the dialog.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Goes through checkPermission again rather than opening StartActivity directly, so
            // the check is repeated.
            checkPermission();
        } else {
            // The dialog cannot be cancelled, so the user must choose either settings or exit.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.permission_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.go_to_settings, new GoToSettingsListener(this))
                    .setNegativeButton(R.string.exit, new ExitAppListener(this))
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored.
        if (requestCode == 123) {
            checkPermission();
        }
    }
}
