package app.studio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageData;

import com.bumptech.glide.Glide;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * AlbumAdapter class.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

  /** The context. */
  private Context context;

  /** The app. */
  public MyApplication app;

  /** The listener. */
  public AlbumClickCallback listener;

  /** The folder names. */
  private ArrayList<String> folderNames;

  /** The inflater. */
  private LayoutInflater inflater;

  /**
   * Instantiates a new album adapter.
   *
   * @param context the context
   */
  public AlbumAdapter(Context context) {
    app = MyApplication.instance;
    // A snapshot of the folder keys; folders added to folderImages later are not shown until a new
    // adapter is built.
    this.folderNames = new ArrayList<>(app.folderImages.keySet());
    Glide.with(context);
    if (folderNames != null && folderNames.size() > 0) {
      // Case-insensitive sort. Example: "beta", "Alpha" becomes "Alpha", "beta", and the first
      // entry becomes currentFolder.
      Collections.sort(folderNames, new Comparator() {

        @Override
        public int compare(Object obj, Object obj2) {
          return ((String) obj).compareToIgnoreCase((String) obj2);
        }
      });
      // With no folders, currentFolder is left as it was.
      app.currentFolder = folderNames.get(0);
    }
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

  /**
   * On bind view holder.
   *
   * @param marginViewHolder the margin view holder
   * @param i the i
   */
  @Override
  public void onBindViewHolder(AlbumViewHolder marginViewHolder, int i) {
    String folderKey = folderNames.get(i);
    // Uses the folder's first image as its cover, so every listed folder must have at least one
    // image or get(0) throws.
    ImageData imageData = app.getImagesInFolder(folderKey).get(0);
    marginViewHolder.folderName.setSelected(true);
    // The label shows the image's folderName, while folderKey is used for selection.
    marginViewHolder.folderName.setText(imageData.folderName);
    Glide.with(context).load(imageData.imagePath).into(marginViewHolder.thumbnail);
    // Only the row whose key equals currentFolder is checked.
    marginViewHolder.checkBox.setChecked(folderKey.equals(app.currentFolder));
    marginViewHolder.clickableView.setOnClickListener(
        new AlbumClickListener(this, folderKey, imageData, i));
  }

  /**
   * On create view holder.
   *
   * @param viewGroup the view group
   * @param i the i
   * @return the album view holder
   */
  @Override
  public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new AlbumViewHolder(
        inflater.inflate(R.layout.item_album_images, viewGroup, false));
  }

  /**
   * Gets the item count.
   *
   * @return the item count
   */
  @Override
  public int getItemCount() {
    // Empty and missing lists both give zero rows.
    if (folderNames != null && folderNames.size() > 0) {
      return folderNames.size();
    }
    return 0;
  }

  /**
   * Callback of the screen that shows the albums.
   */
  public interface AlbumClickCallback {

  }

  /**
   * The Class AlbumViewHolder.
   */
  public class AlbumViewHolder extends RecyclerView.ViewHolder {

    /** The item view. */
    private View itemView;

    /** The clickable view. */
    private View clickableView;

    /** The check box. */
    public CheckBox checkBox;

    /** The thumbnail. */
    public ImageView thumbnail;

    /** The folder name. */
    public TextView folderName;

    /**
     * Instantiates a new album view holder.
     *
     * @param view the view
     */
    public AlbumViewHolder(View view) {
      super(view);
      this.itemView = view;
      checkBox = view.findViewById(R.id.cbSelect);
      thumbnail = view.findViewById(R.id.imageView1);
      folderName = view.findViewById(R.id.textView1);
      clickableView = view.findViewById(R.id.clickableView);
      // The view looked up here is not kept.
      ImageView imageView = view.findViewById(R.id.iv_select);
    }
  }
}
