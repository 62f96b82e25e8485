package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.utils.SoundPoolUtil;

/**
 * A trim bar, position 0..32 from the middle, 16. A touch on the last third at either end steps it
 * by one with the click sound; reaching the middle plays the centre sound instead.
 */
public class HTrimView extends View {

    private static final int MAX = 32;

    private int position = MAX / 2;
    private int soundClick;
    private int soundCentre;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoundClick(int rawId) {
        soundClick = rawId;
    }

    public void setSoundCentre(int rawId) {
        soundCentre = rawId;
    }

    public int getPosition() {
        return position;
    }

    public int getMax() {
        return MAX;
    }

    /** -1, 0 or 1 for a touch at the lower end, the middle or the upper end: right here. */
    protected int stepOf(MotionEvent event) {
        float third = getWidth() / 3f;
        return event.getX() < third ? -1 : event.getX() > 2 * third ? 1 : 0;
    }

    protected boolean isVertical() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int next = position + stepOf(event);
            if (next != position && next >= 0 && next <= MAX) {
                position = next;
                int sound = position == MAX / 2 ? soundCentre : soundClick;
                if (sound != 0) {
                    SoundPoolUtil.play(getContext(), sound);
                }
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = isVertical() ? getHeight() : getWidth();
        float across = isVertical() ? getWidth() : getHeight();
        float at = length * position / MAX;
        if (isVertical()) {
            canvas.rotate(-90);
            canvas.translate(-length, 0);
        }
        paint.setColor(0x80FFFFFF);
        canvas.drawRect(0, across * 0.4f, length, across * 0.6f, paint);
        canvas.drawRect(length / 2 - 1, 0, length / 2 + 1, across, paint);
        paint.setColor(0xFFFFEB3B);
        canvas.drawRect(at - 4, 0, at + 4, across, paint);
    }
}
