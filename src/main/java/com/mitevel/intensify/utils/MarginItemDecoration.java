package com.mitevel.intensify.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a margin, given in dp, around every item of a list: on the sides and below each item,
 * and above the first one.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private final int marginDp;

    public MarginItemDecoration(int marginDp) {
        this.marginDp = marginDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int margin = Math.round(marginDp * view.getResources().getDisplayMetrics().density);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = margin;
        }
        outRect.left = margin;
        outRect.right = margin;
        outRect.bottom = margin;
    }
}
