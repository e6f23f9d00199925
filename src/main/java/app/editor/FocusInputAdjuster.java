/*
 * Forces the soft keyboard to stay visible in the preview activity's save dialog whenever the
 * watched view gains focus. Losing focus changes nothing, and a dialog with no window is skipped.
 */
package app.editor;

import android.view.View;
import android.view.WindowManager;

import com.prinovik.festivalvideomaker.activity.PreviewActivity;

public class FocusInputAdjuster implements View.OnFocusChangeListener {

    public final PreviewActivity activity;

    public FocusInputAdjuster(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && activity.saveDialog.getWindow() != null) {
            activity.saveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
