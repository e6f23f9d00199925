/*
 * Adds even spacing around RecyclerView items, with double spacing above the first row.
 */
package app.video;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;

        rect.left = spacing;
        rect.right = spacing;
        rect.bottom = spacing;

        // Positions below the span count form the first row. With spacing 8 and 3 spans, positions
        // 0 to 2 get a top of 16 and later ones 0. Layout managers that are not grids count as one
        // span.
        if ((parent.getChildAdapterPosition(view) < spanCount)) {
            rect.top = spacing * 2;
        } else {
            rect.top = 0;
        }
    }
}
