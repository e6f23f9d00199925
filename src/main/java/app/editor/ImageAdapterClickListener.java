package app.editor;

import android.view.View;

import app.studio.adapters.ItemClickCallback;

import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

/**
 * After an image click, it refreshes the image count first and then refreshes
 * selectedImagesAdapter.
 */
public class ImageAdapterClickListener implements ItemClickCallback<Object> {

    public final SelectImageActivity activity;

    public ImageAdapterClickListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View paramView, Object paramT) {
        activity.updateImageCount();
        activity.selectedImagesAdapter.notifyDataSetChanged();
    }
}
