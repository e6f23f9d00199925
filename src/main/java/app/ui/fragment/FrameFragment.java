/*
 * Fragment inside PreviewActivity that lists frames in a single horizontal row backed by
 * FrameAdapter. onAttach stores the host activity before the view exists, so setupViews, called
 * from onViewCreated, can hand it to the adapter.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.SpacingItemDecoration;
import app.studio.adapters.FrameAdapter;

import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

public class FrameFragment extends BaseFragment {

  public PreviewActivity hostActivity;

  public FrameAdapter frameAdapter;

  public RecyclerView frameList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_frame, container, false);
  }

  @Override
  public void setupViews() {
    frameList = (RecyclerView) findViewById(R.id.rvFrame);
    // hostActivity is set in onAttach, which runs before onViewCreated, so it is non-null here.
    frameAdapter = new FrameAdapter(hostActivity);
    // A GridLayoutManager with span count 1 and horizontal orientation lays items out as one
    // sideways-scrolling row.
    frameList.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
    frameList.setItemAnimator(new DefaultItemAnimator());
    // The gap between items comes from the spacing dimension resource, converted to pixels.
    frameList.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
    frameList.setAdapter(frameAdapter);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    attachedContext = activity;
    hostActivity = (PreviewActivity) activity;
  }

}
