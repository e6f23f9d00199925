/*
 * Pops the parent fragment manager's back stack on click, so the album fragment's toolbar arrow
 * returns to the previous screen.
 */
package app.editor;

import android.view.View;

public class FragmentBackListener implements View.OnClickListener {

    public final ImageAlbumFragment fragment;

    public FragmentBackListener(ImageAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView) {
        this.fragment.getParentFragmentManager().popBackStack();
    }
}
