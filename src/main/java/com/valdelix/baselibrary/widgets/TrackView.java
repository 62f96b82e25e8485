/*
 * Records a finger path as points at least STEP_PX apart and replays it on the inherited X and Y
 * values, one segment every STEP_MS milliseconds. A press cancels any playback in progress,
 * centres both axes and starts a new point list and Path, and each move extends both. Release or
 * cancel starts playback at the first segment. playNext reschedules itself through playStep until
 * the segments run out, then centres the axes and clears the drawing. The points, path and
 * playIndex are shared by touch handling and playback, both on the view's thread.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The trajectory pad, on RockerView's axes. The user draws a path; on release the pad plays it
 * back one step at a time, X and Y leaning a quarter of the range toward each step's direction,
 * then returns to the middle.
 */
public class TrackView extends RockerView {

    private static final int STEP_MS = 100;
    private static final float STEP_PX = 20;

    private final List<PointF> points = new ArrayList<>();
    private final Path path = new Path();
    private int playIndex;
    private final Runnable playStep = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(playStep);
                setXV(getMaxX() / 2);
                setYV(getMaxY() / 2);
                points.clear();
                points.add(new PointF(x, y));
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                PointF last = points.get(points.size() - 1);
                // The minimum spacing also keeps every segment at least 20 px long, so the
                // division by length in playNext never divides by zero.
                if (Math.hypot(x - last.x, y - last.y) >= STEP_PX) {
                    points.add(new PointF(x, y));
                    path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Playback starts with segment 1, from point 0 to point 1. A tap with no accepted
                // move leaves a single point, so playNext goes straight to centring.
                playIndex = 1;
                playNext();
                break;
        }
        invalidate();
        return true;
    }

    private void playNext() {
        if (playIndex < points.size()) {
            PointF from = points.get(playIndex - 1);
            PointF to = points.get(playIndex);
            float length = (float) Math.hypot(to.x - from.x, to.y - from.y);
            // The segment's unit direction times a quarter of the range is added to the middle, so
            // a step straight right raises X by round(maxX / 4). Y is subtracted because screen y
            // grows downward, so a step up raises Y.
            setXV(getMaxX() / 2 + Math.round((to.x - from.x) / length * getMaxX() / 4));
            setYV(getMaxY() / 2 - Math.round((to.y - from.y) / length * getMaxY() / 4));
            playIndex++;
            postDelayed(playStep, STEP_MS);
        } else {
            setXV(getMaxX() / 2);
            setYV(getMaxY() / 2);
            points.clear();
            path.reset();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFEB3B);
        canvas.drawPath(path, paint);
    }
}
