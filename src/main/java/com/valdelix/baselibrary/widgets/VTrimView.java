package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** HTrimView standing upright: the top end steps up, the bottom end down. */
public class VTrimView extends HTrimView {

    public VTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int stepOf(MotionEvent event) {
        float third = getHeight() / 3f;
        return event.getY() < third ? 1 : event.getY() > 2 * third ? -1 : 0;
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
