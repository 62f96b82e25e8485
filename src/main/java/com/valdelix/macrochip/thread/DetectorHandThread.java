/*
 * Runs the native hand detector on a background thread over frames handed in by setYuvInfo, and
 * keeps only the newest one. The run loop waits on frameLock for a frame, takes it and empties the
 * slot, then passes the detector's result to onHand while action is on. onHand keeps the last two
 * results in lastHand and nowHand and posts one message when they match, which turns action off
 * until the caller calls setAction(true). The loop ends after cancel clears run and interrupts the
 * wait.
 */
package com.valdelix.macrochip.thread;

import android.os.Handler;

import com.valdelix.macrochip.MyApplication;
import com.valdelix.macrochip.sdk.JNIManage;
import com.valdelix.macrochip.utils.HandRecUtils;

/**
 * Reads hand gestures from the newest frame. The same gesture twice in a row fires it: action goes
 * off (detection pauses until setAction(true)) and the handler gets MSG_PHOTO or MSG_VIDEO. While
 * recording only the video gesture counts.
 */
public class DetectorHandThread extends Thread {

    /** What JNIManage.detectorHand returns for the two gestures. */
    public static final int HAND_PHOTO = 0;
    public static final int HAND_VIDEO = 1;
    public static final int MSG_PHOTO = 180501;
    public static final int MSG_VIDEO = 180502;

    private final Handler callBackHandler;
    private final Object frameLock = new Object();
    private byte[] yuv;
    private int yuvWidth;
    private int yuvHeight;
    private volatile boolean run = true;
    private volatile boolean action = true;
    private volatile boolean recording;
    private volatile int nowHand = -1;
    private volatile int lastHand = -1;

    public DetectorHandThread(Handler handler) {
        this.callBackHandler = handler;
    }

    @Override
    public void run() {
        // The model must already be in the files folder, where HandRecUtils.initHandFile copies
        // it.
        JNIManage.loadDetectorHand(HandRecUtils.getHandFile(MyApplication.getInstance()).getPath());
        while (run) {
            byte[] frame;
            int width;
            int height;
            synchronized (frameLock) {
                if (yuv == null) {
                    try {
                        frameLock.wait(100);
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
                frame = yuv;
                width = yuvWidth;
                height = yuvHeight;
                // Emptying the slot means each frame is detected at most once. Frames that arrive
                // while action is off are still taken and then dropped.
                yuv = null;
            }
            if (frame != null && action) {
                onHand(JNIManage.detectorHand(frame, width, height));
            }
        }
    }

    private void onHand(int hand) {
        boolean counts = hand == HAND_VIDEO || (hand == HAND_PHOTO && !recording);
        if (!counts) {
            // A result that does not count becomes -1 and breaks a streak: PHOTO, PHOTO fires
            // MSG_PHOTO, but PHOTO, -1, PHOTO does not.
            hand = -1;
        }
        lastHand = nowHand;
        nowHand = hand;
        if (nowHand != -1 && nowHand == lastHand) {
            // nowHand keeps the fired gesture, so after setAction(true) a single further match
            // fires again unless setNowHand resets it first.
            action = false;
            callBackHandler.sendEmptyMessage(nowHand == HAND_PHOTO ? MSG_PHOTO : MSG_VIDEO);
        }
    }

    /** The newest frame; an older one not yet read is dropped. */
    public void setYuvInfo(byte[] data, int width, int height) {
        synchronized (frameLock) {
            yuv = data;
            yuvWidth = width;
            yuvHeight = height;
            frameLock.notify();
        }
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setNowHand(int nowHand) {
        this.nowHand = nowHand;
    }

    public void setLastHand(int lastHand) {
        this.lastHand = lastHand;
    }

    public void cancel() {
        run = false;
        interrupt();
    }
}
