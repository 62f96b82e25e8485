/*
 * Draws up to three rectangles over the views beneath it and turns a finger drag into a target
 * box. Touch handling acts only while setTouch(true) is in effect. A press clears any current
 * target and calls reFollow, a move rebuilds touchRect from the press point to the finger, and a
 * release reports a non-empty touchRect through follow. The owner supplies the pick area and the
 * followed target with setDrawRect and setFollowRect, and cleanView removes both.
 */
package com.valdelix.macrochip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The tracking overlay: the pick area and the tracked target. While touch is on, a box dragged by
 * the user is handed to follow(x, y, width, height); a new touch while following calls reFollow().
 */
public class FollowView extends View {

    public interface OnFollowListener {
        void follow(int x, int y, int width, int height);

        void reFollow();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFollowListener onFollowListener;
    private Rect drawRect;
    private Rect followRect;
    /**
     * The box being dragged, or null when no drag is in progress.
     */
    private Rect touchRect;
    private boolean showDrawRect;
    private boolean touch;
    private float downX;
    private float downY;

    public FollowView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setOnFollowListener(OnFollowListener listener) {
        onFollowListener = listener;
    }

    public void setDrawRect(Rect rect) {
        drawRect = rect;
        invalidate();
    }

    public void setShowDrawRect(boolean show) {
        showDrawRect = show;
        invalidate();
    }

    public void setFollowRect(Rect rect) {
        followRect = rect;
        invalidate();
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void cleanView() {
        drawRect = null;
        followRect = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touch) {
            // Returning false lets the touch pass on to other views while picking is off.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (followRect != null) {
                    followRect = null;
                    // A listener must be set before touch is enabled, because it is called here
                    // without a null check.
                    onFollowListener.reFollow();
                }
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // min and max put the corners in order for any drag direction: a press at (100,
                // 80) moved to (40, 120) gives Rect(40, 80, 100, 120).
                touchRect = new Rect((int) Math.min(downX, event.getX()), (int) Math.min(downY, event.getY()),
                        (int) Math.max(downX, event.getX()), (int) Math.max(downY, event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no move leaves touchRect null, and a purely horizontal or vertical
                // drag gives an empty rect, so neither is reported.
                if (touchRect != null && !touchRect.isEmpty()) {
                    onFollowListener.follow(touchRect.left, touchRect.top, touchRect.width(), touchRect.height());
                }
                touchRect = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The one Paint is shared by all boxes, so its colour is set before each group: white for
        // the pick area and the drag box, green for the target.
        paint.setColor(0xFFFFFFFF);
        if (showDrawRect && drawRect != null) {
            canvas.drawRect(drawRect, paint);
        }
        if (touchRect != null) {
            canvas.drawRect(touchRect, paint);
        }
        paint.setColor(0xFF4CAF50);
        if (followRect != null) {
            canvas.drawRect(followRect, paint);
        }
    }
}
