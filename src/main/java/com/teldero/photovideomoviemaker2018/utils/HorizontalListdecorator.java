/*
 * Gives a horizontal RecyclerView equal gaps of space pixels before the first item, between items
 * and after the last.
 */
package com.teldero.photovideomoviemaker2018.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space before the first item and after every item of a horizontal list.
 */
public class HorizontalListdecorator extends RecyclerView.ItemDecoration {
    private final int space;

    public HorizontalListdecorator(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only position 0 gets a left gap; each item's right gap supplies the space between
        // neighbours.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? space : 0;
        outRect.right = space;
    }
}
