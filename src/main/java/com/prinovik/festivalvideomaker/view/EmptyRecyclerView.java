/*
 * RecyclerView that keeps one EmptyViewObserver registered on whichever adapter is current, and
 * runs it whenever the adapter or the empty view changes.
 */
package com.prinovik.festivalvideomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.view.empty.EmptyViewObserver;

/** A RecyclerView that shows emptyView instead of itself while its adapter has no items. */
public class EmptyRecyclerView extends RecyclerView {
    public View emptyView;
    private final EmptyViewObserver observer = new EmptyViewObserver(this);

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering from the old adapter stops its later changes from toggling the empty
            // view once it has been replaced.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Run once right away, since swapping adapters or setting a null one notifies no observer.
        observer.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        observer.onChanged();
    }
}
