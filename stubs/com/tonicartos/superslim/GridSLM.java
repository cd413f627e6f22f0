// Stands in for SuperSLiM's grid section manager: its id and the layout params the adapter sets.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GridSLM {

    public static final String ID = "grid";

    public static class LayoutParams extends RecyclerView.LayoutParams {
        String slm = ID;
        int numColumns = -1;
        int columnWidth;
        int firstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        private LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        private LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams other) {
            LayoutParams lp = other instanceof ViewGroup.MarginLayoutParams
                    ? new LayoutParams((ViewGroup.MarginLayoutParams) other) : new LayoutParams(other);
            if (other instanceof LayoutParams) {
                LayoutParams o = (LayoutParams) other;
                lp.slm = o.slm;
                lp.numColumns = o.numColumns;
                lp.columnWidth = o.columnWidth;
                lp.firstPosition = o.firstPosition;
            }
            return lp;
        }

        public void setSlm(String slm) {
            this.slm = slm;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }

        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
