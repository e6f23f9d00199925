/*
 * Shows a vertical list backed by TimeAdapter and passes itself to the adapter as the TimeHost.
 * timeArr holds nine candidate values from 2.0 to 8.0.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.studio.adapters.TimeAdapter;

import com.prinovik.festivalvideomaker.R;
import com.prinovik.festivalvideomaker.activity.PreviewActivity;

public class TimeFragment extends BaseFragment implements View.OnClickListener, TimeAdapter.TimeHost {

    public PreviewActivity hostActivity;

    public TimeAdapter timeAdapter;

    /**
     * Nine ascending values: steps of 0.5 from 2.0 to 4.0, then steps of 1.0 up to 8.0.
     */
    public Float[] timeArr = {Float.valueOf(2.0f), Float.valueOf(2.5f), Float.valueOf(3.0f), Float.valueOf(3.5f),
            Float.valueOf(4.0f), Float.valueOf(5.0f), Float.valueOf(6.0f), Float.valueOf(7.0f), Float.valueOf(8.0f)};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time, container, false);
    }

    @Override
    public void setupViews() {
        // Passing this as TimeHost lets the adapter call back into the fragment; getContext
        // returns the attached activity here.
        timeAdapter = new TimeAdapter(getContext(), this);
        RecyclerView rv_time = (RecyclerView) findViewById(R.id.rv_time);
        // setHasFixedSize tells RecyclerView that adapter content changes will not alter its own
        // size, so it can skip a full relayout for them.
        rv_time.setHasFixedSize(true);
        rv_time.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_time.setAdapter(timeAdapter);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedContext = activity;
        hostActivity = (PreviewActivity) activity;
    }


}
