/*
 * Fragment inside PreviewActivity that lists themes in a single horizontal row through
 * ThemeAdapter. The list is built in setupViews, after onAttach has stored the host activity.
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
import app.studio.adapters.ThemeAdapter;

import com.prinovik.festivalvideomaker.MyApplication;
import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

public class ThemeFragment extends BaseFragment {

  public PreviewActivity hostActivity;

  public ThemeAdapter themeAdapter;

  public RecyclerView themeList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_theme, container, false);
  }

  @Override
  public void onStart() {
    // Adds nothing beyond the superclass behaviour.
    super.onStart();
  }

  @Override
  public void setupViews() {
    MyApplication app = MyApplication.instance;
    // The adapter receives the PreviewActivity itself, captured earlier in onAttach.
    themeAdapter = new ThemeAdapter(hostActivity);
    themeList = (RecyclerView) findViewById(R.id.rv_themes);
    // The layout manager gets the application context rather than the activity, with one span laid
    // out horizontally so themes scroll sideways.
    themeList.setLayoutManager(new GridLayoutManager(getContext().getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
    themeList.setItemAnimator(new DefaultItemAnimator());
    // Item gaps use the same spacing dimension as the frame list.
    themeList.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
    themeList.setAdapter(themeAdapter);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    attachedContext = activity;
    // The cast requires the host to be a PreviewActivity.
    hostActivity = (PreviewActivity) activity;
  }

}
