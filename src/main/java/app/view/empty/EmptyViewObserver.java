/*
 * Runs only for the adapter's whole-set change callback, onChanged; the other AdapterDataObserver
 * callbacks, such as range inserts or removals, are not overridden, so visibility is updated only
 * on full data-set changes.
 */
package app.view.empty;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinovik.festivalvideomaker.view.EmptyRecyclerView;

/** Shows the recycler's empty view while its adapter has no items, and the list otherwise. */
public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    public final EmptyRecyclerView recyclerView;

    public EmptyViewObserver(EmptyRecyclerView emptyRecyclerView) {
        this.recyclerView = emptyRecyclerView;
    }

    @Override
    public void onChanged() {

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // If the adapter or the empty view is not set yet, both visibilities are left as they are.
        if (adapter != null && recyclerView.emptyView != null) {
            if (adapter.getItemCount() == 0) {
                recyclerView.emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
