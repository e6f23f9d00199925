package app.editor;

import android.view.View;

import app.studio.adapters.ItemClickCallback;

import com.prinovik.festivalvideomaker.activity.SelectImageActivity;

/**
 * After an album click, it refreshes the image count first and then refreshes
 * folderImageAdapter.
 */
public class AlbumAdapterClickListener implements ItemClickCallback<Object> {

    public final SelectImageActivity activity;

    public AlbumAdapterClickListener(SelectImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View paramView, Object paramT) {
        activity.updateImageCount();
        activity.folderImageAdapter.notifyDataSetChanged();
    }
}
