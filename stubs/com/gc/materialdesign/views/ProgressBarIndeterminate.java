// Stands in for the MaterialDesign library's ProgressBarIndeterminate widget.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarIndeterminate extends View {

    private final Paint paint = new Paint();

    public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is fixed here, whereas the library takes it from the background attribute.
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float start = (SystemClock.uptimeMillis() / 2) % (w + w / 3 + 1) - w / 3;
        canvas.drawColor(0xFFBBDEFB);
        canvas.drawRect(start, 0, start + w / 3, getHeight(), paint);
        invalidate();
    }
}
