/*
 * Calls each subclass's setupViews right after its view is created, so findViewById sees the
 * inflated layout; getContext prefers attachedContext and falls back to the host activity.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

  public abstract void setupViews();


  public View findViewById(int id) {
    return getView().findViewById(id);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews();
  }

  public Context attachedContext = null;

  @Override
  public Context getContext() {
    return attachedContext != null ? attachedContext : getActivity();
  }
}
