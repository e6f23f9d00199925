/*
 * Handles an image click in the album fragment by first broadcasting
 * "action_update_image_selected" from the host activity and then calling the host's reload
 * callback.
 */
package app.editor;

import android.content.Intent;
import android.view.View;

import app.studio.adapters.ItemClickCallback;

public class ImageSelectedListener implements ItemClickCallback<Object> {

    public final ImageAlbumFragment fragment;

    public ImageSelectedListener(ImageAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View paramView, Object paramT) {
        fragment.getActivity().sendBroadcast(new Intent("action_update_image_selected"));
        fragment.listener.reload();
    }
}
