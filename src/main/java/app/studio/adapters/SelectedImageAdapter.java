package app.studio.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

import java.util.ArrayList;

/**
 * SelectedImageAdapter class.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

  /** The is full. */
  public boolean isFull;

  /** The is editable. */
  public boolean isEditable;

  /** The require minimum. */
  public boolean requireMinimum;

  /** The listener. */
  public ItemClickCallback<Object> listener;

  /** The app. */
  public MyApplication app;

  /** The activity. */
  public SelectImageActivity activity;

  /** The inflater. */
  private LayoutInflater inflater;

  /** The glide manager. */
  private RequestManager glideManager;

  /**
   * Instantiates a new selected image adapter.
   *
   * @param activity the activity
   * @param isEditable the is editable
   * @param requireMinimum the require minimum
   */
  public SelectedImageAdapter(SelectImageActivity activity, boolean isEditable,
      boolean requireMinimum) {
    // All three flags are reset here and then overwritten from the arguments just below.
    this.isFull = false;
    this.isEditable = false;
    this.requireMinimum = false;
    this.activity = activity;
    app = MyApplication.instance;
    inflater = LayoutInflater.from(activity);
    glideManager = Glide.with(activity);
    this.isEditable = isEditable;
    this.requireMinimum = requireMinimum;
    ArrayList<ImageData> selectedImages = app.selectedImages;
  }

  /**
   * Gets the item count.
   *
   * @return the item count
   */
  @Override
  public int getItemCount() {
    // When not full, the grid is padded with 20 blank slots after the real images. Example: 5
    // selected gives 25 items, and positions 5 to 24 are blanks.
    ArrayList<ImageData> arrayList = app.selectedImages;
    boolean z = isFull;
    int size = arrayList.size();
    if (z) {
      return size;
    }
    return size + 20;
  }

  /**
   * Gets the item view type.
   *
   * @param i the i
   * @return the item view type
   */
  @Override
  public int getItemViewType(int i) {
    // Type 0 is a real image and type 1 is a blank padding slot. When isFull is set, every
    // position is type 0.
    return (isFull || i < app.selectedImages.size()) ? 0 : 1;
  }

  /**
   * On bind view holder.
   *
   * @param selectedViewHolder the selected view holder
   * @param i the i
   */
  @Override
  @SuppressLint("WrongConstant")
  public void onBindViewHolder(SelectedViewHolder selectedViewHolder, int i) {
    // Blank slots are bound as INVISIBLE rather than GONE, so they keep their space in the
    // grid.
    if (getItemViewType(i) == 1) {
      selectedViewHolder.itemView.setVisibility(View.INVISIBLE);
      return;
    }
    // Recycled holders may have been blanks, so visibility is reset to VISIBLE on every bind.
    selectedViewHolder.itemView.setVisibility(View.VISIBLE);

    // Any position past the end of the list is bound to an empty ImageData instead of reading past
    // the list.
    ImageData imageData = app.selectedImages.size() <= i ? new ImageData() : app.selectedImages
        .get(i);
    glideManager.load(imageData.imagePath).into(selectedViewHolder.thumbnail);
    // While at or below the minimum, every remove button is hidden, so no image can be removed.
    if (isBelowMinimum()) {
      selectedViewHolder.removeButton.setVisibility(View.GONE);
    } else {
      selectedViewHolder.removeButton.setVisibility(View.VISIBLE);
    }
    // The listener captures position i, so removals rely on the adapter rebinding afterwards.
    selectedViewHolder.removeButton.setOnClickListener(
        new RemoveImageListener(this, imageData, i));
  }

  /**
   * Checks if is below minimum.
   *
   * @return true, if is below minimum
   */
  public boolean isBelowMinimum() {
    // True at 3 or fewer images, and only when requireMinimum is set. Example: 3 images gives
    // true, 4 gives false.
    return app.selectedImages.size() <= 3 && requireMinimum;
  }

  /**
   * On create view holder.
   *
   * @param viewGroup the view group
   * @param i the i
   * @return the selected view holder
   */
  @Override
  @SuppressLint("WrongConstant")
  public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View inflate = inflater.inflate(R.layout.grid_selected_item, viewGroup,
        false);
    SelectedViewHolder selectedViewHolder = new SelectedViewHolder(inflate);
    if (getItemViewType(i) == 1) {
      inflate.setVisibility(View.INVISIBLE);
    } else {
      inflate.setVisibility(View.VISIBLE);
    }
    return selectedViewHolder;
  }

  /**
   * The Class SelectedViewHolder.
   */
  public class SelectedViewHolder extends RecyclerView.ViewHolder {

    /** The item view. */
    private View itemView;

    /** The thumbnail. */
    public ImageView thumbnail;

    /** The remove button. */
    public ImageView removeButton;

    /** The clickable view. */
    private View clickableView;

    /**
     * Instantiates a new selected view holder.
     *
     * @param view the view
     */
    public SelectedViewHolder(View view) {
      super(view);
      itemView = view;
      thumbnail = view.findViewById(R.id.ivThumb);
      removeButton = view.findViewById(R.id.ivRemove);
      clickableView = view.findViewById(R.id.clickableView);
    }
  }
}
