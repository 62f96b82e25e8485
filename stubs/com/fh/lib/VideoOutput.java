package com.fh.lib;

/**
 * Stand-in for the drone's video SDK (a device library that no registry serves): starts and stops
 * the decoder's output to one callback. There is no decoder here: {@link #onFrameDecoded} stands
 * for its output, and whoever plays the drone side calls it with each I420 frame.
 */
public class VideoOutput {

    /** Message type of onCbData for the first frame after a start. */
    public static final int MSG_FIRST_FRAME = 5;

    public interface Callback {
        void onUpdateFrame(byte[] yuv, int width, int height);

        void onCbData(int msgType, byte[] data, int length);
    }

    private static Callback callback;
    private static boolean firstFrame;

    public static synchronized void start(Callback output) {
        callback = output;
        firstFrame = true;
    }

    public static synchronized void stop() {
        callback = null;
    }

    /** A decoded I420 frame: handed to the started callback, if any. */
    public static void onFrameDecoded(byte[] yuv, int width, int height) {
        Callback output;
        boolean first;
        synchronized (VideoOutput.class) {
            output = callback;
            first = firstFrame && output != null;
            if (first) {
                firstFrame = false;
            }
        }
        if (output == null) {
            return;
        }
        output.onUpdateFrame(yuv, width, height);
        if (first) {
            output.onCbData(MSG_FIRST_FRAME, new byte[0], 0);
        }
    }
}
