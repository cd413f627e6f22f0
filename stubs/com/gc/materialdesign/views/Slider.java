// Stands in for the MaterialDesign library's Slider widget.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Slider extends View {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int min = 0;
    private int max = 100;
    private int value = 0;
    private OnValueChangedListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Min, max and value are not read from the XML attributes here, unlike the library, which
        // reads them from attrs.
        radius = 10 * getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (radius * 3));
    }

    public void setMin(int min) {
        this.min = min;
        setValue(value);
    }

    public void setMax(int max) {
        this.max = max;
        setValue(value);
    }

    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    private float thumbX() {
        float track = getWidth() - 2 * radius;
        return radius + (max > min ? track * (value - min) / (max - min) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = thumbX();
        paint.setStrokeWidth(radius / 3);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(x, y, getWidth() - radius, y, paint);
        paint.setColor(0xFF4CAF50);
        canvas.drawLine(radius, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        float track = getWidth() - 2 * radius;
        float fraction = track > 0 ? (event.getX() - radius) / track : 0;
        int old = value;
        setValue(min + Math.round(fraction * (max - min)));
        if (value != old && listener != null) {
            listener.onValueChanged(value);
        }
        return true;
    }
}
