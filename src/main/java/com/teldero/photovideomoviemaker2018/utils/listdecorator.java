/*
 * Spaces the cells of a vertical grid so every column ends up the same width.
 */
package com.teldero.photovideomoviemaker2018.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid, and around it when includeEdge is true.
 */
public class listdecorator extends RecyclerView.ItemDecoration {
    private final int spanCount, spacing;
    private final boolean includeEdge;

    public listdecorator(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes items fill columns in order with one span each, so position mod spanCount is the
        // column.
        int column = position % spanCount;
        if (includeEdge) {
            // Each column's left plus right equals spacing*(spanCount+1)/spanCount: with 3 columns
            // and spacing 30, the columns get 30/10, 20/20 and 10/30, all summing to 40.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap; every row's bottom gap separates it from the
            // next.
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // Without edges, 3 columns and spacing 30 give 0/20, 10/10 and 20/0, so the outer
            // edges stay flush and each column gives up 20.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }
}
