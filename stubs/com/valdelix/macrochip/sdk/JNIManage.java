package com.valdelix.macrochip.sdk;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the native vision library (target tracker and hand detector), which no registry
 * serves. The tracker keeps the chosen box; the hand detector reads a gesture from the frame's mean
 * brightness (the Y plane): 200 or more is the photo gesture (0), 50 or less the video gesture (1),
 * anything between is no gesture (-1).
 */
public class JNIManage {

    private static boolean handLoaded;

    /**
     * While follow is true the target stays where it was chosen: resultRect gets followData.
     * Otherwise nothing is tracked and resultRect is cleared. Returns true when the target is lost.
     */
    public static boolean setYUVData(byte[] yuv, int width, int height, int[] resultRect, boolean follow, int[] followData) {
        if (follow) {
            System.arraycopy(followData, 0, resultRect, 0, resultRect.length);
        } else {
            Arrays.fill(resultRect, 0);
        }
        return false;
    }

    /** The target's size now against its size when chosen: it does not change here. */
    public static float getCurrentScaleFactor() {
        return 1f;
    }

    public static void loadDetectorHand(String modelFile) {
        handLoaded = new File(modelFile).isFile();
    }

    public static void unLoadDetectorHand() {
        handLoaded = false;
    }

    /** The gesture in the I420 frame, or -1 for none (always -1 without a loaded model). */
    public static int detectorHand(byte[] yuv, int width, int height) {
        if (!handLoaded) {
            return -1;
        }
        long sum = 0;
        int pixels = width * height;
        for (int i = 0; i < pixels; i++) {
            sum += yuv[i] & 0xFF;
        }
        long mean = sum / pixels;
        if (mean >= 200) {
            return 0;
        }
        return mean <= 50 ? 1 : -1;
    }
}
