/*
 * Lists per-image durations as radio rows, with selectedIndex marking the checked one. The
 * constructor preselects the row whose value equals MyApplication.instance.imageDuration exactly.
 * A tap is handled in the view holder: it casts the host to TimeFragment and moves that fragment's
 * timeAdapter selection. It then copies the value at the same index of the fragment's timeArr into
 * the PreviewActivity and the app, and restarts playback. The host passed in must therefore be a
 * TimeFragment.
 */
package app.studio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

import app.ui.fragment.TimeFragment;

public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public TimeHost timeHostActivity;
    /**
     * These strings only label the rows. The duration applied on a tap comes from the fragment's
     * timeArr.
     */
    public String[] durations = new String[]{"2.0", "2.5", "3.0", "3.5", "4.0", "5.0", "6.0", "7.0", "8.0"};
    public int selectedIndex = 0;


    /**
     * Declares no methods, so the click handler casts the host to TimeFragment to reach what it
     * needs.
     */
    public interface TimeHost {
    }

    public TimeAdapter(Context context, TimeHost host) {
        this.timeHostActivity = host;
        // preselect the entry matching the current duration, the first one otherwise
        double duration = MyApplication.instance.imageDuration;
        // Exact double comparison. All nine values are exactly representable, but a duration such
        // as 4.5 matches no branch and leaves row 0 selected.
        if (duration == 2.0) {
            this.selectedIndex = 0;
        } else if (duration == 2.5) {
            this.selectedIndex = 1;
        } else if (duration == 3.0) {
            this.selectedIndex = 2;
        } else if (duration == 3.5) {
            this.selectedIndex = 3;
        } else if (duration == 4.0) {
            this.selectedIndex = 4;
        } else if (duration == 5.0) {
            this.selectedIndex = 5;
        } else if (duration == 6.0) {
            this.selectedIndex = 6;
        } else if (duration == 7.0) {
            this.selectedIndex = 7;
        } else if (duration == 8.0) {
            this.selectedIndex = 8;
        }

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TimeViewHolder vh = (TimeViewHolder) viewHolder;
        // For row 1 this gives "2.5 seconds".
        vh.label.setText(new StringBuilder().append(this.durations[i]).append(" seconds").toString());
        // Only the row equal to selectedIndex gets the checked radio icon. All others get the
        // unchecked one.
        vh.icon.setImageResource(this.selectedIndex == i?R.drawable.ic_radio_button_checked_black_24dp: R.drawable.ic_radio_button_unchecked_black_24dp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.durations.length;
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;


        public TimeViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.iv_check);
            this.label = (TextView) view.findViewById(R.id.tv_time);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind, so it stays
                    // right after items move.
                    int position = getAdapterPosition();
                    TimeFragment fragment = (TimeFragment) timeHostActivity;
                    TimeAdapter adapter = fragment.timeAdapter;
                    // Updates the fragment's adapter, which is expected to be this one, then
                    // redraws all rows so the old check mark clears.
                    adapter.selectedIndex = position;
                    adapter.notifyDataSetChanged();
                    // position also indexes fragment.timeArr, which must match this adapter's
                    // list in both order and length.
                    fragment.hostActivity.secondsPerFrame = fragment.timeArr[position];
                    PreviewActivity activity = fragment.hostActivity;
                    activity.app.setImageDuration(activity.secondsPerFrame);
                    // reset is called before play, so playback starts over with the new duration.
                    activity.playbackLoop.reset();
                    activity.playbackLoop.play();
                }
            });
        }
    }
}
