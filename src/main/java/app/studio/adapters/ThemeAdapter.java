/*
 * Shows one theme row per MusicTrack constant. The constants are copied into themes at
 * construction, so row i is the i-th constant in declaration order. Each bind loads the thumbnail
 * with Glide and sets the two selection indicators. It also attaches a ThemeClickListener with the
 * row's position. That listener uses this adapter's app, activity, themes and handler, and calls
 * notifyDataSetChanged after its delayed switch.
 */
package app.studio.adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

import app.video.MusicTrack;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public MyApplication app;
    public PreviewActivity activity;

    public LayoutInflater inflater;
    public ArrayList<MusicTrack> themes;
    /** Runs the delayed theme switch of the last tap. */
    public Handler handler = new Handler();

    public ThemeAdapter(PreviewActivity activity) {
        this.app = MyApplication.instance;
        this.activity = activity;
        // A mutable copy in enum order. Click listeners index into it by the same position used
        // here.
        themes = new ArrayList<>(Arrays.asList(MusicTrack.values()));
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ThemeViewHolder(inflater.inflate(R.layout.item_theme, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        MusicTrack theme = themes.get(i);
        Glide.with(app).load(theme.getThumbnail()).into(viewHolder.thumb);
        // There are two indicators. The checkbox follows app.selectedTheme, which changes only
        // after the delayed switch. The icon follows selectedThemePosition, which is set at once
        // on tap.
        viewHolder.checkBox.setChecked(theme == app.selectedTheme);
        // INVISIBLE, unlike GONE, keeps the icon's space, so rows do not change size as the
        // selection moves.
        viewHolder.selectIcon.setVisibility(PreviewActivity.selectedThemePosition == i
                ? View.VISIBLE : View.INVISIBLE);
        // Only clickableView takes taps, not the whole row.
        viewHolder.clickableView.setOnClickListener(new ThemeClickListener(this, i));
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Caches the checkbox, thumbnail, selection icon and tap target of item_theme.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public ImageView thumb;
        public ImageView selectIcon;
        public View clickableView;

        public ThemeViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.cbSelect);
            thumb = view.findViewById(R.id.ivThumb);


            selectIcon = view.findViewById(R.id.iv_select);
            clickableView = view.findViewById(R.id.clickableView);
        }

    }

}
