package com.valdelix.baselibrary.model;

/** Output sizes for photos and recordings. */
public enum MediaPixel {
    P_4K(3840, 2160), P_1080(1920, 1080);

    public final int width;
    public final int height;

    MediaPixel(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
