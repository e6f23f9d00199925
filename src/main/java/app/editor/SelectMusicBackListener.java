/*
 * Sends the select-music toolbar's navigation click to the activity's back handling, leaving the
 * screen as the system back key would.
 */
package app.editor;

import android.view.View;

import com.prinovik.festivalvideomaker.activity.SelectMusicActivity;

public class SelectMusicBackListener implements View.OnClickListener {

    public final SelectMusicActivity activity;

    public SelectMusicBackListener(SelectMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
