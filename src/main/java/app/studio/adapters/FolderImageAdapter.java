package app.studio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FolderImageAdapter class.
 */
public class FolderImageAdapter extends RecyclerView.Adapter<FolderImageAdapter.FolderImageViewHolder> {

  /** The context. */
  public Context context;

  /** The app. */
  public MyApplication app;

  /** The listener. */
  public ItemClickCallback<Object> listener;

  /** The inflater. */
  private LayoutInflater inflater;

  /** The glide manager. */
  private RequestManager glideManager;

  /**
   * Instantiates a new folder image adapter.
   *
   * @param context the context
   */
  public FolderImageAdapter(Context context) {
    // Reads the shared MyApplication lists; nothing is copied into the adapter.
    this.app = MyApplication.instance;
    this.inflater = LayoutInflater.from(context);
    RequestManager requestManager = Glide.with(context);
    this.glideManager = requestManager;
    this.context = context;
  }

  /**
   * On bind view holder.
   *
   * @param folderImageViewHolder the folder image view holder
   * @param i the i
   */
  @Override
  public void onBindViewHolder(FolderImageViewHolder folderImageViewHolder, int i) {
    ImageData imageData = null;
    HashMap<String, ArrayList<ImageData>> map = app.folderImages;
    int background = 0;
    // With no folder map, imageData stays null and the holder keeps its previous content and
    // listener.
    if (!(map == null || map.size() <= 0)) {
      imageData = app.getImagesInFolder(app.currentFolder).get(i);
    }
    if (imageData != null) {
      folderImageViewHolder.label.setSelected(true);
      // Shows the selection count as two digits. Example: 3 shows "03"; 0 shows an empty label.
      int count = imageData.imageCount;
      folderImageViewHolder.label.setText(
          count == 0 ? "" : String.format("%02d", count));
      glideManager
          .load(imageData.imagePath).into(folderImageViewHolder.thumbnail);
      // The background is 0 while the image is unselected and 1342177280 once it is selected at
      // least once.
      if (imageData.imageCount != 0) {
        background = 1342177280;
      }
      folderImageViewHolder.label.setBackgroundColor(background);
      // A new listener is set on every bind so it carries this position and item.
      folderImageViewHolder.clickableView.setOnClickListener(
          new AddImageListener(this, folderImageViewHolder, imageData, i));
    }
  }

  /**
   * On create view holder.
   *
   * @param viewGroup the view group
   * @param i the i
   * @return the folder image view holder
   */
  @Override
  public FolderImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new FolderImageViewHolder(inflater.inflate(R.layout.item_image_from_folder, viewGroup,
        false));
  }

  /**
   * Gets the item count.
   *
   * @return the item count
   */
  @Override
  public int getItemCount() {
    MyApplication myApplication = app;
    // Row count follows currentFolder, so changing the folder changes the count.
    return myApplication.getImagesInFolder(myApplication.currentFolder).size();
  }

  /**
   * The Class FolderImageViewHolder.
   */
  public class FolderImageViewHolder extends RecyclerView.ViewHolder {

    /** The item view. */
    private View itemView;

    /** The thumbnail. */
    public ImageView thumbnail;

    /** The label. */
    public TextView label;

    /** The clickable view. */
    public View clickableView;

    /**
     * Instantiates a new folder image view holder.
     *
     * @param view the view
     */
    public FolderImageViewHolder(View view) {
      super(view);
      itemView = view;
      thumbnail = view.findViewById(R.id.imageView1);
      label = view.findViewById(R.id.textView1);
      clickableView = view.findViewById(R.id.clickableView);
    }
  }
}
