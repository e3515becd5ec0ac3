/*
 * Gives each RecyclerView grid cell left, right, top and bottom offsets from its column so every
 * gap, inner or outer, equals spacing.
 */
package app.media;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge)
    {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        
        
        int position;
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if(holder==null)
            position = -1;
        else position = holder.getLayoutPosition();
        
        int column = position % spanCount;

        // With 3 columns and spacing 30, column 0 gets left 30/right 10, column 1 gets 20/20,
        // column 2 gets 10/30, so adjacent gaps sum to 30.
        outRect.left = spacing - (column * spacing) / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;

        // Only the first row gets a top gap, because every row already adds a bottom gap.
        if (position < spanCount)
            outRect.top = spacing;

        outRect.bottom = spacing;
    }
}
