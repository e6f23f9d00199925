/*
 * ItemTouchHelper callback for the arrange grid: it allows dragging in all four directions, passes
 * each move to the adapter and redraws the grid after the drop.
 */
package app.video.core.adapters.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.studio.adapters.EditImageAdapter;

/** Lets the user drag a photo of the arrange grid to a new place; there is no swipe. */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final EditImageAdapter adapter;

    public ItemTouchCallback(EditImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed because the items sit in a grid; the swipe flags are 0,
        // so onSwiped never runs.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was made, so it keeps tracking the dragged
        // item from its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // the numbers under the photos follow the new order
        adapter.notifyDataSetChanged();
    }
}
