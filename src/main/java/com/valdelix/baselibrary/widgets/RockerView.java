package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.R;

/**
 * A stick pad: X and Y within 0..maxX and 0..maxY, right and up larger. Dragging moves the knob by
 * the distance dragged. On release X springs back to the middle, and so does Y while centre is on
 * (app:centre, true by default); otherwise Y stays where it is, as a throttle.
 */
public class RockerView extends View {

    private int maxX = 100;
    private int maxY = 100;
    private int xv = 50;
    private int yv = 50;
    private boolean centre;
    private boolean manual = true;
    private float downX;
    private float downY;
    private int downXv;
    private int downYv;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RockerView);
        centre = a.getBoolean(R.styleable.RockerView_centre, true);
        a.recycle();
    }

    /** A new range puts X in the middle. */
    public void setMaxX(int maxX) {
        this.maxX = maxX;
        xv = maxX / 2;
    }

    /** A new range puts Y in the middle, or at 0 while centre is off. */
    public void setMaxY(int maxY) {
        this.maxY = maxY;
        yv = centre ? maxY / 2 : 0;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setXV(int xv) {
        this.xv = xv;
    }

    public void setYV(int yv) {
        this.yv = yv;
    }

    public int getXV() {
        return xv;
    }

    public int getYV() {
        return yv;
    }

    public void setCentre(boolean centre) {
        this.centre = centre;
    }

    /** false: touch is ignored, the values are set from code only. */
    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /** Redraws after the values were set from code; any thread. */
    public void Refresh() {
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!manual) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downXv = xv;
                downYv = yv;
                break;
            case MotionEvent.ACTION_MOVE:
                xv = limit(downXv + Math.round((event.getX() - downX) / getWidth() * maxX), maxX);
                yv = limit(downYv - Math.round((event.getY() - downY) / getHeight() * maxY), maxY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                xv = maxX / 2;
                if (centre) {
                    yv = maxY / 2;
                }
                break;
        }
        invalidate();
        return true;
    }

    private static int limit(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x40FFFFFF);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(0xE0FFFFFF);
        canvas.drawCircle(getWidth() * xv / (float) maxX, getHeight() * (1 - yv / (float) maxY), radius / 3, paint);
    }
}
