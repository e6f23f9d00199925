/*
 * Reacts to a change of the trim range on the music screen. It marks a seek as pending, pauses
 * playback, and warns when the range covers less than one whole second.
 */
package app.editor;

import android.widget.Toast;

import com.prinovik.festivalvideomaker.activity.SelectMusicActivity;
import com.prinovik.festivalvideomaker.view.RangeSeekBar;

public class TrimSelectionListener implements RangeSeekBar.OnRangeSeekBarChangeListener {

    public final SelectMusicActivity activity;

    public TrimSelectionListener(SelectMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(RangeSeekBar rangeSeekBar, Number minValue, Number maxValue) {
        activity.seekPending = true;
        activity.pausePlayback();
        String timeFrom = "" + activity.rangeSeekBar.getSelectedMinValue();
        String timeTo = "" + activity.rangeSeekBar.getSelectedMaxValue();
        int posFrom = Integer.parseInt(timeFrom) / 1000;
        int posTo = Integer.parseInt(timeTo) / 1000;
        // Whole seconds are compared, so 3200 and 3900 ms both give 3 and trigger the warning.
        if (posTo - posFrom == 0) {
            Toast.makeText(activity, "Time audio cannot be less than zero!", Toast.LENGTH_SHORT).show();
        }
    }
}
