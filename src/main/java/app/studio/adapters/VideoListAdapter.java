/*
 * Lists saved video projects for StudioActivity, one row per ProjectInfo in the list it was given.
 * It keeps that list reference rather than copying it. Each bind fills the thumbnail, duration,
 * name and date, then a resolution-plus-size line, then hides the checkbox and shows the more
 * button. The more button opens a popup handled by ToolbarMenuListener. A row click opens the
 * video, first showing the interstitial when one is loaded. A long press asks for deletion in a
 * dialog whose yes and no listeners receive this adapter and the dialog. The click handlers cast
 * host to StudioActivity and store the tapped position in its fields.
 */
package app.studio.adapters;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.editor.ToolbarMenuListener;

import com.facebook.ads.InterstitialAd;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.StudioActivity;
import com.prinovik.festivalvideomaker.view.NonScrollImageView;

import app.model.ProjectInfo;
import app.video.VideoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public StudioActivity activity;
    public StudioHost host;

    public interface StudioHost {

    }

    public ArrayList<ProjectInfo> videos;
    /**
     * Set by a long press before the delete dialog opens, for the dialog listeners that receive
     * this adapter.
     */
    public int selectedPosition = 0;

    public VideoListAdapter(StudioActivity activity, ArrayList<ProjectInfo> list,StudioHost host) {
        this.videos = list;
        this.activity = activity;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_video, parent, false));
    }

    @Override
    @SuppressLint({"SetTextI18n", "WrongConstant"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        ProjectInfo video = videos.get(position);

        // The thumbnail is loaded by Glide from the project's file path.
        Glide.with(activity).load(video.filePath).into(viewHolder.thumbnail);
        // The checked state is set even though view_for_popup hides the checkbox at the end of
        // every bind.
        viewHolder.checkBox.setChecked(videos.get(position).selected);
        viewHolder.durationText.setText(VideoUtils.formatDuration(videos.get(position).duration));
        viewHolder.nameText.setText(videos.get(position).name);

        // DateFormat.format with a long takes epoch milliseconds.
        viewHolder.resolutionText.setText(DateFormat.format("dd/MM/yyyy HH:mm:ss", videos.get(position).dateAdded).toString());

        // The size line reads size as a byte count and puts the resolution and two spaces in
        // front of it.
        long fileSize = videos.get(position).size;
        StringBuilder sb;
        String format = videos.get(position).resolution + "  ";
        String s = "";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // sizes of a terabyte or more are left without a size text
        float tempFileSize = (float) fileSize;
        // The thresholds are 1024², about 1024³ and about 1024⁴. For example, 5,242,880 bytes
        // fails the first test and passes the second, giving 5242880 / 1048576 = "5.00 Mb". 512
        // bytes gives "0.50 Kb".
        if (tempFileSize < 1048576.0F) {
            sb = new StringBuilder();
            sb.append(decimalFormat.format(tempFileSize / 1024.0F));
            sb.append(" Kb");
            s = sb.toString();
        } else if (tempFileSize < 1.07374182E9F) {
            sb = new StringBuilder();
            sb.append(decimalFormat.format(tempFileSize / 1048576.0F));
            sb.append(" Mb");
            s = sb.toString();
        } else if (tempFileSize < 1.09951163E12F) {
            sb = new StringBuilder();
            sb.append(decimalFormat.format(tempFileSize / 1.07374182E9F));
            sb.append(" Gb");
            s = sb.toString();
        }

        // With resolution R the line reads "R  5.00 Mb". When no size branch matched, it ends
        // after the two spaces.
        viewHolder.sizeText.setText(new StringBuilder().append(format).append(s).toString());

        view_for_popup(viewHolder);
    }

    /**
     * Called on every bind, so each row shows the more button and never the checkbox.
     */
    private void view_for_popup(final VideoViewHolder viewHolder) {
        viewHolder.checkBox.setVisibility(View.GONE);
        viewHolder.moreButton.setVisibility(View.VISIBLE);
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView durationText;
        public TextView nameText;
        public TextView resolutionText;
        public TextView sizeText;
        public NonScrollImageView moreButton;
        public CheckBox checkBox;

        public VideoViewHolder(View itemView) {
            super(itemView);


            resolutionText = itemView.findViewById(R.id.tv_show_resolution);
            thumbnail = itemView.findViewById(R.id.thumpnail_video);
            durationText = itemView.findViewById(R.id.duration);
            nameText = itemView.findViewById(R.id.name_song);
            sizeText = itemView.findViewById(R.id.tv_size);
            // The checkbox id comes from the Dexter library's R class, not the app's own R.
            checkBox = itemView.findViewById(com.karumi.dexter.R.id.checkbox);
            moreButton = itemView.findViewById(R.id.iv_more);


            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });


            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time. It is stored on the activity and also
                    // passed to ToolbarMenuListener.
                    int position = getAdapterPosition();
                    StudioActivity studioActivity = (StudioActivity) host;
                    studioActivity.popupPosition = position;
                    // show the item's popup menu anchored at the more button
                    PopupMenu popupMenu = new PopupMenu(studioActivity, moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                    popupMenu.show();
                    // Setting the listener after show still works, because a menu item can only be
                    // clicked later, once the user acts.
                    popupMenu.setOnMenuItemClickListener(new ToolbarMenuListener(studioActivity, position));
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    StudioActivity studioActivity = (StudioActivity) host;
                    // Stored before either branch, so it is set whether the ad shows or the video
                    // opens at once.
                    studioActivity.clickedPosition = position;
                    // show the interstitial first when it is ready, otherwise open the video directly
                    InterstitialAd interstitialAd = studioActivity.interstitialAd;
                    // Both the null check and isAdLoaded must pass. Otherwise the video opens at
                    // once.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        studioActivity.interstitialAd.show();
                    } else {
                        studioActivity.openSelectedVideo();
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View v) {
                    // Records the long-pressed row so the delete listener can find it through this
                    // adapter.
                    selectedPosition = getAdapterPosition();

                    @SuppressLint("InflateParams")
                    View view = activity.getLayoutInflater().inflate(R.layout.dialog_delete, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);


                    builder.setView(view);

                    // The dialog is built before the buttons are wired, so both listeners get the
                    // same instance to act on or dismiss.
                    AlertDialog dialog = builder.create();

                    View yesBtn = view.findViewById(R.id.btn_yes);
                    View noBtn = view.findViewById(R.id.btn_no);

                    yesBtn.setOnClickListener(new DeleteImageDialogListener(VideoListAdapter.this, dialog));
                    noBtn.setOnClickListener(new DismissDialogListener(VideoListAdapter.this, dialog));
                    dialog.show();
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire and open the video.
                    return true;
                }
            });

        }
    }

}
