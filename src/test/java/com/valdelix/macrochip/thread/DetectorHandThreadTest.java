/*
 * Runs DetectorHandThread against a main-looper handler and feeds it uniform 16x16 I420 frames
 * whose brightness stands for a gesture (255 photo, 0 video, 128 none). After each batch, show
 * reports whether message 180501 or 180502 was posted, then clears the queue.
 */
package com.valdelix.macrochip.thread;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DetectorHandThreadTest {

    private static final int PHOTO = 0;
    private static final int VIDEO = 1;
    private static final int NONE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DetectorHandThread thread;

    @Before
    public void start() {
        thread = new DetectorHandThread(handler);
        thread.start();
    }

    @After
    public void cancel() {
        thread.cancel();
    }

    /** Shows the detector one frame per gesture and returns the messages it sent (photo, video). */
    private String show(int... gestures) throws Exception {
        for (int gesture : gestures) {
            // 16*16*3/2 = 384 bytes, one I420 frame: a 256-byte Y plane plus quarter-size U and V
            // planes.
            byte[] yuv = new byte[16 * 16 * 3 / 2];
            Arrays.fill(yuv, (byte) (gesture == PHOTO ? 255 : gesture == VIDEO ? 0 : 128));
            thread.setYuvInfo(yuv, 16, 16);
            Thread.sleep(150);
        }
        String sent = handler.hasMessages(180501) + " " + handler.hasMessages(180502);
        // Clearing the queue keeps each show call's result to its own frames.
        handler.removeCallbacksAndMessages(null);
        return sent;
    }

    @Test
    public void theSameGestureTwiceInARowFiresThenDetectionPausesUntilResumed() throws Exception {
        // No two photo frames are adjacent here, so nothing fires; the single PHOTO next follows
        // the last one and makes a pair.
        assertEquals("false false", show(PHOTO, NONE, PHOTO, VIDEO, PHOTO));
        assertEquals("true false", show(PHOTO));
        assertEquals("paused", "false false", show(VIDEO, VIDEO));
        // Detection resumes only after setAction(true) and resetting both hand values to -1.
        thread.setAction(true);
        thread.setNowHand(-1);
        thread.setLastHand(-1);
        assertEquals("false true", show(VIDEO, VIDEO));
    }

    @Test
    public void whileRecordingOnlyTheVideoGestureCounts() throws Exception {
        // While recording, photo pairs post nothing but a video pair still posts 180502.
        thread.setRecording(true);
        assertEquals("false false", show(PHOTO, PHOTO, PHOTO));
        assertEquals("false true", show(VIDEO, VIDEO));
    }
}
