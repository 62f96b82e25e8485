package com.valdelix.macrochip.mode;

/** One tracking result: the target's scale factor and its rectangle [x, y, width, height]. */
public class TrackResultBean {

    private final float scaleFactor;
    private final int[] rect;

    public TrackResultBean(float scaleFactor, int[] rect) {
        this.scaleFactor = scaleFactor;
        this.rect = rect;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int[] getRect() {
        return rect;
    }
}
