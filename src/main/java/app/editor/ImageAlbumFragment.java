/*
 * Shows one folder's images as a four-column grid inside the select-image screen, using the host
 * activity's folder image adapter rather than its own. The host must be a SelectImageActivity and
 * implement Reloadable. Image clicks are routed through ImageSelectedListener, which calls
 * Reloadable.reload on the host. The toolbar title comes from the FOLDER_NAME argument, and its
 * back arrow pops this fragment.
 */
package app.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.studio.adapters.FolderImageAdapter;

import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.SelectImageActivity;
import com.prinovik.festivalvideomaker.custom.WrapContentGridLayoutManager;

public class ImageAlbumFragment extends Fragment {

    /**
     * Host callback, set in onAttach and used by ImageSelectedListener after each image click.
     */
    public Reloadable listener;
    public FolderImageAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Reloadable, or this cast throws
        // ClassCastException.
        this.listener = (Reloadable) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host's adapter, so the refreshes after a removal from the selected panel reach it
        adapter = ((SelectImageActivity) getActivity()).folderImageAdapter;
        // getView is non-null here because onCreateView has already returned the inflated layout.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rvImageAlbum);
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getActivity(), 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Overwrites whatever click callback the shared adapter held, so clicks made while this
        // fragment is shown go to this fragment's handler.
        adapter.listener = new ImageSelectedListener(this);
        // The fragment needs arguments, or getArguments returns null and this line throws; a
        // missing key gives a null title, which the TextView shows as empty.
        String folderName = getArguments().getString("FOLDER_NAME");
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(folderName);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new FragmentBackListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_image_by_album, viewGroup, false);
    }

    /**
     * Contract the host activity fulfils so the fragment can ask it to refresh after a selection
     * changes.
     */
    public interface Reloadable {
        void reload();
    }
}
