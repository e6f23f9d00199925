/*
 * Enum of themes, each pairing a music resource and a thumbnail with its own way to draw one step
 * of a transition onto a reused canvas. ImageCreatorService calls drawTransition once per frame
 * with progress from 0 to 1, and uses getName as the name of the theme's frames folder.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prinovik.festivalvideomaker.R;

/** The themes: each has its music, its thumbnail and the transition it draws between photos. */
public enum MusicTrack {
    /** Crossfades from one photo to the next. */
    Shine(R.raw.shine, R.drawable.theme_shine) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            // Draws the old photo opaque, then the new one at alpha progress*255; at progress 0.5
            // the alpha is Math.round(127.5) = 128.
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(from, 0, 0, paint);
            paint.setAlpha(Math.round(progress * 255));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    /** The next photo pushes the current one out to the left. */
    Slide(R.raw.slide, R.drawable.theme_slide) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            // With width 500 and progress 0.5 the offset is 250, so the old photo sits at x -250
            // and the new one at x 250, side by side.
            float offset = progress * canvas.getWidth();
            canvas.drawBitmap(from, -offset, 0, null);
            canvas.drawBitmap(to, canvas.getWidth() - offset, 0, null);
        }
    },
    /** The next photo is uncovered from the top down. */
    Wipe(R.raw.wipe, R.drawable.theme_wipe) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            // Save and restore keep the clip from staying on the canvas, which is reused for the
            // next frame.
            canvas.save();
            canvas.clipRect(0, 0, canvas.getWidth(), progress * canvas.getHeight());
            canvas.drawBitmap(to, 0, 0, null);
            canvas.restore();
        }
    };

    private final int rawResId;
    private final int thumbnail;

    MusicTrack(int rawResId, int thumbnail) {
        this.rawResId = rawResId;
        this.thumbnail = thumbnail;
    }

    /**
     * Returns the constant's name, which MusicTrack.valueOf turns back into the theme; renaming a
     * constant therefore changes its frames folder.
     */
    public String getName() {
        return name();
    }

    public int getRawResId() {
        return rawResId;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    /** Draws the step between two photos of the canvas' size; progress runs from 0 to 1. */
    public abstract void drawTransition(Canvas canvas, Bitmap from, Bitmap to, float progress);
}
