/*
 * The column width is read once in init and turned into pixels; each measure pass then divides the
 * content width by it to reset the span count of the GridLayoutManager. init must run in every
 * constructor before the first measure, since onMeasure relies on both fields being set.
 */
package com.mitevel.intensify.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView laid out as a grid whose column count follows its width: as many columns as items
 * of android:columnWidth fit (100dp when the layout gives none), at least one.
 */
public class AutofitGridRecyclerView extends RecyclerView {

    private static final int DEFAULT_COLUMN_WIDTH_DP = 100;

    private GridLayoutManager gridLayoutManager;
    private int columnWidth;

    public AutofitGridRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // -1 marks an absent value; getDimensionPixelSize also returns it as the default when the
        // attribute is missing.
        columnWidth = -1;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        // Zero or negative widths fall back as well, which keeps the later division from dividing
        // by zero. Example: at density 2.0, 100dp gives 200px.
        if (columnWidth <= 0) {
            columnWidth = Math.round(DEFAULT_COLUMN_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        }
        // Starts with one column; onMeasure sets the real count.
        gridLayoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Padding is taken off so that the columns fit the content area. Example: 1080px wide,
        // 24px padding on each side and 200px columns give 1032 / 200 = 5 spans.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // A zero width before layout would give one span; skipping keeps the last count instead.
        if (width > 0) {
            int spanCount = Math.max(1, width / columnWidth);
            // The count is set only when it changes, since setSpanCount requests a new layout.
            if (spanCount != gridLayoutManager.getSpanCount()) {
                gridLayoutManager.setSpanCount(spanCount);
            }
        }
    }
}
