package app.studio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageData;
import app.studio.adapters.touch.ItemTouchCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;

/**
 * EditImageAdapter class.
 */
@SuppressLint("WrongConstant")
public class EditImageAdapter extends RecyclerView.Adapter<EditImageAdapter.EditViewHolder> implements ItemTouchCallback {

  /** The context. */
  private Context context;

  /** The app. */
  public MyApplication app;

  /** The listener. */
  public EditCallback listener;

  /** The inflater. */
  private LayoutInflater inflater;

  /** The current item. */
  private ImageData currentItem;

  /**
   * Instantiates a new edits the image adapter.
   *
   * @param context the context
   * @param listener the listener
   */
  public EditImageAdapter(Context context, EditCallback listener) {
    // Reads and changes the shared MyApplication.selectedImages list directly; there is no local
    // copy.
    this.app = MyApplication.instance;
    this.inflater = LayoutInflater.from(context);
    this.listener = listener;
    this.context = context;
  }

  /**
   * Gets the item count.
   *
   * @return the item count
   */
  @Override
  public int getItemCount() {
    // No padding rows; the count is exactly the number of selected images.
    return app.selectedImages.size();
  }

  /**
   * On bind view holder.
   *
   * @param editViewHolder the edit view holder
   * @param i the i
   */
  @Override
  @SuppressLint("WrongConstant")
  public void onBindViewHolder(EditViewHolder editViewHolder, int i) {
    editViewHolder.itemView.setVisibility(View.VISIBLE);
    // Kept in a field, so it only holds the item most recently bound.
    currentItem = app.selectedImages.get(i);
    // A slot that "update_image" cleared shows as an empty cell.
    if (currentItem == null) {
      editViewHolder.itemView.setVisibility(View.INVISIBLE);
      return;
    }
    // New request options are built and applied on every bind, under the requestManager lock.
    RequestOptions requestOptions = new RequestOptions();
    requestOptions.centerCrop();
    RequestManager requestManager = Glide.with(context);
    synchronized (requestManager) {
      requestManager.applyDefaultRequestOptions(requestOptions);
    }
    requestManager.load(currentItem.imagePath).into(editViewHolder.thumbnail);
    // Fewer than 4 rows means 3 or fewer images, so removal is blocked at that size. Example: 3
    // rows hide the button, 4 show it.
    if (getItemCount() < 4) {
      editViewHolder.removeButton.setVisibility(View.GONE);
    } else {
      editViewHolder.removeButton.setVisibility(View.VISIBLE);
    }
    // Numbers shown to the user start at 1. Example: position 0 shows "1".
    editViewHolder.numberText.setText(String.valueOf(i + 1));
    // The touch listener is replaced on every bind so it refers to this holder.
    editViewHolder.swipeHandle.setOnTouchListener(
        new ImageTouchListener(this, editViewHolder));
  }

  /**
   * On create view holder.
   *
   * @param viewGroup the view group
   * @param i the i
   * @return the edit view holder
   */
  @Override
  public EditViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View inflate = inflater.inflate(R.layout.item_edit_image, viewGroup,
        false);
    EditViewHolder editViewHolder = new EditViewHolder(inflate);
    inflate.setVisibility(View.VISIBLE);
    return editViewHolder;
  }

  /**
   * The Class EditViewHolder.
   */
  @SuppressLint("WrongConstant")
  public class EditViewHolder extends RecyclerView.ViewHolder {

    /** The item view. */
    public View itemView;

    /** The thumbnail. */
    public ImageView thumbnail;

    /** The remove button. */
    public ImageView removeButton;

    /** The number text. */
    public TextView numberText;

    /** The swipe handle. */
    private View swipeHandle;

    /**
     * Instantiates a new edits the view holder.
     *
     * @param view the view
     */
    @SuppressLint("WrongConstant")
    EditViewHolder(View view) {
      super(view);
      itemView = view;
      numberText = view.findViewById(R.id.textNumber);
      // The number label starts INVISIBLE; bind sets its text but does not change its
      // visibility.
      numberText.setVisibility(View.INVISIBLE);
      thumbnail = view.findViewById(R.id.ivThumb);
      removeButton = view.findViewById(R.id.ivRemove);
      swipeHandle = view.findViewById(R.id.iv_swipe);
      // The listener is attached once per holder, so the index is read at click time
      // rather than captured.
      removeButton.setOnClickListener(new View.OnClickListener() {

        /**
         * On click.
         *
         * @param view the view
         */
        @Override
        public void onClick(View view) {
          EditViewHolder editViewHolder = EditViewHolder.this;
          MyApplication myApplication = EditImageAdapter.this
              .app;
          // Clamps currentIndex before removal. Example: currentIndex 4, removing row 2, gives
          // min(4, 1) = 1; removing row 0 gives 0.
          myApplication.currentIndex =
              Math.min(myApplication.currentIndex, Math.max(0, editViewHolder.getAdapterPosition() - 1));
          // Flags the shared image list as changed for other screens that read this static.
          MyApplication.imagesChanged = true;
          EditImageAdapter.this.app.removeSelectedImage(editViewHolder.getAdapterPosition());
          EditImageAdapter.this.notifyDataSetChanged();
        }
      });
    }
  }

  /**
   * Moves the dragged photo to its new place in the shared selection.
   */
  @Override
  public void onItemMove(int fromPosition, int toPosition) {
    app.selectedImages.add(toPosition, app.selectedImages.remove(fromPosition));
    notifyItemMoved(fromPosition, toPosition);
  }

  /**
   * Callback of the screen that hosts this adapter.
   */
  public interface EditCallback {

  }
}
