/*
 * Lists the frame choices for PreviewActivity in a RecyclerView. Each bind draws the thumbnail
 * from frameResources and a shared background image, attaches a FrameClickListener carrying that
 * row's resource and position, and shows the check mark only on the row equal to
 * PreviewActivity.selectedFramePosition. Entry 0 is -1, which FrameClickListener treats as no
 * frame and answers by clearing the activity's frameView. The listener also writes selectedIndex
 * and the activity's frame fields. The constructor raises a "new_frame" count in PreferenceHelper
 * by one each time an adapter is built.
 */
package app.studio.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

import app.util.PreferenceHelper;

/**
 * Custom adapter implementation for {@link RecyclerView.Adapter} displaying frame styles for users to select.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public LayoutInflater inflater;
	public MyApplication app;
	public PreviewActivity activity;

	/**
	 * Position of the last real frame chosen. Only FrameClickListener reads and writes it, and
	 * binding does not use it.
	 */
	public int selectedIndex = 0;

	/**
	 * List position equals array index, so item count and order come from here. Resource -1 at
	 * index 0 is the no-frame choice.
	 */
	public int[] frameResources = {
			-1,
			R.drawable.frame0,
			R.drawable.frame1,
			R.drawable.frame2,
			R.drawable.frame3,
			R.drawable.frame4,
			R.drawable.frame5,
			R.drawable.frame6,
			R.drawable.frame7,
			R.drawable.frame8,
			R.drawable.frame9,
			R.drawable.frame10,
			R.drawable.frame11,
			R.drawable.frame12,
			R.drawable.frame13,
			R.drawable.frame14,
			R.drawable.frame15,
			R.drawable.frame16,
			R.drawable.frame17,
			R.drawable.frame18,
			R.drawable.frame19};


	public FrameAdapter(PreviewActivity activity) {
		super();
		this.activity = activity;
		app = MyApplication.instance;
		inflater = LayoutInflater.from(activity);
		// Reads the stored count and writes it back plus one, so building the adapter a third time
		// turns 2 into 3.
		PreferenceHelper.getInstance().put("new_frame", PreferenceHelper.getInstance().get("new_frame", Integer.class) + 1);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new FrameViewHolder(inflater.inflate(R.layout.item_frame, parent, false));
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FrameViewHolder frameHolder = (FrameViewHolder) holder;

		// The value captured here goes into the click listener. For position 0 it is -1.
		int frame = frameResources[position];
		// Entry 0 holds -1 rather than a drawable id, so it goes through Glide instead of
		// setImageResource.
		if (position == 0) {
			Glide.with(app).load(frameResources[position]).into(frameHolder.thumb);
		} else {
			frameHolder.thumb.setImageResource(frameResources[position]);
		}

        // Every row gets the same background, whatever its position.
        Glide.with(app).load(R.drawable.bgbgbg).into(frameHolder.background);

		// A new listener is made on each bind, so a recycled holder always carries the position it
		// was last bound to.
		frameHolder.thumb.setOnClickListener(new FrameClickListener(this, frame, position));

		// The check mark follows the static PreviewActivity.selectedFramePosition, which
		// every instance shares, not selectedIndex.
		frameHolder.selectedIcon.setVisibility(PreviewActivity.selectedFramePosition == position
				? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {
		return frameResources.length;
	}

	/**
	 * Caches the three image views of item_frame so binding does not look them up again.
	 */
	public class FrameViewHolder extends RecyclerView.ViewHolder {
		public ImageView thumb;
		public ImageView background;
		public ImageView selectedIcon;

		public FrameViewHolder(View itemView) {
			super(itemView);
			thumb = itemView.findViewById(R.id.ivThumb);
			selectedIcon = itemView.findViewById(R.id.iv_select);
            background = itemView.findViewById(R.id.ivBg);

		}

	}

}
