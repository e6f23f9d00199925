/*
 * Sends a click on the host view to the select-image activity's back handling, so the button
 * behaves like the system back key.
 */
package app.editor;

import android.view.View;

import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

public class BackButtonListener implements View.OnClickListener {

    public final SelectImageActivity activity;

    public BackButtonListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
