/*
 * Prepares the overlay image for rendering and then leaves the preview. First, the chosen video
 * quality sets a square output size. Next, the overlay bitmap is scaled to that size and written
 * as a PNG to FileConstants.frameFile. Finally, the preview playback loop is stopped, and either a
 * loaded interstitial ad is shown or the progress activity is opened.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.video.FileConstants;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;

public class PreviewInitializer implements Runnable {

    public final PreviewActivity activity;

    public PreviewInitializer(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // videoQuality maps to a size: 0 gives 1080, 2 gives 480, 3 gives 360, and any other
        // value, including 1, keeps 720.
        int minSize = 720;
        switch (activity.videoQuality) {
            case 0:
                minSize = 1080;
                break;
            case 2:
                minSize = 480;
                break;
            case 3:
                minSize = 360;
                break;
        }
        // Width and height are both set to minSize, so the output is always square.
        MyApplication.videoWidth = minSize;
        MyApplication.videoHeight = minSize;

        // A frameResId value other than -1 is a drawable resource id, decoded into frameBitmap
        // here. A value of -1 reuses the frameBitmap already held.
        if (activity.frameResId != -1) {
            // The previous file is deleted before the new one is written.
            File logoFile = FileConstants.frameFile;
            logoFile.delete();
            try {

                activity.frameBitmap = BitmapFactory.decodeResource(activity.getResources(), activity.frameResId);
                int width = activity.frameBitmap.getWidth();
                int height = activity.frameBitmap.getHeight();

                // The scales differ per axis, so the aspect ratio is not kept: a 500x1000 bitmap
                // at size 720 gets 1.44 and 0.72 and becomes 720x720.
                float scaleWidth = ((float) MyApplication.videoWidth) / width;
                float scaleHeight = ((float) MyApplication.videoHeight) / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                Bitmap newBitmap = Bitmap.createBitmap(activity.frameBitmap, 0, 0, width, height, matrix, false);

                FileOutputStream fileOutputStream;
                fileOutputStream = new FileOutputStream(logoFile);
                // PNG is lossless, so the quality argument of 100 has no effect.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                newBitmap.recycle();
                System.gc();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            File logoFile = FileConstants.frameFile;
            logoFile.delete();
            try {

                // This branch needs frameBitmap to be set already; if it is null, the
                // NullPointerException lands in the catch below.
                int width = activity.frameBitmap.getWidth();
                int height = activity.frameBitmap.getHeight();

                float scaleWidth = ((float) MyApplication.videoWidth) / width;
                float scaleHeight = ((float) MyApplication.videoHeight) / height;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                Bitmap newBitmap = Bitmap.createBitmap(activity.frameBitmap, 0, 0, width, height, matrix, false);

                FileOutputStream fileOutputStream;
                fileOutputStream = new FileOutputStream(logoFile);
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                newBitmap.recycle();
                System.gc();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Removes pending playback-loop callbacks from the handler so the preview stops before the
        // next screen opens.
        activity.handler.removeCallbacks(activity.playbackLoop);
        String name = activity.nameEdit.getText().toString().trim();
        // The progress activity is opened directly only when no loaded ad is available.
        if (activity.interstitialAd != null && activity.interstitialAd.isAdLoaded()) {
            activity.interstitialAd.show();
        }
        else {
            activity.openProgressActivity();
        }
    }
}
