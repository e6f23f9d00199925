/*
 * On a theme tap, records the position at once. If that theme differs from app.selectedTheme, it
 * sets MyApplication.themeChanged and schedules the switch. The switch deletes the old theme's
 * directory and clears app.videoImages. It then stores the new theme in the app and under
 * current_theme in the "theme" preferences, restarts video creation, starts ImageCreatorService
 * with the selected theme and refreshes the list.
 */
package app.studio.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.prinovik.festivalvideomaker.ImageCreatorService;
import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

import app.video.FileConstants;

public class ThemeClickListener implements View.OnClickListener {
	public final int position;
	public final ThemeAdapter adapter;

	public ThemeClickListener(ThemeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		PreviewActivity.selectedThemePosition = position;
		if (adapter.themes.get(PreviewActivity.selectedThemePosition) != adapter.app.selectedTheme) {
			MyApplication.themeChanged = true;
			// The switch runs 500 ms later on the adapter's Handler. A switch still waiting is
			// dropped, so only the last tap's switch runs.
			adapter.handler.removeCallbacksAndMessages(null);
			adapter.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Must come before selectedTheme is reassigned, because it uses the old
					// theme's name.
					FileConstants.deleteThemeDir(adapter.app.selectedTheme.toString());
					adapter.app.videoImages.clear();

					// position is the tapped row captured in this listener, so the theme stored is
					// the one from the last scheduled tap.
					adapter.app.selectedTheme = adapter.themes.get(position);
					SharedPreferences.Editor edit = adapter.app.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
					edit.putString("current_theme", adapter.app.selectedTheme.toString());
					// apply writes the preference in the background without waiting.
					edit.apply();
					adapter.activity.restartVideoCreation();
					Intent intent = new Intent(adapter.activity, ImageCreatorService.class);
					intent.putExtra("selected_theme", adapter.app.getSelectedTheme());
					adapter.activity.startService(intent);
					adapter.notifyDataSetChanged();
				}
			}, 500);
		}
	}
}
