// Stands in for SuperSLiM's LayoutManager: a vertical list of full-width headers, each followed by its tiles in a grid.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * scrollToPosition and smoothScrollToPosition keep RecyclerView.LayoutManager's empty defaults
 * here, so calls to them do nothing, unlike SuperSLiM, which scrolls to the item.
 */
public class LayoutManager extends RecyclerView.LayoutManager {

    // Bounds of every item, margins included, in content coordinates.
    private int[] lefts = new int[0], tops = new int[0], rights = new int[0], bottoms = new int[0];
    private int contentHeight;
    private int offset;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new GridSLM.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return GridSLM.LayoutParams.from(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new GridSLM.LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof GridSLM.LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Every item is created, bound and measured on each layout pass, where SuperSLiM lays out only
     * the views that fall on screen.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        lefts = new int[count];
        tops = new int[count];
        rights = new int[count];
        bottoms = new int[count];
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = 0, rowHeight = 0, col = 0, cols = 1, section = -1;
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            GridSLM.LayoutParams lp = (GridSLM.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            boolean header = lp.firstPosition == i;
            if (header || lp.firstPosition != section || col == cols) {
                y += rowHeight;
                rowHeight = 0;
                col = 0;
            }
            section = lp.firstPosition;
            int left = getPaddingLeft();
            // A header gets a row of its own and scrolls away with the list; it never sticks to
            // the top as SuperSLiM's headers can.
            if (header) {
                cols = 1;
            } else {
                cols = lp.numColumns > 0 ? lp.numColumns : Math.max(1, width / (lp.columnWidth > 0 ? lp.columnWidth : Math.max(1, w)));
                int cell = width / cols;
                left += col * cell + (cell - w) / 2;
            }
            lefts[i] = left;
            tops[i] = y;
            rights[i] = left + w;
            bottoms[i] = y + h;
            rowHeight = Math.max(rowHeight, h);
            col++;
            recycler.recycleView(view);
        }
        contentHeight = y + rowHeight;
        scrollVerticallyBy(0, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int old = offset;
        offset = Math.max(0, Math.min(offset + dy, contentHeight - visible));
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < tops.length; i++) {
            if (bottoms[i] > offset && tops[i] < offset + visible) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int top = tops[i] - offset + getPaddingTop();
                layoutDecoratedWithMargins(view, lefts[i], top, rights[i], top + bottoms[i] - tops[i]);
            }
        }
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        while (!scrap.isEmpty()) {
            recycler.recycleView(scrap.get(0).itemView);
        }
        return offset - old;
    }
}
